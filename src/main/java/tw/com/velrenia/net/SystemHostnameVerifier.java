/*
 * Hostname verifier that RestClient installs on each connection; every check is delegated to
 * HttpsURLConnection's default hostname verifier.
 */
package tw.com.velrenia.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class SystemHostnameVerifier implements HostnameVerifier {
	final RestClient client;
	
	SystemHostnameVerifier(RestClient client) {
		this.client = client;
	}
	
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
