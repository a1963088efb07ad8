/*
 * Checks each hostname with the default verifier of HttpsURLConnection, fetched on every call, so
 * a later change of that default takes effect.
 */
package tw.com.velrenia.papago;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier implements HostnameVerifier {

    final IMap owner;
    
    PlatformHostnameVerifier(IMap owner) {
        super();        
        this.owner = owner;
        
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {   
        
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    }
