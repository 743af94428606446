package com.zensara.bandu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import contentserver.ContentServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: one local server per test sandbox, answered by the content stand-in unless a test
 * sets its own answer; the app reaches it through the bandu.base_url setting.
 */
public final class Api {
    public static final MockWebServer server = new MockWebServer();
    public interface Answer {
        MockResponse answer(RecordedRequest request) throws InterruptedException;
    }

    /** A test's own answers; tests that set it clear it afterwards. */
    public static Answer override;
    private static ContentServer content;

    static {
        try {
            content = new ContentServer(Paths.get("stubs/server/content.json"));
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    // The override is read on every request, so a test can change answers partway
                    // through.
                    return override != null ? override.answer(request) : answer(request);
                }
            });
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // This is set after start() so that the URL carries the port the server bound.
        System.setProperty("bandu.base_url", server.url("/").toString());
    }

    /** The content stand-in's answer to a request. */
    public static MockResponse answer(RecordedRequest request) {
        // Only the encoded query picks the answer; the path is ignored.
        return new MockResponse().setBody(content.answer(request.getRequestUrl().encodedQuery()));
    }

    /** Builds a screen from an intent with the given extras, after dropping earlier requests. */
    public static <T extends Activity> T open(Class<T> screen, String... extras) throws InterruptedException {
        drain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Drops the requests of earlier tests. */
    public static void drain() throws InterruptedException {
        // The server outlives each test, so requests from earlier tests wait in its queue. The 1
        // ms poll returns null once the queue is empty.
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // an earlier test's request
        }
    }

    /** Runs the main looper, its clock moving 10 ms a step, until the condition holds (five seconds at most). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 250 steps of 10 ms looper time each, which is 2.5 s of looper clock. With the 20
        // ms real sleep, that is about 5 s of wall time.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The final idle runs any due work even when the condition held at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The decoded path and query of the next request the server got. */
    public static String take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Returns null if no request arrives within 5 s. Decoding makes the Chinese query values
        // readable in asserts.
        return request == null ? null : URLDecoder.decode(request.getPath(), StandardCharsets.UTF_8);
    }
}
