/*
 * Checks the secure channel under the app's server calls against an OrgServer holding organisation
 * 7 and test 11. It uses the repositories a TestSequenceActivity holds once constructed. The first
 * case reads the organisation and gets a token, then makes the server forget its sessions twice
 * and checks that each call recovers. Every callback lands in an Outcome, whose await polls until
 * Retrofit has run it on the main looper. The other cases parse a multi-line JSON answer directly
 * and send an unknown sequence to reach onError.
 */
package com.ixnevia.spatchcardio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnevia.spatchcardio.converter.PlainTextGsonConverterFactory;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.OrgConfig;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.session.SessionCache;
import com.ixnevia.spatchcardio.task.SendingSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import orgserver.OrgServer;

/**
 * The secure channel under every server call, through the repositories the component injects
 * into the test-sequence screen, against the organisation's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureChannelTest {
    private OrgServer server;
    private TestSequenceActivity screen;

    @Before
    public void setUp() throws Exception {
        server = SendingSupport.startServer();
        OrgConfig config = new OrgConfig();
        config.setDateDisplay("DD/MM/YYYY");
        // The token request below matches these: R is SEQ-11, D is 1234 and O is 7.
        server.addOrg(new Org(7, "CLINIC7", "Heart Clinic", config), "<p>Policy</p>", "N");
        server.addTest(11, 7, "SEQ-11", 1234, "Pat Doe", 24);
        // Its constructor injects the repositories, built against the stored base URL
        screen = new TestSequenceActivity();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @org.junit.Test
    public void exchangesKeysReadsTheOrgGetsATokenAndRecoversFromA400() throws Exception {
        Outcome<Org> org = new Outcome<>();
        screen.orgRepository.fetchOrg("CLINIC7", org);
        org.await();
        assertEquals("Heart Clinic", org.result.getOrgName());
        assertEquals("DD/MM/YYYY", org.result.getOrgConfig().getDateDisplay());
        // Reading the organisation took exactly one key exchange.
        assertEquals(1, server.getExchangeCount());

        Outcome<Boolean> token = new Outcome<>();
        screen.tokenRequester.requestToken(TokenRequest.make().setR("SEQ-11").setD(1234).setO(7), token);
        token.await();
        assertEquals(Boolean.TRUE, token.result);
        // A granted token puts the server's test id into SessionCache, and the server holds a
        // token for test 11.
        assertEquals(11, SessionCache.getTestId());
        assertTrue(server.isTokenHeld(11));

        // The server loses its session keys while the test is under way: the app answers the 400
        // by exchanging keys, refreshing the token and sending the call again.
        screen.testRepository.saveCurrentTest(server.getTest(11));
        // The test is saved as current first, and then the server drops every session.
        server.forgetSessions();
        Outcome<Test> check = new Outcome<>();
        screen.testRepository.checkEcgTest(11, check);
        check.await();
        assertEquals("SEQ-11", check.result.getTestSeq());
        // Exactly one more exchange, from 1 to 2, and a refreshtoken call came before the retried
        // call returned the test.
        assertEquals(2, server.getExchangeCount());
        assertTrue(server.getCalls().contains("POST refreshtoken"));

        // A call with a body is sent again with it; no request body reaches the log in plain text
        server.forgetSessions();
        // Sessions are dropped again, so this call, which carries a body, goes through the same
        // recovery.
        Outcome<Test> status = new Outcome<>();
        screen.testRepository.setTestRecordingStatus(11, "RECORDING", status);
        status.await();
        // The status reached the server, so the body survived the retry.
        assertEquals("RECORDING", server.getTest(11).getRecordingStatus().getCodeValue());
        // No log line may hold the token request's JSON or the status body's JSON.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("\"r\":\"SEQ-11\"") || item.msg.contains("\"codeValue\":\"RECORDING\""));
        }
    }

    @org.junit.Test
    public void anAnswerOverSeveralLinesIsReadWhole() throws Exception {
        // The body spans several lines, so a converter that read only the first line would not
        // reach orgName.
        Org org = (Org) PlainTextGsonConverterFactory.create().responseBodyConverter(Org.class, new Annotation[0], null)
                .convert(ResponseBody.create(null, "{\n  \"orgId\": 7,\n  \"orgName\": \"Heart Clinic\"\n}"));
        assertEquals("Heart Clinic", org.getOrgName());
    }

    @org.junit.Test
    public void aRefusedTokenReachesOnError() throws Exception {
        Outcome<Boolean> token = new Outcome<>();
        screen.tokenRequester.requestToken(TokenRequest.make().setR("NOSUCH").setD(1234).setO(7), token);
        token.await();
        assertTrue(token.failed);
        // The refusal arrives as a SpatchError naming InvalidAuthException.
        assertEquals("InvalidAuthException", token.error.getException());
    }

    /** Records the callback, which Retrofit posts to the main looper. */
    private static class Outcome<T> implements ServiceCallback<T> {
        /**
         * volatile because the callback sets it on the main looper while await polls; result,
         * error and failed are written before done, so they are visible once done reads true.
         */
        volatile boolean done;
        boolean failed;
        T result;
        SpatchError error;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(SpatchError error) {
            this.error = error;
            failed = true;
            done = true;
        }

        void await() throws InterruptedException {
            SendingSupport.until(() -> done);
        }
    }
}
