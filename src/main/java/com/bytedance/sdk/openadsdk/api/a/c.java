/*
 * Sends one HTTPS GET or POST and returns the response body as text, or null on failure. request
 * gets the platform's default X509 trust manager from getSystemTrustManager and builds a TLS
 * socket factory from it with createSslSocketFactory. It installs that factory as the process-wide
 * HttpsURLConnection default and sends the request. For a 2xx status it decodes the body read by
 * readBytes, using the charset getCharset takes from Content-Type. The single instance comes from
 * getInstance and keeps no state between calls.
 */
package com.bytedance.sdk.openadsdk.api.a;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class c
{

    /**
     * The holder's field is built the first time getInstance runs, because the JVM initialises a
     * class lazily and thread-safely on first use.
     */
    public static final class SingletonHolder {
        private static final c INSTANCE = new c();

        public static c getInstance() {
            return INSTANCE;
        }
    }

    public static c getInstance() {
        return SingletonHolder.getInstance();
    }

    private c() {
    }

    /**
     * Scans only the parameters after the first ';' for the exact, case-sensitive key "charset".
     * For "text/html; charset=gbk" it returns "gbk"; a null header or no such parameter yields
     * defaultCharset.
     */
    private static String getCharset(String contentType, String defaultCharset) {
        if (contentType != null) {
            String[] params = contentType.split(";", 0);
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=", 0);
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return defaultCharset;
    }

    /**
     * A failure to get or set up the TLS context is rethrown as IOException, so request's single
     * catch handles it.
     */
    private SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) throws IOException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException("No System TLS", e);
        }
    }

    /**
     * Copies the stream into memory chunk by chunk until read returns -1, then closes both
     * streams. A null stream gives null, and a size below 1 is raised to 1.
     */
    private static byte[] readBytes(InputStream inputStream, int bufferSize) throws IOException {
        if (inputStream == null) {
            return null;
        }
        if (bufferSize < 1) {
            bufferSize = 1;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        os.close();
        inputStream.close();
        return os.toByteArray();
    }

    /**
     * A null KeyStore makes the factory use the system's default trusted certificates. Anything
     * other than exactly one X509 manager throws IllegalStateException, which request's catch also
     * absorbs.
     */
    private X509TrustManager getSystemTrustManager() throws IOException {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1
                    || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new IOException("No System TLS", e);
        }
    }

    /**
     * Returns null for any non-2xx status or thrown exception, and the finally block disconnects
     * in every case.
     */
    public String request(boolean isPost, String spec, byte[] body) {
        String result = null;
        HttpsURLConnection connect = null;
        try {
            URL url = new URL(spec);
            X509TrustManager trustManager = getSystemTrustManager();
            SSLSocketFactory sslSocketFactory = createSslSocketFactory(trustManager);
            // This replaces the default factory for every HttpsURLConnection opened afterwards in
            // the process, not just this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            connect = (HttpsURLConnection) url.openConnection();
            connect.setConnectTimeout(5000);
            connect.setHostnameVerifier(a_2.a);
            String requestMethod = "GET";
            // The request is a POST only when isPost is true and the body is non-empty; otherwise
            // it stays GET and nothing is written.
            if (isPost && body != null && body.length != 0) {
                requestMethod = "POST";
                // The method must be set before the body is written: writing connects, and a
                // connected request can no longer change its method.
                connect.setRequestMethod(requestMethod);
                connect.setDoOutput(true);

                // Fixed-length mode streams the body with its exact size declared, instead of
                // buffering it inside the connection.
                connect.setFixedLengthStreamingMode(body.length);
                OutputStream out = new BufferedOutputStream(connect.getOutputStream());
                out.write(body);
                out.flush();
                out.close();
            }
            int responseCode = connect.getResponseCode();
            // The accepted range is 200 to 299, so a 204 still reads a body while a 301 or 404
            // leaves result null.
            if (responseCode >= HttpURLConnection.HTTP_OK
                    && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                String contentType = connect.getHeaderField("Content-Type");
                String charset = getCharset(contentType, "utf-8");
                byte[] bytes = readBytes(connect.getInputStream(), 1024);
                result = new String(bytes, charset);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connect != null) {
                try {
                    connect.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
}
