/*
 * Checks that VersionRepository hands both a parsed success body and a server error back through
 * its ServiceCallback. A MockWebServer queues one 200 reply and one 400 reply, and a Retrofit
 * VersionApi is built against it with the Gson converter. fetchAndWait issues one call at a time
 * and appends whichever result arrives to the shared results list, so the assertions can read the
 * two outcomes in order.
 */
package com.ixnevia.spatchcardio.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnevia.spatchcardio.api.VersionApi;
import com.ixnevia.spatchcardio.database.ResultTypes.ServiceCallback;
import com.ixnevia.spatchcardio.model.AppVersionRequest;
import com.ixnevia.spatchcardio.model.AppVersionResponse;
import com.ixnevia.spatchcardio.model.SpatchError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class VersionRepositoryTest {
    /**
     * Shared by both callbacks; it holds successes and errors in arrival order, so index 0 belongs
     * to the first fetch and index 1 to the second.
     */
    private final List<Object> results = new ArrayList<>();

    private void fetchAndWait(VersionRepository repository) throws InterruptedException {
        // The size before the call lets the wait below detect that this fetch, and not an earlier
        // one, has answered.
        int before = results.size();
        repository.fetchLatestVersion(AppVersionRequest.make(), new ServiceCallback<AppVersionResponse>() {
            @Override
            public void onSuccess(AppVersionResponse result) {
                results.add(result);
            }

            @Override
            public void onError(SpatchError error) {
                results.add(error);
            }
        });
        // Polls at most 200 rounds of 20 ms, about 4 seconds, and runs the main looper each round
        // in case the callback is posted there. On a timeout it returns silently, and the later
        // get or cast fails instead.
        for (int i = 0; i < 200 && results.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successAndErrorBothReachTheCaller() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"version\":\"1.4.0\"}"));
        // MockWebServer serves replies in enqueue order, so the first fetch gets the version body
        // and the second gets the 400 error body.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"errorCode\":\"SPATCH_E101\"}"));
        server.start();
        VersionApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(VersionApi.class);
        VersionRepository repository = new VersionRepository(RuntimeEnvironment.getApplication(), api);

        // The two fetches run strictly one after the other, because each waits for its own result;
        // this keeps results in the same order as the queued replies.
        fetchAndWait(repository);
        fetchAndWait(repository);
        server.shutdown();

        assertEquals("1.4.0", ((AppVersionResponse) results.get(0)).getVersion());
        assertEquals("SPATCH_E101", ((SpatchError) results.get(1)).getErrorCode());
    }
}
