/*
 * Posts events as one JSON body to HttpConstant.trackUrl and turns both HTTP outcomes into a
 * ResponseBean for the registered CallBack. A 2xx answer is parsed for code, msg and data. Any
 * other answer carries the HTTP status as code, so a JSON {"code":401} and an HTTP 401 reach the
 * callback alike. Without a registered callback the outcome is dropped.
 */
package com.galravex.lib.network.net;

import com.galravex.lib.network.net.bean.ResponseBean;
import com.mitenia.json.JsonConverter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads events to the log store at HttpConstant.trackUrl and hands its answer to the callback.
 */
public abstract class AbsBaseRequest extends HttpRequestHelper {

    public abstract static class CallBack<T> {
        public abstract void onRequestSuccess(T data);

        public abstract void onRequestDefeat(T data);
    }

    private CallBack<ResponseBean<?>> mCallBack;

    public void setCallBack(CallBack<ResponseBean<?>> callBack) {
        mCallBack = callBack;
    }

    public void sendAliYunPostRequest(Map<String, Object> params, boolean isSign) {
        // One event becomes a one-entry immutable list of its JSON text; isSign decides whether
        // addParams extends the map first.
        sendAliYunPostRequest(Collections.singletonList(JsonConverter.objectToJson(isSign ? addParams(params) : params)));
    }

    /**
     * Posts {"__logs__": [...]}, each entry one event as JSON text.
     */
    public void sendAliYunPostRequest(List<String> logs) {
        Map<String, Object> params = new HashMap<>();
        params.put("__logs__", logs);
        sendPostJsonRequest(HttpConstant.trackUrl, new com.mitenia.CallBack() {
            @Override
            public void onSuccess(String body) {
                ResponseBean<Object> bean = new ResponseBean<>();
                try {
                    JSONObject json = new JSONObject(body);
                    // A JSON answer without code yields 0 and so counts as defeat; a missing msg
                    // gives "".
                    bean.code = json.optInt("code");
                    bean.msg = json.optString("msg");
                    bean.data = json.opt("data");
                } catch (JSONException e) {
                    // Text that is not JSON keeps code 0, so it is delivered as defeat with the
                    // raw body as msg.
                    bean.msg = body;
                }
                deliver(bean);
            }

            @Override
            public void onFailure(int code, String message) {
                ResponseBean<Object> bean = new ResponseBean<>();
                bean.code = code;
                bean.msg = message;
                deliver(bean);
            }
        }, params, null);
    }

    /** Success when the answer's code is 200, else defeat; HTTP failures never carry 200. */
    private void deliver(ResponseBean<?> bean) {
        if (mCallBack == null) {
            return;
        }
        if (bean.code == 200) {
            mCallBack.onRequestSuccess(bean);
        } else {
            mCallBack.onRequestDefeat(bean);
        }
    }
}
