/*
 * Runs a request over two hosts, A then B, against an echo route on StubServer, with one or both
 * hosts marked down. setUp registers the route and sets up the shared HTTP manager with its probe
 * tag. run executes the request and idles the main looper until the Recorder sees onFinish. The
 * Recorder keeps what each callback received and notes whether all of them ran on the main thread.
 */
package com.http.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import stubserver.StubServer;
import unnamed.AppContext;
import unnamed.HttpClientManager;
import unnamed.StringResponseConverter;

/**
 * Requests built as ApiEndpoints builds them (AppContext.forSwitchingHosts) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    private static final String A = "api.sdk.example";
    private static final String B = "api-pre.sdk.example";

    private StubServer server;

    /** What the callbacks saw; every callback must run on the main thread. */
    private static class Recorder extends StringResponseConverter {
        String body;
        HttpException error;
        List<String> hosts;
        SwitchState state;
        boolean finished;
        /**
         * Starts true and is ANDed by each callback, so one call off the main thread leaves it
         * false.
         */
        boolean allOnMain = true;

        private void onMain() {
            allOnMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(Request request, String result) {
            onMain();
            body = result;
        }

        @Override
        public void onError(Request request, HttpException e) {
            onMain();
            error = e;
        }

        @Override
        public void switchLines(List<String> list, SwitchState s) {
            onMain();
            // Copied so that the assertion sees the list as it was at this call.
            hosts = new ArrayList<>(list);
            state = s;
        }

        @Override
        public void onFinish() {
            onMain();
            finished = true;
        }
    }

    @Before
    public void setUp() {
        server = StubServer.start();
        // Echoes the host it was reached on and the n parameter, so a test can tell which host
        // answered.
        server.route("/foundation-test/echo", req -> StubServer.Resp.json("{\"host\":\"" + req.host + "\",\"n\":\"" + req.param("n") + "\"}"));
        Application app = RuntimeEnvironment.getApplication();
        // The way GscSdkManager.initHttpClient sets up the shared client and its probe path.
        AppContext.getInstance().attach(app).getHttpManager().init(new HttpClientManager.HttpClientBuilder(app)
                .setTag("/api/client/verify_channel").setRetryOnConnectionFailure(true).build2());
    }

    @After
    public void tearDown() {
        // Clears the down marks so the next test starts with every host answering.
        server.down.clear();
    }

    private Recorder run() throws InterruptedException {
        Recorder r = new Recorder();
        // A is listed first and B second; the expected switched order and the probe count depend
        // on this.
        AppContext.forSwitchingHosts(Arrays.asList("https://" + A, "https://" + B))
                .setRequestPath("/foundation-test/echo")
                .setParams("n", "7")
                .execute(r);
        // Tries up to 500 times with 20 ms sleeps (about 10 s), idling the main looper each time
        // so that callbacks queued there can run.
        for (int i = 0; i < 500 && !r.finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("request did not finish", r.finished);
        return r;
    }

    @Test
    public void failingHostIsProbedAwayAndTheNextOneAnswers() throws Exception {
        // Only A is down, so the request has to move on to B.
        server.down.put(A, true);
        Recorder r = run();
        assertNull(r.error);
        assertEquals("{\"host\":\"" + B + "\",\"n\":\"7\"}", r.body);
        assertEquals(SwitchState.SWITCHED, r.state);
        // After the switch B leads the list and A follows.
        assertEquals(Arrays.asList("https://" + B, "https://" + A), r.hosts);
        // Exactly one probe reached B's verify_channel path, the tag set in setUp.
        assertEquals(1, server.requests(B + "/client/verify_channel").size());
        assertTrue(r.allOnMain);
    }

    @Test
    public void allHostsDownEndsInOneErrorOnTheMainThread() throws Exception {
        server.down.put(A, true);
        server.down.put(B, true);
        Recorder r = run();
        assertNull(r.body);
        // With both hosts down the request ends in an error with code 503, the body stays null and
        // the state is ALL_FAILED.
        assertEquals(503, r.error.getErrorCode());
        assertEquals(SwitchState.ALL_FAILED, r.state);
        assertTrue(r.allOnMain);
    }
}
