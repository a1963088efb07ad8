/*
 * Downloads a URL into a local file named after the URL's last path segment, on its own thread,
 * resuming a partial file with an HTTP Range request. start() sets DOWNLOADING and spawns a thread
 * that runs run(), which follows up to ten 301/302 redirects, streams the body in 32 KiB chunks
 * and notifies Observers when the response starts, at progress points and on completion. The
 * volatile state is also changed under the object's monitor by cancel() and by the completion
 * check, so a cancel stops the read loop and keeps COMPLETE from being set. Failures are kept in
 * error and end in ERROR.
 */
package tw.com.velrenia.net;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Observable;

import tw.com.velrenia.storage.FileUtils;

public class Downloader extends Observable implements Runnable {
	/**
	 * -1 leaves the connection's default; run() applies only values above -1.
	 */
	private int connectTimeout = -1;
	private int readTimeout = -1;
	/**
	 * When true, a directory found at the destination path is deleted recursively instead of
	 * failing the download.
	 */
	private boolean deleteExisting = false; 

	private long downloadId;
	private URL url;
	private String destinationDir;
	private String fileName;
	private String localPath;
	private long downloadedSize;
	private AbstractMap<String, String> requestHeaders;
	/**
	 * Total expected size; -1 makes run() derive it from the response Content-Length plus the
	 * resume offset.
	 */
	private long contentLength;
	/**
	 * Notification step as a percentage of contentLength (1..100), used only while notifyEverySize
	 * is unset.
	 */
	private int percent;
	/**
	 * Long.MAX_VALUE means unset, so run() derives the step from percent instead.
	 */
	private long notifyEverySize;
	private volatile DownloadState state;
	private Exception error;
	final private int BUFFER_SIZE = 32 * 1024;
	
	public Downloader(long downloadId, URL url, int connectTimeout,
			int readTimeout, AbstractMap<String, String> requestHeaders,
			int percent, String destinationDir, boolean deleteExisting, long contentLength) {
		this.downloadId = downloadId;
		this.url = url;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.requestHeaders = requestHeaders;
		this.contentLength = contentLength;
		this.downloadedSize = 0;
		this.state = DownloadState.NULL;
		
		if(percent < 1 || percent > 100)
			throw new IllegalArgumentException("Percentage out of bounds");
		this.percent = percent;
		this.notifyEverySize = Long.MAX_VALUE;
		this.destinationDir = destinationDir;
		this.deleteExisting = deleteExisting; 
	}
	
