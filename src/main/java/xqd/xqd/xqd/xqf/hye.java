/*
 * Requests the upload token from the account backend. A usable answer fills in the token header
 * and the upload URL, sets both TrackManager statuses, and only then has ReportDataManager upload
 * what is buffered. Any other outcome marks init FAIL and empties the buffer. c calls
 * requestStsToken again when an upload is answered with 401.
 */
package xqd.xqd.xqd.xqf;

import com.galravex.apm.ReportDataManager;
import com.galravex.apm.TrackManager;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.net.HttpRequestHelper;
import com.mitenia.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the account backend for the upload token.
 */
public class hye extends HttpRequestHelper {

    /** The caller's callback of one reported event. */
    public interface xqe {
        void onResult(boolean isSuccess);
    }

    /**
     * On a token the global header, HttpConstant.trackUrl and TrackManager's statuses are set and
     * the buffered events are uploaded; on anything else they are dropped.
     */
    public void requestStsToken() {
        sendPostRequest(HttpConstant.baseURL + "/api/v1/app/stsToken", new CallBack() {
            @Override
            public void onSuccess(String body) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(body);
                    // Any code other than 200, or a missing data object, leaves data null.
                    data = json.optInt("code") == 200 ? json.optJSONObject("data") : null;
                } catch (JSONException e) {
                    // Not JSON: handled below as an answer without a token.
                }
                if (data == null) {
                    // Routes a 2xx answer without a token through onFailure, logged with code 200;
                    // a body of {"code":500} ends here too.
                    onFailure(200, body);
                    return;
                }
                // Missing fields fall back to "" for token and track_url, and to false for
                // net_permission, which gives NO_PERMISSION.
                addHeader("x-security-token", data.optString("token"));
                HttpConstant.trackUrl = data.optString("track_url");
                TrackManager.setNetStatus(data.optBoolean("net_permission")
                        ? xqd.xqd.xqd.hyd.xqf.PERMISSION : xqd.xqd.xqd.hyd.xqf.NO_PERMISSION);
                TrackManager.setInitStatus(xqd.xqd.xqd.hyd.xqe.SUCCESS);
                // Runs last, so the buffered upload already uses the new header and trackUrl.
                ReportDataManager.get().reportDataFromDB();
            }

            @Override
            public void onFailure(int code, String message) {
                xqd.xqd.xqd.hyd.hyd.log("stsToken failed: " + code + " " + message);
                TrackManager.setInitStatus(xqd.xqd.xqd.hyd.xqe.FAIL);
                ReportDataManager.get().deleteAllDataForDB();
            }
        }, addParams(null), null);
    }
}
