/*
 * Drives the app's RemoteAPI calls and OnSuccessAndFaultObserver against the test's MockWebServer,
 * and a Heard listener records what the observer passes back. The first test checks the URL each
 * call builds. It also checks that a JSON body with success false ends in onFault carrying the
 * body's msg. The second test builds its own Retrofit HttpService so it can aim at any base URL.
 * It then checks the fault message for HTTP error codes, broken bodies, a silent server, a closed
 * port, an unresolvable host and an untrusted certificate.
 */
package com.zensara.bandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zensara.bandu.net.HttpService;
import com.zensara.bandu.net.OnSuccessAndFaultListener;
import com.zensara.bandu.net.OnSuccessAndFaultObserver;
import com.zensara.bandu.net.RemoteAPI;

import io.reactivex.disposables.Disposable;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

    /** Keeps what the observer handed to the listener. */
    static class Heard implements OnSuccessAndFaultListener {
        /**
         * Both stay null until the observer calls back, and call() waits until one is set, so a
         * test can tell which path ran.
         */
        String success, fault;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFault(String errorMsg) {
            fault = errorMsg;
        }

        /**
         * Left empty because no test here disposes a request.
         */
        @Override
        public void onSubscribe(Disposable d) {
        }
    }

    @After
    public void normalAnswers() {
        // Tests below set override to answer every request with a fixed MockResponse; clearing it
        // keeps that answer out of the next test.
        Api.override = null;
    }

    /**
     * Wraps a fresh Heard in an observer and hands it to the request, which starts the API call.
     * It then waits until either callback fires, because the answer may come after accept returns.
     */
    private static Heard call(Consumer<OnSuccessAndFaultObserver> request) {
        Heard heard = new Heard();
        request.accept(new OnSuccessAndFaultObserver(heard));
        Api.waitFor(() -> heard.success != null || heard.fault != null);
        return heard;
    }

    @Test
    public void eachCallSendsItsRequestAndTheSuccessFlagRoutesTheAnswer() throws Exception {
        Api.drain();
        Heard list = call(o -> RemoteAPI.getSentenceListByBiaoqian(0, 10, o));
        // take() yields the URL the server received; the call's 0 and 10 appear as offset=0 and
        // count=10.
        assertEquals(ListTest.API + "m=sentence&c=sentencelist&offset=0&count=10", Api.take());
        assertTrue(list.success.startsWith("{\"success\":true,\"data\":[{"));
        assertNull(list.fault);
        call(o -> RemoteAPI.searchRiddle("月", "儿童谜语", 0, 10, o));
        // The search calls take the title first and the author second, so the first argument lands
        // in title and the second in zuozhe.
        assertEquals(ListTest.API + "m=riddle&c=search&zuozhe=儿童谜语&title=月&offset=0&count=10", Api.take());
        call(o -> RemoteAPI.searchWiki("蓝", "百科", 10, 10, o));
        assertEquals(ListTest.API + "m=wiki&c=search&zuozhe=百科&title=蓝&offset=10&count=10", Api.take());
        call(o -> RemoteAPI.searchBrain("洗", "经典", 0, 5, o));
        assertEquals(ListTest.API + "m=brain&c=search&zuozhe=经典&title=洗&offset=0&count=5", Api.take());

        // Every request now gets a 200 body with success false, so the observer reports its msg
        // through onFault and leaves success null.
        Api.override = request -> new MockResponse().setBody("{\"success\":false,\"msg\":\"没有权限\"}");
        Heard refused = call(o -> RemoteAPI.getRiddleDetail("101", o));
        assertEquals("没有权限", refused.fault);
        assertNull(refused.success);
    }

    /** The message that a request to baseUrl ends with, through the app's HttpService and observer. */
    private static String faultFrom(String baseUrl) {
        // A one-second read timeout makes the NO_RESPONSE case end as a timeout quickly instead of
        // after OkHttp's default.
        HttpService service = new Retrofit.Builder().baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().readTimeout(1, TimeUnit.SECONDS).build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(HttpService.class);
        Heard heard = new Heard();
        // With no scheduler given, the Retrofit RxJava2 call runs on this thread during subscribe,
        // so both fields are final when it returns and no wait is needed.
        service.getPoetryDetail("1").subscribe(new OnSuccessAndFaultObserver(heard));
        // Every case below must fail, so a filled success would mean an error response was taken
        // as data.
        assertNull(heard.success);
        return heard.fault;
    }

    @Test
    public void errorsGiveTheirMessages() throws Exception {
        String api = Api.server.url("/").toString();
        Api.override = request -> new MockResponse().setResponseCode(404);
        // 404, 504 and 500 each map to a different message, so the status code, not just failure,
        // picks the text.
        assertEquals("请求的地址不存在", faultFrom(api));
        Api.override = request -> new MockResponse().setResponseCode(504);
        assertEquals("网络异常，请检查您的网络状态", faultFrom(api));
        Api.override = request -> new MockResponse().setResponseCode(500);
        assertEquals("请求失败", faultFrom(api));
        // The body starts well-formed but the socket drops mid-body, so reading it throws. That
        // error, like the HTML body below that cannot parse as JSON, gives a message starting with
        // error:.
        Api.override = request -> new MockResponse().setBody("{\"success\":true,\"data\":[]}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
        assertTrue(faultFrom(api).startsWith("error:"));
        Api.override = request -> new MockResponse().setBody("<html>busy</html>");
        assertTrue(faultFrom(api).startsWith("error:"));
        // The server accepts the request but never answers, so the one-second read timeout fires.
        Api.override = request -> new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
        assertEquals("请求超时", faultFrom(api));

        int closedPort;
        // Port 0 lets the OS pick a free port, and closing the socket at once leaves that port
        // with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("网络连接超时", faultFrom("http://127.0.0.1:" + closedPort + "/"));
        // The .invalid top-level domain is reserved and never resolves, so the DNS lookup fails
        // every time.
        assertEquals("域名解析失败", faultFrom("http://no-such-host.invalid/"));

        MockWebServer untrusted = new MockWebServer();
        // The client was built without this self-signed certificate for localhost, so the
        // handshake fails on trust while the host name still matches.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        untrusted.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        // Bound to localhost so the host name matches the certificate's alternative name.
        untrusted.start(InetAddress.getByName("localhost"), 0);
        assertEquals("安全证书异常", faultFrom("https://localhost:" + untrusted.getPort() + "/"));
        untrusted.shutdown();
    }
}
