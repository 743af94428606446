/*
 * Runs c.request against a MockWebServer that speaks TLS on localhost. Class setup writes the test
 * certificate into a temporary PKCS12 store and points the JVM's default trust-store properties at
 * it, so a client relying on the default trust store accepts the server. Class teardown clears
 * those properties again. Each test gets a fresh server on a free port, queues responses, calls
 * request with a method flag, URL and optional body, and checks both the returned string and the
 * request the server recorded.
 */
package com.bytedance.sdk.openadsdk.api.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** c.request against a local TLS server whose certificate the default trust store holds. */
public class HttpsTest {
    /**
     * One certificate for the whole class, named localhost so that hostname checks match the URL
     * built by url(). Both the trust store and every server instance use it.
     */
    private static final HeldCertificate CERT = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
    private MockWebServer server;

    @BeforeClass
    public static void trustServer() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading from a null stream yields an empty store that can then be filled.
        store.load(null, null);
        store.setCertificateEntry("local", CERT.certificate());
        File file = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "secret".toCharArray());
        }
        // These properties only take effect if they are set before the JVM first builds its
        // default SSL context, which is why they are set once in class setup.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @AfterClass
    public static void untrust() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        // false makes the server speak TLS itself rather than act as a tunnel proxy.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERT).build().sslSocketFactory(), false);
        // Binding to localhost keeps the host in the URL equal to the certificate name. Port 0
        // picks any free port, which url() reads back.
        server.start(InetAddress.getByName("localhost"), 0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String url() {
        return "https://localhost:" + server.getPort() + "/api";
    }

    @Test
    public void getDecodesTheBodyInTheContentTypeCharset() throws Exception {
        // The body is raw GBK bytes. The expected text comes back only if the decoding uses the
        // charset named in Content-Type, not a fixed default.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain; charset=GBK")
                .setBody(new Buffer().write("你好".getBytes("GBK"))));
        assertEquals("你好", c.getInstance().request(false, url(), null));
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void postSendsItsBodyAndAnEmptyBodyMakesAGet() throws Exception {
        server.enqueue(new MockResponse().setBody("posted"));
        server.enqueue(new MockResponse().setBody("got"));
        // Queued responses are served in order, so this call gets "posted" and the next one gets
        // "got".
        assertEquals("posted", c.getInstance().request(true, url(), "a=1".getBytes("UTF-8")));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("a=1", post.getBody().readUtf8());
        // The flag still asks for a POST, yet the test expects an empty byte array to go out as a
        // GET.
        assertEquals("got", c.getInstance().request(true, url(), new byte[0]));
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void aStatusOutside2xxGivesNull() {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        // The response has a body, but the expected result is still null, so only the status
        // decides.
        assertNull(c.getInstance().request(false, url(), null));
    }
}
