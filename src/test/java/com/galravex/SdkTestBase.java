/*
 * Points the SDK's HTTP layer at a local TrackServer and initialises it under Robolectric before
 * each test, then offers blocking helpers that turn the SDK's asynchronous callbacks into plain
 * values. startSdk sets the base URL and key before releasing the request helper and calling init.
 * stopServer releases the helper again before stopping the server. Every helper waits at most 10
 * seconds and fails the test when nothing arrives.
 */
package com.galravex;

import com.galravex.apm.ReportDataManager;
import com.galravex.apm.TrackManager;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.net.HttpRequestHelper;
import com.mitenia.CallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stubs.TrackServer;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the SDK as a host app does, against the stand-in servers on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Shared by the server, which checks token-request signatures with it, and by
     * HttpConstant.SDK_SHA1Key, which the SDK signs with. If the two differ, the token is refused,
     * as aWrongKeyFailsTheTokenAndDropsTheBuffer shows.
     */
    protected static final String KEY = "test-key";
    protected TrackServer server;

    @Before
    public void startSdk() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl() then reports the port actually
        // bound, so tests never collide on a fixed one.
        server = new TrackServer(0, KEY);
        HttpConstant.baseURL = server.baseUrl();
        HttpConstant.SDK_SHA1Key = KEY;
        // Release drops global headers an earlier test added (see HttpRequestHelperTest), so each
        // test starts from the default header set.
        HttpRequestHelper.release();
        GMSDKUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        HttpRequestHelper.release();
        server.stop();
    }

    /** TrackManager.init, returning once the token request has been answered. */
    protected void startTrack(TrackOptions options) throws Exception {
        TrackManager.init(options);
        // init queues the token request, so waiting for idle here means the token answer has been
        // handled before the test goes on.
        awaitIdle();
    }

    /** Requests run one after another: this returns once all that were sent before have ended. */
    protected void awaitIdle() throws Exception {
        // /idle has no branch of its own on the server and falls into the echo reply; only the
        // fact that it was answered matters.
        answer(callBack -> new HttpRequestHelper().sendGetRequest(server.baseUrl() + "/idle", callBack, null, null));
    }

    /** Reports an event and returns what the caller's callback heard. */
    protected static boolean report(String event, Map<String, Object> params) throws InterruptedException {
        BlockingQueue<Boolean> heard = new LinkedBlockingQueue<>();
        ReportDataManager.get().reportSingleData(event, params, heard::add);
        // poll gives null after the timeout, and unboxing that null to boolean throws
        // NullPointerException, so a callback that never comes fails the test here.
        return heard.poll(10, TimeUnit.SECONDS);
    }

    /** The answer handed to the CallBack: the body, or "code message" on a failure. */
    protected static String answer(Consumer<CallBack> send) throws InterruptedException {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        send.accept(new CallBack() {
            @Override
            public void onSuccess(String body) {
                answers.add(body);
            }

            @Override
            public void onFailure(int code, String message) {
                // Code and message are joined with a space, so callers get one string either way
                // and tell a failure from a body by its content.
                answers.add(code + " " + message);
            }
        });
        String answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", answer);
        return answer;
    }

    /** The events of the next upload that the log store takes. */
    protected List<JSONObject> nextUpload() throws Exception {
        // The server adds each accepted upload body to logs in arrival order, so successive calls
        // walk through the uploads in the order they were made.
        String body = server.logs.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing uploaded", body);
        // The server accepts only bodies containing "__logs__". Each element of that array is an
        // event serialised as a JSON string, hence getString and a second parse below.
        JSONArray logs = new JSONObject(body).getJSONArray("__logs__");
        List<JSONObject> events = new ArrayList<>();
        for (int i = 0; i < logs.length(); i++) {
            events.add(new JSONObject(logs.getString(i)));
        }
        return events;
    }
}
