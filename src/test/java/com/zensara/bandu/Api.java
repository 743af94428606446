package com.zensara.bandu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import contentserver.ContentServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helper: one local server per test sandbox, answered by the content stand-in unless a test
 * sets its own answer; the app reaches it through the bandu.base_url setting.
 */
public final class Api {
    public static final MockWebServer server = new MockWebServer();
    public static Dispatcher override;

    static {
        try {
            ContentServer content = new ContentServer(Paths.get("stubs/server/content.json"));
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    return override != null ? override.dispatch(request)
                            : new MockResponse().setBody(content.answer(request.getRequestUrl().encodedQuery()));
                }
            });
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("bandu.base_url", server.url("/").toString());
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The decoded path and query of the next request the server got. */
    public static String take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        return request == null ? null : java.net.URLDecoder.decode(request.getPath(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
