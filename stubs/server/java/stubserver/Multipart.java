/*
 * Part of the replacement server (stubs/server). Takes the file out of a multipart/form-data body.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Multipart {

    private Multipart() {
    }

    /** The content of the part named "file". */
    static byte[] file(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Call.Status(400, "not multipart");
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            if (headers.contains("name=\"file\"")) {
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                }
                return Arrays.copyOfRange(body, headersEnd + 4, end);
            }
            start = next;
        }
        throw new Call.Status(400, "no file part");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
