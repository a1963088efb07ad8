package com.pelnevan;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads small text files such as the SD card's cid entry under /sys.
 */
public class TextFileUtils {

	/**
	 * Returns the file's text with surrounding white space removed, or an empty string when the
	 * file cannot be read.
	 */
	public static String readTextFile(String path) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		return sb.toString().trim();
	}
}
