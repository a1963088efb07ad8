/*
 * Builds one HTTPS request at a time against a base URL and reads its reply as text or JSON.
 * Callers set the base with setUrl, optionally add headers and a timeout, then call a verb method,
 * which opens a fresh connection to base + '/' + path, applies the stored headers, user agent and
 * hostname verifier, and writes any body. getResponseCode, getHeaderFields, getBody2 and
 * readResponse then act on that same connection until disconnect. The constructor installs a TLS
 * socket factory backed by SystemTrustManager as the process-wide HttpsURLConnection default, and
 * the mapper and TLS helpers are static, so each new instance replaces them for all instances.
 */
package tw.com.velrenia.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import json.codec.core.JsonMapper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

import tw.com.velrenia.util.Logger;

public class RestClient {
	private URL url;
	/**
	 * -1 leaves the connection's default timeouts; otherwise the same value is used for connect
	 * and read.
	 */
	private int timeoutMillis;
	/**
	 * Only the most recent request; each verb method replaces it.
	 */
	private HttpsURLConnection connection;
	/**
	 * Applied to every request prepared after they are added; re-adding a key replaces its value.
	 */
	private Map<String, String> requestHeaders;
	private static JsonMapper jsonMapper;
	private Context context;

	private final String tag = "AnyRestClient";

	private final String lineEnd = "\r\n";
	private final String twoHyphens = "--";
	/**
	 * Must match the boundary named in postMultipart's Content-Type header.
	 */
	private final String boundary = "*****";

	private static X509TrustManager trustManager;
	private static HostnameVerifier hostnameVerifier;
	X509HostnameVerifier allowAllHostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
	/**
	 * Caps each chunk read from the file in writeFile at 10 MiB.
	 */
	private final int maxBufferSize = 10 * 1024 * 1024;

	public RestClient(Context context) throws KeyManagementException, NoSuchAlgorithmException {
		timeoutMillis = -1;

		trustManager = new SystemTrustManager(this);
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, new TrustManager[] { trustManager }, null);
		// Affects every HttpsURLConnection opened afterwards in the process, not only this
		// client's.
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		hostnameVerifier = new SystemHostnameVerifier(this);

