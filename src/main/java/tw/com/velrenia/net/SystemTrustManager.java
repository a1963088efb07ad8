/*
 * X509 trust manager that RestClient places in its TLS context; both client and server chain
 * checks are delegated to the platform's default X509 trust manager, which is looked up again on
 * every check.
 */
package tw.com.velrenia.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {
		final RestClient client;
		
		SystemTrustManager(RestClient client) {
			this.client = client;
		}
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
			platformTrustManager().checkClientTrusted(certs, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
			platformTrustManager().checkServerTrusted(certs, authType);
		}

		// Looks up the platform's default X509 trust manager backed by the system key store.
		private static X509TrustManager platformTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system default store.
				factory.init((KeyStore) null);
				// The first X509TrustManager among the factory's managers is returned.
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				// Lookup failures are rethrown as CertificateException, so a broken lookup fails
				// the trust check rather than passing it.
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager available");
		}
	}
