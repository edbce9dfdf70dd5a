/*
 * Bridges the outcome from AbsBaseRequest to hye's boolean callback; both methods tolerate a null
 * caller callback.
 */
package xqd.xqd.xqd.xqf;

import com.galravex.lib.network.net.AbsBaseRequest;
import com.galravex.lib.network.net.bean.ResponseBean;

/**
 * The answer to one upload: asks for a new token on a 401, then tells the caller's callback.
 */
public class c extends AbsBaseRequest.CallBack<ResponseBean<?>> {

    private final hye mTrackRequestHelper;
    private final hye.xqe mCallBack;

    public c(hye trackRequestHelper, hye.xqe callBack) {
        mTrackRequestHelper = trackRequestHelper;
        mCallBack = callBack;
    }

    @Override
    public void onRequestSuccess(ResponseBean<?> data) {
        if (mCallBack != null) {
            mCallBack.onResult(true);
        }
    }

    @Override
    public void onRequestDefeat(ResponseBean<?> data) {
        // Both a JSON code 401 and an HTTP 401 land here.
        if (data != null && data.code == 401) {
            // Only the token is renewed; the failed upload is not sent again here, and the caller
            // still gets false.
            mTrackRequestHelper.requestStsToken();
        }
        if (mCallBack != null) {
            mCallBack.onResult(false);
        }
    }
}
