/*
 * Runs a host app's setup end to end. It points HttpConstant at a local TrackServer, sets the app
 * id and key, and initialises the SDK and tracking with user and server ids. It then makes one
 * failing request, reports level_up and prints the upload bodies the server took. Nothing is
 * asserted; the output is the result.
 */
package com.galravex.example;

import com.galravex.apm.ReportDataManager;
import com.galravex.apm.TrackManager;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.net.HttpRequestHelper;
import com.mitenia.CallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.TrackServer;

/**
 * The host app's part: starts the library against the stand-in, reports one event, sends one
 * request that fails and prints what the log store took.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackExample {

    @Test
    public void run() throws Exception {
        TrackServer server = new TrackServer(0, "example-key");
        HttpConstant.baseURL = server.baseUrl();
        HttpConstant.SDK_SHA1Key = "example-key";
        SDKConstant.INSTANCE.setSDK_APP_ID("1001");
        GMSDKUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
        TrackOptions options = new TrackOptions();
        options.userId = "user-1";
        options.serverId = "server-1";
        TrackManager.init(options);

        // Requests run one after another, so once this one has failed the token has arrived.
        CountDownLatch failed = new CountDownLatch(1);
        // The refused connection calls onFailure and is also reported as an http_request event,
        // which is one of the two uploads polled below.
        new HttpRequestHelper().sendGetRequest("http://127.0.0.1:1/closed", new CallBack() {
            @Override
            public void onSuccess(String body) {
            }

            @Override
            public void onFailure(int code, String message) {
                System.out.println("request failed: " + code + " " + message);
                failed.countDown();
            }
        }, null, null);
        // The result of await is ignored, so after a 10 s timeout the example carries on anyway.
        failed.await(10, TimeUnit.SECONDS);

        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        ReportDataManager.get().reportSingleData("level_up", params,
                isSuccess -> System.out.println("level_up arrived: " + isSuccess));
        // Two polls: the failed request's http event and level_up. A poll that times out returns
        // null, and that is printed as "null".
        for (int i = 0; i < 2; i++) {
            System.out.println("log store took: " + server.logs.poll(10, TimeUnit.SECONDS));
        }
        server.stop();
    }
}
