package com.ixnevia.spatchcardio.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnevia.spatchcardio.constants.SensorConstants;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.database.ResultTypes.LoggingServiceCallback;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgConfig;
import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.util.OverallCodes;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import orgserver.OrgServer;

/** J18: the token release service gives the test's token back to the server. */
@RunWith(RobolectricTestRunner.class)
public class TokenReleaseServiceTest {

    @org.junit.Test
    public void releasesTheHeldToken() throws Exception {
        OrgServer server = new OrgServer().start();
        try {
            server.addOrg(new Org(7, "CLINIC7", "Heart Clinic", new OrgConfig()), "<p>Policy</p>", "N");
            server.addTest(11, 7, "1011", 1234, "Pat Doe");
            new OverallCodes().putString(SensorConstants.stagingBaseUrl, server.baseUrl());
            new TokenManager().requestToken(TokenRequest.make().setR("1011").setD(1234).setO(7),
                    new LoggingServiceCallback<>());
            waitUntil(() -> server.isTokenHeld(11));

            Robolectric.buildService(TokenReleaseService.class).create().startCommand(0, 1);
            waitUntil(() -> !server.isTokenHeld(11));

            assertFalse(server.isTokenHeld(11));
            assertTrue(server.getCalls().contains("POST releasetoken"));
        } finally {
            server.shutdown();
        }
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
