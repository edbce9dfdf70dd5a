/*
 * Tests the tracking path. Events given to ReportDataManager are stored in TrackLogSql and held
 * there until TrackManager gets a token from the server. They are then uploaded to the track URL
 * named in the token answer. The tests turn the server's knobs (tokenHold, netPermission,
 * expireToken, a wrong key) and read the results back through nextUpload, the log table and
 * TrackManager's statuses.
 */
package com.galravex.apm;

import com.galravex.SdkTestBase;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.db.track.TrackLogSql;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.net.HttpRequestHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TrackTest extends SdkTestBase {

    /**
     * get() returns the manager the SDK itself uses, so calls made here go through the same buffer
     * and filter as the SDK's own events.
     */
    private final ReportDataManager manager = ReportDataManager.get();

    /**
     * Builds the params an http_request event carries; the upload filter looks at url and
     * status_code.
     */
    private static Map<String, Object> http(String url, int statusCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("status_code", statusCode);
        return params;
    }

    @Test
    public void reportSingleDataUploadsTheEventWithTheCommonFields() throws Exception {
        TrackOptions options = new TrackOptions();
        // An empty userId comes out as the text "null" in the upload. After startTrack(null)
        // further down, both ids are empty strings instead; the assertions pin both cases.
        options.userId = "";
        options.serverId = "s1";
        startTrack(options);
        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        assertTrue(report("level_up", params));
        JSONObject event = nextUpload().get(0);
        assertEquals("level_up", event.getString("event_type"));
        assertEquals(3, event.getJSONObject("event_content").getInt("level"));
        assertEquals("null", event.getString("user_id"));
        assertEquals("s1", event.getString("server_id"));
        assertEquals("1.3.1", event.getString("sdk_ver"));
        assertEquals(0, event.getInt("is_front"));
        assertTrue(event.getJSONObject("device").has("net_type"));
        assertTrue(event.has("use_time"));

        // Re-initialises with no options at all, getting a fresh token before the second report.
        startTrack(null);
        assertTrue(report("level_up", params));
        event = nextUpload().get(0);
        assertEquals("", event.getString("user_id"));
        assertEquals("", event.getString("server_id"));
    }

    @Test
    public void httpEventsAreBufferedUntilTheTokenAndThenFiltered() throws Exception {
        // A latch of 1 makes the token answer wait, so the three events reported next can only be
        // buffered.
        server.tokenHold = new CountDownLatch(1);
        TrackManager.init(new TrackOptions());
        String api = server.baseUrl() + "/api/v1/app/";
        // Of these three, only login is uploaded: the upolicy URL is dropped despite its query
        // string, and pay is dropped for its status 200.
        manager.reportSingleData("http_request", http(api + "login", 500));
        manager.reportSingleData("http_request", http(api + "upolicy?x=1", 500));
        manager.reportSingleData("http_request", http(api + "pay", 200));
        // All three rows are stored before any filtering, since filtering happens only when the
        // buffer is flushed after the token.
        assertEquals(3, TrackLogSql.INSTANCE.query().size());
        assertTrue(server.logs.isEmpty());

        server.tokenHold.countDown();
        List<JSONObject> events = nextUpload();
        assertEquals(1, events.size());
        assertEquals(api + "login", events.get(0).getJSONObject("event_content").getString("url"));
        // The table is empty after the flush, so the filtered-out rows were deleted too, not left
        // behind.
        assertTrue(TrackLogSql.INSTANCE.query().isEmpty());
    }

    @Test
    public void deleteAllDataForDbEmptiesTheTable() {
        TrackLogSql.INSTANCE.insert("{}");
        manager.deleteAllDataForDB();
        assertTrue(TrackLogSql.INSTANCE.query().isEmpty());
    }

    @Test
    public void aWrongKeyFailsTheTokenAndDropsTheBuffer() throws Exception {
        // Set after startSdk, so the SDK signs with a key the server rejects. The server answers
        // code 403 inside an HTTP 200 body, initStatus becomes FAIL, and the buffered row is
        // deleted.
        HttpConstant.SDK_SHA1Key = "wrong-key";
        TrackLogSql.INSTANCE.insert("{}");
        startTrack(new TrackOptions());
        assertEquals(xqd.xqd.xqd.hyd.xqe.FAIL, TrackManager.initStatus());
        assertTrue(TrackLogSql.INSTANCE.query().isEmpty());
    }

    @Test
    public void aTokenSetsTheStatusesAndAnExpiredOneIsRenewed() throws Exception {
        startTrack(new TrackOptions());
        assertEquals(xqd.xqd.xqd.hyd.xqe.SUCCESS, TrackManager.initStatus());
        assertEquals(xqd.xqd.xqd.hyd.xqf.PERMISSION, TrackManager.netStatus());
        assertEquals(server.baseUrl() + "/aliyuncs.com/track", HttpConstant.trackUrl);

        // With the token cleared, the next upload gets 401, so the first report's callback hears
        // false. That 401 leads to a new token, and the second report succeeds.
        server.expireToken();
        assertFalse(report("first", null));
        assertTrue(report("second", null));
        assertEquals("second", nextUpload().get(0).getString("event_type"));
    }

    @Test
    public void aRequestIsReportedAsAnHttpEvent() throws Exception {
        startTrack(new TrackOptions());
        // Nothing listens on loopback port 1, so the request fails, and its http event is uploaded
        // with status_code 0.
        String url = "http://127.0.0.1:1/closed";
        answer(callBack -> new HttpRequestHelper().sendGetRequest(url, callBack, null, null));
        JSONObject content = nextUpload().get(0).getJSONObject("event_content");
        assertEquals(url, content.getString("url"));
        assertEquals(0, content.getInt("status_code"));
    }

    @Test
    public void onlyStatusesOtherThan200AreUploaded() throws Exception {
        startTrack(new TrackOptions());
        manager.reportSingleData("http_request", http("http://a/ok", 200));
        manager.reportSingleData("http_request", http("http://a/none", 0));
        manager.reportSingleData("http_request", http("http://a/error", 500));
        // Waiting for the marker's true callback ensures the earlier reports were handled. The
        // loop then expects three uploads in order 0, 500, marker: the 200 is dropped and the
        // order is kept.
        assertTrue(report("marker", null));
        List<Object> uploaded = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            JSONObject content = nextUpload().get(0).optJSONObject("event_content");
            uploaded.add(content != null ? content.getInt("status_code") : "marker");
        }
        assertEquals(List.of(0, 500, "marker"), uploaded);
    }

    @Test
    public void reportFilterChecksPermissionThenBlacklistThenRefreshToken() throws Exception {
        // With net_permission false in the token answer, reportFilter returns true (drop) even for
        // a URL that is otherwise uploaded.
        server.netPermission = false;
        startTrack(new TrackOptions());
        assertTrue(manager.reportFilter("http://a/login"));

        server.netPermission = true;
        // Re-initialising fetches a new token that carries net_permission true.
        startTrack(new TrackOptions());
        assertFalse(manager.reportFilter("http://a/login"));
        assertTrue(manager.reportFilter("http://a/api/v1/app/stsToken?x=1"));
        manager.mIsRefreshToken = true;
        // With mIsRefreshToken set, the refresh-token URL is dropped once. The next call returns
        // false, so the first check consumes the flag.
        assertTrue(manager.reportFilter(xqd.xqd.xqd.xqf.hyd.refreshTokenUrl));
        assertFalse(manager.reportFilter(xqd.xqd.xqd.xqf.hyd.refreshTokenUrl));
    }
}
