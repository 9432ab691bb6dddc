/*
 * Tests the legacy client's host failover by marking hosts down on the server by host name and
 * calling the RSA-key request. Each test starts the server, resets the SDK config and takes the
 * client's host list for "login". It then reads the host of the last served /api/client/rsa
 * request, or expects an exception when every host is down.
 */
package com.obratix.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import com.obratix.android.core.BiliApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedList;
import java.util.List;

import stubserver.StubServer;

/**
 * Host failover of the legacy API calls: a host that fails is skipped for the next one whose
 * probe answers, and a call with no host left fails instead of answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlFailoverRequestTest {

    private StubServer server;
    private LinkedList<String> hosts;

    @Before
    public void setUp() {
        server = StubServer.start();
        SdkConfig.instance = null;
        // Copied into the test's own list, so the order of hosts used below is the order the
        // client returns.
        hosts = new LinkedList<>(BiliApiClient.hostsFor("login"));
    }

    @After
    public void tearDown() {
        // Clearing the down marks lets later tests reach every host again.
        server.down.clear();
    }

    @Test
    public void aDownHostIsSkippedForTheNextAnsweringOne() throws Exception {
        String first = Uri.parse(hosts.get(0)).getHost();
        server.down.put(first, true);
        ObraTixAuth auth = BiliApiClient.getRsa(new ObraTixAuth());
        assertNotNull(auth.mRsa.publicKey);
        List<StubServer.Req> served = server.requests("/api/client/rsa");
        // The last served request is the one that succeeded after the skipped host.
        String used = served.get(served.size() - 1).host;
        assertNotEquals(first, used);
        // The second host exactly, so failover moves down the list in order rather than to any
        // working host.
        assertEquals(Uri.parse(hosts.get(1)).getHost(), used);
    }

    @Test
    public void noAnsweringHostFailsTheCall() throws Exception {
        for (String host : hosts) {
            server.down.put(Uri.parse(host).getHost(), true);
        }
        try {
            BiliApiClient.getRsa(new ObraTixAuth());
            fail("answered with every host down");
        } catch (ObraTixExceptionCode | org.apache.http.HttpException expected) {
            // the caller sees the failure
        }
    }
}
