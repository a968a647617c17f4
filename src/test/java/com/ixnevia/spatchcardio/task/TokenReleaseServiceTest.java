/*
 * Starts the test server, takes the token for test 11 through SendingSupport, then starts
 * TokenReleaseService and waits until the server no longer holds that token. It also checks that a
 * POST releasetoken call reached the server. The finally block shuts the server down even when a
 * wait or an assertion fails.
 */
package com.ixnevia.spatchcardio.task;

import static org.junit.Assert.assertTrue;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import orgserver.OrgServer;

/** The token release service gives the test's token back to the server. */
@RunWith(RobolectricTestRunner.class)
public class TokenReleaseServiceTest {

    @org.junit.Test
    public void releasesTheHeldToken() throws Exception {
        OrgServer server = SendingSupport.startServer();
        try {
            SendingSupport.requestToken();
            // The token must be held first, or its release could not be observed.
            assertTrue(server.isTokenHeld(11));

            Robolectric.buildService(TokenReleaseService.class).create().startCommand(0, 1);
            // Runs the main looper until the release has reached the server, for up to 60 seconds.
            SendingSupport.until(() -> !server.isTokenHeld(11));

            assertTrue(server.getCalls().contains("POST releasetoken"));
        } finally {
            server.shutdown();
        }
    }
}
