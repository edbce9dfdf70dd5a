/*
 * Checks what SendEventDataCallBack does when an upload meets HTTP 401. An ordinary event is
 * written to the statistics table, but a game_duration event is not. The 401 also leads to a new
 * token, so later reports succeed.
 */
package com.galravex.statistics.constant;

import android.database.Cursor;

import com.galravex.SdkTestBase;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.db.SDKDBHelper;
import com.galravex.lib.network.net.AbsBaseRequest;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import xqd.xqd.xqd.xqf.xqf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SendEventDataCallBackTest extends SdkTestBase {

    /** Uploads the event with a token that has expired, and waits for the answer. */
    private void uploadExpired(String event) throws Exception {
        // The token is cleared before sending, so the server answers this upload with 401.
        server.expireToken();
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        AbsBaseRequest request = new xqf();
        request.setCallBack(new SendEventDataCallBack(map));
        request.sendAliYunPostRequest(map, false);
        // Waits until the upload and its callback have run before the test inspects the results.
        awaitIdle();
    }

    @Test
    public void aFailedEventIsStoredUnlessADurationAndA401RenewsTheToken() throws Exception {
        startTrack(new TrackOptions());
        uploadExpired("pay");
        assertTrue(report("after", null));

        uploadExpired("game_duration");
        try (Cursor cursor = SDKDBHelper.get().getReadableDatabase().rawQuery("SELECT content FROM statistics", null)) {
            // Exactly one row: pay was stored and game_duration was not. The stored content also
            // carries sdk_ver, which the map given here lacked.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertTrue(cursor.getString(0).contains("\"event\":\"pay\""));
            assertTrue(cursor.getString(0).contains("\"sdk_ver\":\"1.3.1\""));
        }
    }
}
