/*
 * Stands in for the organisation's server, which cannot be had. A local HTTP server (okhttp's
 * mockwebserver carries the HTTP) that does the work of each endpoint the app calls (api/*.java),
 * with its state in memory. It speaks the app's key exchange (core/KeyExchanger) and body
 * encryption (mock/*Interceptor) using the app's own CryptoUtils and models. Organisations, codes,
 * tests, recorders and versions are set up by the caller; what the app sends (uploads, diaries,
 * statuses) is kept so that a test can read it back. It answers HTTPS on 127.0.0.1 port 443, where
 * the test host table puts the server names the app uses, with the certificate that is the app's
 * trust anchor (res/raw/cert) and the key beside this file (server-key.pem).
 */
package orgserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixnevia.spatchcardio.model.AppVersionRequest;
import com.ixnevia.spatchcardio.model.AppVersionResponse;
import com.ixnevia.spatchcardio.model.Code;
import com.ixnevia.spatchcardio.model.Diary;
import com.ixnevia.spatchcardio.model.EcgRecorder;
import com.ixnevia.spatchcardio.model.FirstRequest;
import com.ixnevia.spatchcardio.model.FirstResponse;
import com.ixnevia.spatchcardio.model.Org;
import com.ixnevia.spatchcardio.model.SpatchError;
import com.ixnevia.spatchcardio.model.SpatchToken;
import com.ixnevia.spatchcardio.model.Test;
import com.ixnevia.spatchcardio.model.TokenRequest;
import com.ixnevia.spatchcardio.model.TokenResponse;
import com.ixnevia.spatchcardio.util.CryptoUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipInputStream;