	/**
	 * Read once per response in run(), so it only takes effect if set before the response arrives;
	 * the minimum keeps each read from crossing more than one notification point.
	 */
	public void setNotifyEverySize(long size) {
		if(size < BUFFER_SIZE)
			throw new IllegalArgumentException("sizeEveryNotify must be greater than or equal to " + BUFFER_SIZE);
		this.notifyEverySize = size;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public String getUrl() {
		return url.toString();
	}
	
	public String getLocalPath(){
		return localPath;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public DownloadState getState() {
		return state;
	}

	public Exception getError() {
		return error;
	}

	/**
	 * The read loop sees CANCELLED at its next check and exits, and the completion block then
	 * leaves the state alone; observers are notified on the caller's thread.
	 */
	public void cancel() {
		synchronized (this) {
			this.state = DownloadState.CANCELLED;
		}
		notifyProgress();
	}
	
	private void fail() {
		this.state = DownloadState.ERROR;
		notifyProgress();
	}

	/**
	 * State is set before the thread starts; otherwise run() could find NULL, skip the read loop
	 * and never reach COMPLETE.
	 */
	public void start() {
		Thread t = new Thread(this);
		this.state = DownloadState.DOWNLOADING;
		t.start();
	}
	
	@Override
	public void run() {
		RandomAccessFile file = null;
		HttpURLConnection connection = null;
		byte buffer[] = new byte[BUFFER_SIZE];

		try {
			// Example: a URL path "/files/My App v2.apk?x=1" gives "My App v2.apk?x=1", then
			// "My_App_v2.apk_x_1"; a URL ending in '/' yields an empty name and fails.
			this.fileName = this.url.getFile();
			this.fileName = this.fileName.substring(this.fileName.lastIndexOf('/')+1);
			this.fileName = fileName.replaceAll("[^a-zA-Z0-9.-]", "_");
			if (this.fileName.length() == 0)
				throw new DownloadException("No file name in url - url = " + this.url);
			this.localPath = new StringBuilder(
					String.valueOf(this.destinationDir)).append(File.separator)
					.append(fileName).toString();

			File destinationFile = new File(localPath);

			if(destinationFile.isDirectory()){
				if(deleteExisting){
					FileUtils.deleteRecursively(destinationFile);
					destinationFile = new File(localPath);
				} else {
					throw new DownloadException(
							"Something malicious happen - destination file detected as an directory and cannot be deleted - destination = "
							+ this.localPath);
				}
			}
			
			// Resume from a buffer boundary one buffer before the end of any partial file
			downloadedSize = (long) (destinationFile.exists() ? destinationFile.length() : 0);
			// Example: an existing file of 100000 bytes gives 100000/32768 = 3, minus 1, so the
			// download resumes at 65536; files under 65536 bytes restart at 0.
			downloadedSize = Math.max((downloadedSize / BUFFER_SIZE) - 1, 0) * BUFFER_SIZE;

			// "rw" keeps the bytes before the resume offset, and writing continues there.
			file = new RandomAccessFile(localPath, "rw");
			// Drops the discarded tail so the file holds exactly downloadedSize bytes before
			// appending.
			file.setLength(downloadedSize);
			file.seek(downloadedSize);
			
			connection = (HttpURLConnection) url.openConnection();
			int redirectionCount = 0;
			
			// Each pass configures the current connection; a redirect replaces it and loops,
			// re-adding Range and headers on the new one.
			while (true) {
				if (redirectionCount > 10)
					throw new DownloadException("Maximum number of redirection reached!!!");

				if (downloadedSize > 0)
					connection.setRequestProperty("Range", "bytes="
							+ downloadedSize + "-");

				if (requestHeaders != null) {
					for (Map.Entry<String, String> pairs : requestHeaders.entrySet()) {
						connection.addRequestProperty(pairs.getKey(),
								pairs.getValue());
					}
				}

				if (connectTimeout > -1)
					connection.setConnectTimeout(connectTimeout);
				if (readTimeout > -1)
					connection.setReadTimeout(readTimeout);
				
				// Identity encoding keeps the written and counted bytes equal to the file bytes
				// that Range offsets refer to.
				connection.setRequestProperty("Accept-Encoding", "identity");
				connection.setInstanceFollowRedirects(true);
				connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1736.2 Safari/537.36");
				connection.connect();

				int responseCode = connection.getResponseCode();

				// Only 301 and 302 are followed here; any other code except 200 and 206 reaches
				// the final else and fails the download.
				if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
						|| responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
					URL referer = connection.getURL();

					String newUrl = connection.getHeaderField("Location");

					connection.disconnect();
					connection = (HttpURLConnection) new URL(newUrl)
							.openConnection();
					connection.setRequestProperty("Referer", referer.toString());
					redirectionCount++;
					continue;
				}

				if (responseCode == HttpURLConnection.HTTP_OK
						|| responseCode == HttpURLConnection.HTTP_PARTIAL) {

					// A 200 while resuming means the server ignored Range and is sending the whole
					// file, so writing restarts at offset 0.
					if (responseCode == HttpURLConnection.HTTP_OK && downloadedSize > 0) {
						downloadedSize = 0;
						file.setLength(0);
						file.seek(0);
					}

					// Size of this response body, which for a 206 is only the remaining bytes; -1
					// when the server sends no length.
					int contentLength = connection.getContentLength();

					if (contentLength < 1 && downloadedSize > 0) {

						String szContentRange = connection
								.getHeaderField("Content-Range");

						if(szContentRange != null) {
							// Takes the total after the slash, e.g. "bytes 65536-99999/100000"
							// gives 100000.
							this.contentLength = Long.parseLong(szContentRange
								.substring(szContentRange.indexOf("/") + 1,
										szContentRange.length()));
						} else {
							throw new DownloadException(
									"Content length unacceptable - contentLength = "
											+ contentLength);							
						}
					}

					// Example: resuming at 65536 with a Content-Length of 34464 gives 100000.
					if (this.contentLength == -1)
						this.contentLength = contentLength + downloadedSize;

					notifyProgress();

					long downloadedSizeEveryNotify = notifyEverySize;
					if(downloadedSizeEveryNotify == Long.MAX_VALUE) {
						// Integer division: percent 10 gives contentLength/10, percent 30 gives
						// contentLength/3; the step is never below one buffer, even when
						// contentLength is -1.
						downloadedSizeEveryNotify = this.contentLength / (100/this.percent);
						downloadedSizeEveryNotify = Math.max(downloadedSizeEveryNotify, BUFFER_SIZE);
					}
					// Next multiple of the step above the resume offset, e.g. 65536 with step
					// 32768 gives 98304.
					long downloadedSizeNotificationPoint = ((downloadedSize / downloadedSizeEveryNotify) + 1) * downloadedSizeEveryNotify;
					
					BufferedInputStream stream = new BufferedInputStream(
							connection.getInputStream());

					while (state == DownloadState.DOWNLOADING) {
						int read;
						try {
							read = stream.read(buffer, 0, buffer.length);
						} catch (SocketTimeoutException e) {
							throw e;
						} catch (IOException e) {
							throw new DownloadException(
									"Read from server error - e = "
											+ e.toString());
						}

						if (read == -1)
							break;

						file.write(buffer, 0, read);

						downloadedSize += read;
						
						// A read never exceeds one buffer, and the step is at least one buffer, so
						// advancing by one step per crossing keeps up.
						if(downloadedSize >= downloadedSizeNotificationPoint || downloadedSize >= this.contentLength) {
							notifyProgress();
							downloadedSizeNotificationPoint += downloadedSizeEveryNotify;
						}
					}
					
					boolean completed = false;
					// Checked and set under the monitor so a concurrent cancel() is not
					// overwritten by COMPLETE.
					synchronized (this) {
						if(state == DownloadState.DOWNLOADING) {
							state = DownloadState.COMPLETE;
							completed = true;
						}
					}
					if(completed)
						notifyProgress();
					
					break;
				} else {
					throw new DownloadException(
							"Response code unacceptable - responseCode = "
									+ responseCode);
				}
			}

		} catch (SocketTimeoutException e) {
			error = e;
			fail();
		} catch (DownloadException e) {
			error = e;
			fail();
		} catch (IOException e) {
			error = e;
			fail();
		} finally {
			// A close failure replaces error but does not change state.
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
					error = e;
				}
			}

			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Observable.notifyObservers does nothing unless setChanged is called first; observers run on
	 * whichever thread calls this.
	 */
	private void notifyProgress() {
		setChanged();
		notifyObservers();
	}
}