		jsonMapper = new JsonMapper();
		requestHeaders = new HashMap<String, String>();
		timeoutMillis = -1;
		this.context = context;
	}

	public void setUrl(String urlString) throws MalformedURLException {
		url = new URL(urlString);
	}

	/**
	 * Seconds to milliseconds, e.g. 15 gives 15000; applies only to connections prepared
	 * afterwards.
	 */
	public void setTimeout(int timeoutSec) {
		timeoutMillis = timeoutSec * 1000;
	}

	/**
	 * The base URL must be https, since the connection is cast to HttpsURLConnection; the path is
	 * joined with a single '/'.
	 */
	private void prepareConnection(String url_append) throws IOException {
		this.connection = null;
		URL url = new URL(this.url.toString() + '/' + url_append);
		this.connection = (HttpsURLConnection) url.openConnection();
		String userAgent = buildUserAgent(this.context);
		connection.setRequestProperty("User-Agent", userAgent);

		if (this.timeoutMillis != -1) {
			this.connection.setReadTimeout(this.timeoutMillis);
			this.connection.setConnectTimeout(this.timeoutMillis);
		}

		for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
			connection.addRequestProperty(entry.getKey(), entry.getValue());
		}

		connection.setHostnameVerifier(hostnameVerifier);
		// Redirects are not followed, so callers see the 3xx code themselves.
		connection.setInstanceFollowRedirects(false);
	}

	/**
	 * A String body is sent as UTF-8. Non-String bodies are serialized to JSON and encoded with
	 * the platform default charset.
	 */
	private void writeObject(Object o) throws IOException {
		if (o instanceof String) {
			// The output stream is left open; HttpURLConnection sends the request once a response
			// method is called.
			DataOutputStream request = new DataOutputStream(this.connection.getOutputStream());
			request.write(((String) o).getBytes("UTF-8"));
			request.flush();
		} else {
			this.connection.getOutputStream().write(jsonMapper.toJson(o).getBytes());
		}
	}

	/**
	 * Used by postJson and put, so the body's toString() is expected to already be the text to
	 * send, encoded as UTF-8.
	 */
	private void writeText(Object o) throws IOException {
		this.connection.getOutputStream().write(o.toString().getBytes("UTF-8"));
	}

	/**
	 * Writes one multipart part named "file": the opening boundary, a Content-Disposition with the
	 * name after the last separator (e.g. "/sdcard/a/b.jpg" gives "b.jpg"), a blank line, the file
	 * bytes and the closing boundary.
	 */
	private void writeFile(String fileLocation) throws IOException {
		FileInputStream fileInputStream = new FileInputStream(new File(fileLocation));
		DataOutputStream request = null;
		try {
		request = new DataOutputStream(this.connection.getOutputStream());
		request.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
		request.writeBytes("Content-Disposition: form-data; name=\"file\";" + "filename=\""
				+ fileLocation.substring(fileLocation.lastIndexOf(System.getProperty("file.separator")) + 1, fileLocation.length())
				+ "\"" + this.lineEnd);
		request.writeBytes(this.lineEnd);

		// Chunk size follows available(), capped at maxBufferSize; the loop ends once read returns
		// 0 or -1.
		int bytesAvailable = Math.min(fileInputStream.available(), this.maxBufferSize);
		byte[] buffer = new byte[bytesAvailable];

		int bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);

		while (bytesRead > 0) {
			request.write(buffer, 0, bytesRead);

			bytesAvailable = Math.min(fileInputStream.available(), this.maxBufferSize);
			bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
		}
		request.writeBytes(this.lineEnd);
		request.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens + this.lineEnd);
		Log.e("Debug", "File is written");
		request.flush();
		} finally {
			fileInputStream.close();
			if (request != null) {
				request.close();
			}
		}

	}

	/**
	 * Only configures the connection; the request goes out when a response method is called.
	 */
	public void get(String url) throws IOException {
		prepareConnection(url);
		this.connection.setDoOutput(false);
		this.connection.setRequestMethod("GET");
	}

	public void delete(String url) throws IOException {
		prepareConnection(url);
		this.connection.setDoOutput(false);
		this.connection.setRequestMethod("DELETE");
	}

	public void post(String url, Object body) throws IOException {
		prepareConnection(url);
		this.connection.setDoOutput(true);
		this.connection.setRequestMethod("POST");
		writeObject(body);
	}

	public void postJson(String url, Object body) throws IOException {
		prepareConnection(url);
		this.connection.setDoOutput(true);
		this.connection.setRequestMethod("POST");
		this.connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		writeText(body);
	}

	/**
	 * The boundary in this header must equal the one writeFile writes around the file part.
	 */
	public void postMultipart(String url, String file) throws IOException {
		prepareConnection(url);
		this.connection.setDoOutput(true);
		this.connection.setDoInput(true);
		this.connection.setUseCaches(false);
		this.connection.setRequestMethod("POST");
		this.connection.setRequestProperty("Connection", "Keep-Alive");
		this.connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);
		writeFile(file);
	}

	public void put(String url, Object body) throws IOException {
		prepareConnection(url);
		this.connection.setDoOutput(true);
		this.connection.setRequestMethod("PUT");
		// The body is written as UTF-8 even though this header names no charset.
		this.connection.setRequestProperty("Content-Type", "application/json");
		writeText(body);
	}

	/**
	 * Valid only after a verb method has created the connection.
	 */
	public Map<String, List<String>> getHeaderFields() {
		return this.connection.getHeaderFields();
	}

	public int getResponseCode() throws IOException {
		return this.connection.getResponseCode();
	}

	/**
	 * On an IOException, such as a 4xx or 5xx reply, it reads the error stream instead, rethrowing
	 * only if there is none; text is decoded with the platform default charset and the reader is
	 * closed afterwards.
	 */
	public String getBody2() throws IOException
	{
		InputStreamReader reader = null;
		try {
			try {
				reader = new InputStreamReader(this.connection.getInputStream());
			} catch (IOException e) {
				Logger.error(this.tag, "getBody()- e = " + e);
				InputStream errorStream = this.connection.getErrorStream();
				if (errorStream == null) {
					throw e;
				}
				reader = new InputStreamReader(errorStream);
			}
			int nChars;
			char[] buf = new char[1024];
			StringBuffer result = new StringBuffer();
			while ((nChars = reader.read(buf)) > 0) {
				result.append(new String(buf, 0, nChars));
			}

			return result.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Same error-stream fallback as getBody2, but the body is parsed with the shared JsonMapper
	 * and its result is returned as is.
	 */
	public Object readResponse() throws IOException {
		Object response = null;
		InputStream stream = null;
		assert jsonMapper != null;

		try {
			try {
				stream = this.connection.getInputStream();
				response = jsonMapper.fromJson(stream);
			} catch (IOException e) {
				stream = this.connection.getErrorStream();
				if (stream == null) {
					throw e;
				}
				response = jsonMapper.fromJson(stream);
			}
		} finally {
			if (stream != null)
				stream.close();
		}

		return response;
	}

	/**
	 * Takes effect from the next verb call, since headers are copied in prepareConnection.
	 */
	public void addHeader(String key, String value) {
		requestHeaders.put(key, value);
	}

	public void disconnect() {
		if (this.connection != null)
			this.connection.disconnect();
	}
	
	/**
	 * Produces "Android Login <package> <model> <app name> r<versionCode> V<versionName> (<sdk>;
	 * <locale>)", e.g. "... r12 V1.2 (28; en_US)"; it returns an empty string if the package is
	 * not found.
	 */
	private String buildUserAgent(Context context){
        final String clientName = "Android Login";
        final String packageName = context.getApplicationContext().getPackageName();
        final String deviceDetail = Build.MODEL;
        String productName = "";
        int versionCode = -1;
        String versionName = "";
        String sdkVersionStr = "";
        String language = "";

        try {
            PackageInfo pinfo;
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
            versionName = pinfo.versionName;
            if (versionName == null) {
                versionName = "";
            }
            
            int versionNameLength = versionName.length();
            for(int i = 0; i < versionNameLength; i++){
                if( versionName.substring(i, i+1).equalsIgnoreCase(".")){
                    break;
                }
            }

            // Requires a string resource named app_name; if it is missing, getIdentifier returns 0
            // and getText throws.
            int resourceId = context. getResources().getIdentifier("app_name", "string",
                    context.getPackageName());

            CharSequence charSequence = context.getResources().getText(resourceId);
            productName = charSequence.toString();
            
            sdkVersionStr = String.valueOf(Build.VERSION.SDK_INT);
            language = Locale.getDefault().toString();

        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        return clientName + " " +
               packageName + " " +
               deviceDetail + " " +
               productName + " r" +
               versionCode + " V" +
               versionName + " (" +
               sdkVersionStr + "; " +
               language + ")";
    }
}
