/*
 * Forwards client and server certificate checks and the accepted-issuer list to the system's
 * default X509 trust manager, which is looked up once at construction. When none can be loaded,
 * both checks throw CertificateException and the issuer list is empty, so no chain is accepted.
 */
package tw.com.velrenia.papago;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {
        final IMap owner;
        /**
         * Null when the platform offers no X509 trust manager or loading it failed.
         */
        private final X509TrustManager platformManager;

        PlatformTrustManager(IMap owner) {
            super();
            
            this.owner = owner;
            platformManager = findPlatformManager();
            
        }

        // The system's default trust manager, or null when none can be loaded.
        private static X509TrustManager findPlatformManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                // The first X509 manager found is used.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            }
            catch (GeneralSecurityException e) {
            }
            // Reached when the list held no X509 manager or a GeneralSecurityException was thrown.
            return null;
        }
        
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (platformManager == null) {
                throw new CertificateException("No trust manager available");
            }
            platformManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {   
            if (platformManager == null) {
                throw new CertificateException("No trust manager available");
            }
            platformManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (platformManager == null) {
                return new X509Certificate[0];
            }
            return platformManager.getAcceptedIssuers();
        }

    }
