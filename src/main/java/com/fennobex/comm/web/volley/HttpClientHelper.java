/*
 * Returns an Apache HttpClient with a thread-safe connection manager that serves http on port 80
 * and https on port 443 through SSLSocketFactoryEx, built from a fresh key store. If any step
 * throws, a plain DefaultHttpClient is returned instead.
 */
package com.fennobex.comm.web.volley;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.security.KeyStore;

/**
 * Builds the HttpClient for IHttpStack: plain http, and https through SSLSocketFactoryEx.
 */
class HttpClientHelper {

    static HttpClient getHttpClient(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", new SSLSocketFactoryEx(keyStore), 443));
            HttpParams params = new BasicHttpParams();
            return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        } catch (Exception e) {
            // Any failure ends here, and the default client keeps its own scheme setup without
            // SSLSocketFactoryEx.
            return new DefaultHttpClient();
        }
    }
}