import javax.crypto.spec.IvParameterSpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public class OrgServer {
    /** The path under which the app's URLs put every endpoint. */
    private static final String BASE_PATH = "/wellness/sp/v1/m1/";
    private static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;
    private static final String TEXT = "text/plain; charset=UTF-8";

    // mockwebserver logs every request at INFO; the level is kept on this reference
    private static final Logger HTTP_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer http = new MockWebServer();
    private final Gson gson = new Gson();

    // Set up by the caller
    private final Map<Integer, Org> orgs = new LinkedHashMap<>();
    private final Map<Integer, String> policies = new HashMap<>();
    private final Map<Integer, String> emmUses = new HashMap<>();
    private final List<Code> codes = new ArrayList<>();
    private long codesUpdatedTime;
    private final Map<Integer, Test> tests = new LinkedHashMap<>();
    private final Map<Integer, Integer> bookedHours = new HashMap<>();
    private final List<EcgRecorder> recorders = new ArrayList<>();
    private final Map<String, AppVersionResponse> versions = new HashMap<>();

    // Received from the app
    private final Map<Integer, byte[]> uploads = new HashMap<>();
    private final Map<Integer, List<Diary>> diaries = new HashMap<>();
    private final List<String> calls = new ArrayList<>();

    // Secure channel: one session per device (the Device header), tokens it issued
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> seeds = new HashMap<>();
    private final List<Grant> grants = new ArrayList<>();
    private long lastExchangeTime;
    private int exchanges;

    private static class Session {
        final Key key;
        final IvParameterSpec iv;

        Session(Key key, IvParameterSpec iv) {
            this.key = key;
            this.iv = iv;
        }

        String encrypt(String text) {
            return CryptoUtils.encryptBase64(text, CryptoUtils.createEncryptCipher(key, iv));
        }

        /** Throws KeyMismatch when the text was not encrypted with this session's key. */
        String decrypt(String base64) throws KeyMismatch {
            String text;
            try {
                text = CryptoUtils.decryptBase64(base64.trim(), CryptoUtils.createDecryptCipher(key, iv));
            } catch (RuntimeException e) {
                text = null;
            }
            if (text == null) {
                throw new KeyMismatch();
            }
            return text;
        }
    }

    private static class Grant {
        final String token;
        final String device;
        final int testId;
        final long expiredDate;
        boolean released;

        Grant(String token, String device, int testId, long expiredDate) {
            this.token = token;
            this.device = device;
            this.testId = testId;
            this.expiredDate = expiredDate;
        }

        boolean isLive() {
            return !released && expiredDate > System.currentTimeMillis();
        }
    }

    /** The request was encrypted with a key this server does not hold: answered with 400. */
    private static class KeyMismatch extends Exception {
    }

    public OrgServer start() throws IOException {
        HTTP_LOG.setLevel(Level.WARNING);
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        http.useHttps(tls().getSocketFactory(), false);
        http.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        http.start(InetAddress.getByName("127.0.0.1"), 443);
        return this;
    }

    /** TLS with the app's trust anchor as this server's certificate and its key from server-key.pem. */
    private static SSLContext tls() throws IOException {
        try (InputStream cert = new FileInputStream("src/main/res/raw/cert")) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(cert);
            String pem = new String(Files.readAllBytes(Paths.get("stubs/orgserver/server-key.pem")), StandardCharsets.US_ASCII);
            PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(
                    CryptoUtils.fromBase64(pem.replaceAll("-----[A-Z ]+-----|\\s", ""))));
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setKeyEntry("server", key, new char[0], new Certificate[]{certificate});
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, new char[0]);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void shutdown() throws IOException {
        http.shutdown();
    }

    // ---- set-up ----

    public synchronized void addOrg(Org org, String privacyPolicyContents, String emmUseYn) {
        orgs.put(org.getOrgId(), org);
        policies.put(org.getOrgId(), privacyPolicyContents);
        emmUses.put(org.getOrgId(), emmUseYn);
    }

    /** Adds a code to its org's list (Code.orgId) and moves the codes' update time on. */
    public synchronized void addCode(Code code) {
        codes.add(code);
        codesUpdatedTime = Math.max(System.currentTimeMillis(), codesUpdatedTime + 1);
    }

    /** A test enrolled for an org, a test sequence and a recorder's serial number. */
    public synchronized void addTest(Test test) {
        Test stored = copy(test);
        if (stored.getGdprType() == null) {
            stored.setGdprType("N"); // the server marks every test; "N": no GDPR request on it
        }
        tests.put(test.getId(), stored);
    }

    /** A test as enrolled: not started yet, booked for that many hours of recording. */
    public Test addTest(int id, int orgId, String testSeq, int serialNumber, String patientName, int hours) {
        Test test = new Test(id);
        test.setOrgId(orgId);
        test.setTestSeq(testSeq);
        test.setSerialNumber(serialNumber);
        test.setPatientName(patientName);
        test.setRecordingStatus(Code.make().setCodeValue("NOTSTARTED"));
        Org org = orgs.get(orgId);
        if (org != null) {
            test.setOrgNm(org.getOrgName());
        }
        addTest(test);
        bookedHours.put(id, hours);
        return test;
    }

    public synchronized void addRecorder(EcgRecorder recorder) {
        recorders.add(recorder);
    }

    /** The latest app version for its osCode. */
    public synchronized void setLatestVersion(AppVersionResponse version) {
        versions.put(version.getOsCode(), version);
    }

    /** Drops every session key, as a restart would: the next request of each device gets 400. */
    public synchronized void forgetSessions() {
        sessions.clear();
    }

    // ---- read-back ----

    /** The server's copy of a test, or null. */
    public synchronized Test getTest(int testId) {
        Test test = tests.get(testId);
        return test == null ? null : copy(test);
    }

    /** The file uploaded for a test (the zip), or null. */
    public synchronized byte[] getUpload(int testId) {
        return uploads.get(testId);
    }

    /** The diaries last sent for a test, or null. */
    public synchronized List<Diary> getDiaries(int testId) {
        return diaries.get(testId);
    }

    /** Key exchanges done so far. */
    public synchronized int getExchangeCount() {
        return exchanges;
    }

    /** Each request received, as "METHOD path" (path relative to the base URL). */
    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /** True while a token issued for this test has not been released. */
    public synchronized boolean isTokenHeld(int testId) {
        for (Grant grant : grants) {
            if (grant.testId == testId && grant.isLive()) {
                return true;
            }
        }
        return false;
    }

    // ---- HTTP ----

    private synchronized MockResponse handle(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String method = request.getMethod();
        if (!path.startsWith(BASE_PATH)) {
            return new MockResponse().setResponseCode(404);
        }
        List<String> segments = request.getRequestUrl().pathSegments();
        List<String> p = segments.subList(BASE_PATH.split("/").length - 1, segments.size());
        calls.add(method + " " + String.join("/", p));

        if ("POST".equals(method) && p.size() == 1 && "exchange".equals(p.get(0))) {
            return exchange(request);
        }
        String device = request.getHeader("Device");
        Session session = device == null ? null : sessions.get(device);
        if (session == null) {
            return new MockResponse().setResponseCode(400);
        }
        try {
            return route(request, method, p, device, session);
        } catch (KeyMismatch e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    private MockResponse route(RecordedRequest request, String method, List<String> p, String device, Session s)
            throws KeyMismatch {
        String first = p.get(0);
        int n = p.size();
        if ("POST".equals(method)) {
            if (n == 1 && "requesttoken".equals(first)) {
                return issueToken(s, device, body(request, s, TokenRequest.class), true);
            }
            if (n == 1 && "refreshtoken".equals(first)) {
                return issueToken(s, device, body(request, s, TokenRequest.class), false);
            }
            if (n == 1 && "releasetoken".equals(first)) {
                Grant grant = grant(request, s, device);
                if (grant == null) {
                    return new MockResponse().setResponseCode(401);
                }
                grant.released = true;
                return ok(s, null);
            }
            if (n == 2 && "version".equals(first) && "latest".equals(p.get(1))) {
                AppVersionRequest versionRequest = body(request, s, AppVersionRequest.class);
                return ok(s, versionRequest == null ? null : versions.get(versionRequest.getOsCode()));
            }
            if (n == 2 && "version".equals(first) && "ecgRecorders".equals(p.get(1))) {
                return ok(s, recorders);
            }
            if (n == 2 && "allDiary".equals(first)) {
                Test test = tests.get(toInt(p.get(1)));
                if (test == null) {
                    return notFoundTest(s, p.get(1));
                }
                if (!holds(request, s, device, test)) {
                    return new MockResponse().setResponseCode(401);
                }
                JsonObject wrapper = body(request, s, JsonObject.class);
                Type listType = new TypeToken<List<Diary>>() { }.getType();
                List<Diary> list = wrapper == null ? null : gson.<List<Diary>>fromJson(wrapper.get("diaries"), listType);
                diaries.put(test.getId(), list == null ? new ArrayList<>() : list);
                return ok(s, null);
            }
            if ((n == 2 || n == 3) && "ecgTest".equals(first)) {
                Test test = tests.get(toInt(p.get(1)));
                if (test == null) {
                    return notFoundTest(s, p.get(1));
                }
                if (!holds(request, s, device, test)) {
                    return new MockResponse().setResponseCode(401);
                }
                if (n == 2) {
                    Code code = body(request, s, Code.class);
                    if (code == null || code.getCodeValue() == null || code.getCodeValue().isEmpty()) {
                        return error(s, 500, "InvalidParameterException", "No recording status");
                    }
                    setStatus(test, code.getCodeValue());
                    return ok(s, test);
                }
                if ("send".equals(p.get(2))) {
                    Test sent = body(request, s, Test.class);
                    if (sent == null || sent.getRecordingStatus() == null) {
                        return error(s, 500, "InvalidParameterException", "No recording status");
                    }
                    test.setRecordingStatus(Code.make().setCodeValue(sent.getRecordingStatus().getCodeValue()));
                    test.setRecordingStartTime(sent.getRecordingStartTime());
                    test.setRecordingEndTime(sent.getRecordingEndTime());
                    test.setRecordingStartDeviceTime(sent.getRecordingStartDeviceTime());
                    test.setRecordingEndDeviceTime(sent.getRecordingEndDeviceTime());
                    return ok(s, test);
                }
                if ("upload".equals(p.get(2))) {
                    return upload(request, s, test);
                }
            }
        } else if ("GET".equals(method)) {
            if ("org".equals(first) && n == 2) {
                for (Org org : orgs.values()) {
                    if (org.getOrgCode().equals(p.get(1))) {
                        return ok(s, org);
                    }
                }
                return ok(s, null); // no organisation with that code
            }
            if ("org".equals(first) && n == 3) {
                int orgId = toInt(p.get(1));
                if (!orgs.containsKey(orgId)) {
                    return error(s, 500, "NotFoundOrgException", "No organisation " + p.get(1));
                }
                if ("policy".equals(p.get(2))) {
                    JsonObject policy = new JsonObject();
                    policy.addProperty("privacyPolicyContents", policies.get(orgId));
                    return ok(s, policy);
                }
                if ("emmUse".equals(p.get(2))) {
                    return ok(s, emmUses.get(orgId));
                }
            }
            if ("orgConfig".equals(first) && n == 1) {
                Org org = orgs.get(toInt(request.getHeader("orgId")));
                if (org == null) {
                    return error(s, 500, "NotFoundOrgException", "No organisation " + request.getHeader("orgId"));
                }
                return ok(s, org.getOrgConfig());
            }
            if ("code".equals(first) && n == 2) {
                if ("latest".equals(p.get(1))) {
                    return ok(s, codesUpdatedTime);
                }
                int orgId = toInt(p.get(1));
                List<Code> orgCodes = new ArrayList<>();
                for (Code code : codes) {
                    if (code.getOrgId() == orgId) {
                        orgCodes.add(code);
                    }
                }
                return ok(s, orgCodes);
            }
            if ("ecgTest".equals(first) && (n == 3 || n == 4 || n == 5)) {
                Test test;
                if (n == 3) {
                    test = tests.get(toInt(p.get(1)));
                } else {
                    test = findTest(toInt(p.get(1)), p.get(2), toInt(p.get(3)));
                }
                if (test == null) {
                    return notFoundTest(s, p.get(n == 3 ? 1 : 2));
                }
                if (!holds(request, s, device, test)) {
                    return new MockResponse().setResponseCode(401);
                }
                if (n == 4 || "checkTest".equals(p.get(n - 1)) || "started".equals(p.get(n - 1))) {
                    return ok(s, test);
                }
            }
        }
        return error(s, 404, "NotFoundException", "No endpoint " + method + " " + String.join("/", p));
    }

    /**
     * requesttoken starts a new test: it must be enrolled, not done and not taken. refreshtoken
     * goes on with a test already begun (unsent, or after a key exchange): only a received test or
     * one held by another device is refused. A device holds one token at a time.
     */
    private MockResponse issueToken(Session s, String device, TokenRequest request, boolean newTest) {
        Test test = request == null ? null : findTest(request.getO(), request.getR(), request.getD());
        if (test == null) {
            return error(s, 500, "InvalidAuthException", "No test enrolled for this sequence and recorder");
        }
        String status = test.getRecordingStatus() == null ? null : test.getRecordingStatus().getCodeValue();
        if ("RECEIVED".equals(status) || (newTest && "RECORDED".equals(status))) {
            return error(s, 500, "AlreadyCompletedTestException", "Test " + test.getTestSeq() + " is completed");
        }
        for (Grant grant : grants) {
            if (grant.testId == test.getId() && grant.isLive() && !grant.device.equals(device)) {
                return error(s, 500, "AlreadyTakenTestException", "Test " + test.getTestSeq() + " is taken");
            }
        }
        if (newTest && "RECORDING".equals(status)) {
            return error(s, 500, "AlreadyTakenTestException", "Test " + test.getTestSeq() + " is recording");
        }
        for (Grant grant : grants) {
            if (grant.device.equals(device)) {
                grant.released = true;
            }
        }
        Grant grant = new Grant(hex(CryptoUtils.randomBytes(16)), device, test.getId(),
                System.currentTimeMillis() + TOKEN_LIFETIME);
        grants.add(grant);

        SpatchToken token = new SpatchToken();
        token.setTokenString(grant.token);
        token.setExpiredDate(grant.expiredDate);
        return ok(s, TokenResponse.make().setTestId(test.getId()).setOrgId(test.getOrgId()).setToken(token));
    }

    /** Keeps the multipart part "uploadfile", which must be a zip holding at least one entry. */
    private MockResponse upload(RecordedRequest request, Session s, Test test) {
        String status = test.getRecordingStatus() == null ? null : test.getRecordingStatus().getCodeValue();
        if ("RECEIVED".equals(status)) {
            return error(s, 500, "AlreadyCompletedTestException", "Test " + test.getTestSeq() + " is completed");
        }
        byte[] file = filePart(request, "uploadfile");
        if (file == null || !isZipWithEntries(file)) {
            return error(s, 500, "InvalidFileException", "The upload holds no zip file");
        }
        uploads.put(test.getId(), file);
        return ok(s, null);
    }

    private MockResponse exchange(RecordedRequest request) {
        FirstRequest first;
        try {
            first = gson.fromJson(request.getBody().readUtf8(), FirstRequest.class);
        } catch (RuntimeException e) {
            first = null;
        }
        String device = request.getHeader("Device");
        if (device == null || device.isEmpty()) {
            device = first == null ? null : first.getD();
        }
        PublicKey clientKey = first == null || CryptoUtils.isEmpty(first.getP()) ? null
                : CryptoUtils.parsePublicKey(first.getP());
        if (device == null || device.isEmpty() || clientKey == null) {
            return new MockResponse().setResponseCode(400);
        }

        // The client sends either k or i; the server keeps it and supplies the other.
        String k = CryptoUtils.isNotEmpty(first.getK()) ? first.getK() : CryptoUtils.toBase64(CryptoUtils.randomBytes(256));
        String i = CryptoUtils.isNotEmpty(first.getI()) ? first.getI() : CryptoUtils.toBase64(CryptoUtils.randomIv());
        KeyPair keyPair;
        byte[] secret;
        try {
            keyPair = CryptoUtils.generateKeyPair();
            secret = CryptoUtils.computeSharedSecret(keyPair.getPrivate(), clientKey);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
        sessions.put(device, new Session(CryptoUtils.deriveAesKey(secret, k), new IvParameterSpec(CryptoUtils.fromBase64(i))));
        exchanges++;
        if (!seeds.containsKey(device)) {
            seeds.put(device, CryptoUtils.toBase64(CryptoUtils.randomBytes(32)));
        }
        lastExchangeTime = Math.max(System.currentTimeMillis(), lastExchangeTime + 1);

        FirstResponse response = new FirstResponse();
        response.setI(i);
        response.setK(k);
        response.setP(CryptoUtils.encodePublicKey(keyPair.getPublic()));
        response.setS(seeds.get(device));
        response.setT(lastExchangeTime);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8")
                .setBody(gson.toJson(response));
    }

    // ---- helpers ----

    /** The request body decrypted with the session key and parsed; null when there is none. */
    private <T> T body(RecordedRequest request, Session s, Class<T> type) throws KeyMismatch {
        String text = request.getBody().readUtf8();
        if (text.isEmpty()) {
            return null;
        }
        String json = s.decrypt(text);
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            throw new KeyMismatch();
        }
    }

    /**
     * The live token named by the Authorization header, checked against its HMAC and the device;
     * null when there is none or it does not check out.
     */
    private Grant grant(RecordedRequest request, Session s, String device) throws KeyMismatch {
        String authorization = request.getHeader("Authorization");
        String signature = request.getHeader("Authorization-Hmac");
        if (authorization == null || signature == null) {
            return null;
        }
        String tag = s.decrypt(authorization);
        String query = request.getRequestUrl().encodedQuery();
        if (!s.decrypt(signature).equals(CryptoUtils.hmacSha1(tag + (query == null ? "" : query), tag))) {
            return null;
        }
        int bar = tag.lastIndexOf('|');
        if (bar < 0 || !tag.substring(bar + 1).equals(device)) {
            return null;
        }
        String tokenAndCount = tag.substring(0, bar);
        for (Grant grant : grants) {
            if (grant.isLive() && grant.device.equals(device) && tokenAndCount.startsWith(grant.token)
                    && tokenAndCount.substring(grant.token.length()).matches("[0-9]+")) {
                return grant;
            }
        }
        return null;
    }

    private boolean holds(RecordedRequest request, Session s, String device, Test test) throws KeyMismatch {
        Grant grant = grant(request, s, device);
        return grant != null && grant.testId == test.getId();
    }

    private Test findTest(int orgId, String testSeq, int serialNumber) {
        for (Test test : tests.values()) {
            if (test.getOrgId() == orgId && test.getSerialNumber() == serialNumber
                    && test.getTestSeq() != null && test.getTestSeq().equals(testSeq)) {
                return test;
            }
        }
        return null;
    }

    /**
     * Stores the status; the server stamps the start and end of recording when not yet set, the
     * booked end when recording starts.
     */
    private void setStatus(Test test, String status) {
        test.setRecordingStatus(Code.make().setCodeValue(status));
        if ("RECORDING".equals(status) && test.getRecordingStartTime() == 0) {
            test.setRecordingStartTime(System.currentTimeMillis());
        }
        if ("RECORDING".equals(status) && test.getRecordingEndTime() == 0 && bookedHours.containsKey(test.getId())) {
            test.setRecordingEndTime(test.getRecordingStartTime() + TimeUnit.HOURS.toMillis(bookedHours.get(test.getId())));
        }
        if ("RECORDED".equals(status) && test.getRecordingEndTime() == 0) {
            test.setRecordingEndTime(System.currentTimeMillis());
        }
    }

    private MockResponse notFoundTest(Session s, String which) {
        return error(s, 500, "InvalidAuthException", "No test " + which);
    }

    /** 200 with the JSON of body encrypted on one line; an empty body for null. */
    private MockResponse ok(Session s, Object body) {
        if (body == null) {
            return new MockResponse().setResponseCode(200);
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", TEXT)
                .setBody(s.encrypt(gson.toJson(body)));
    }

    /** An error status with an encrypted SpatchError, which the app hands to the caller's onError. */
    private MockResponse error(Session s, int status, String exception, String message) {
        SpatchError error = new SpatchError();
        error.setTimestamp(System.currentTimeMillis());
        error.setStatus(status);
        error.setError(message);
        error.setException(exception);
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", TEXT)
                .setBody(s.encrypt(gson.toJson(error)));
    }

    private Test copy(Test test) {
        return gson.fromJson(gson.toJson(test), Test.class);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static String hex(byte[] bytes) {
        return ByteString.of(bytes).hex();
    }

    private static byte[] filePart(RecordedRequest request, String name) {
        String type = request.getHeader("Content-Type");
        int at = type == null || !type.startsWith("multipart/") ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        ByteString body = request.getBody().readByteString();
        ByteString delimiter = ByteString.encodeUtf8("--" + boundary);
        ByteString next = ByteString.encodeUtf8("\r\n--" + boundary);
        ByteString headerEnd = ByteString.encodeUtf8("\r\n\r\n");
        at = body.indexOf(delimiter);
        while (at >= 0) {
            int headers = at + delimiter.size();
            int content = body.indexOf(headerEnd, headers);
            if (content < 0) {
                return null;
            }
            int end = body.indexOf(next, content + headerEnd.size());
            if (end < 0) {
                return null;
            }
            if (body.substring(headers, content).utf8().contains("name=\"" + name + "\"")) {
                return body.substring(content + headerEnd.size(), end).toByteArray();
            }
            at = end + 2;
        }
        return null;
    }

    private static boolean isZipWithEntries(byte[] file) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
            return zip.getNextEntry() != null;
        } catch (IOException e) {
            return false;
        }
    }
}
