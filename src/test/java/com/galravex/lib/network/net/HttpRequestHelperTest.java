package com.galravex.lib.network.net;

import com.galravex.SdkTestBase;
import com.mitenia.CallBack;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HttpRequestHelperTest extends SdkTestBase {

    private final HttpRequestHelper helper = new HttpRequestHelper();

    /** What the stand-in's echo saw of the request. */
    private static JSONObject echo(Consumer<CallBack> send) throws Exception {
        return new JSONObject(answer(send)).getJSONObject("data");
    }

    @Test
    public void eachSendMethodArrivesWithItsParamsHeadersAndBody() throws Exception {
        String url = server.baseUrl() + "/echo";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", "1 2");
        params.put("b", 3);
        Map<String, String> headers = Map.of("x-test", "yes");

        JSONObject get = echo(callBack -> helper.sendGetRequest(url, callBack, params, headers));
        assertEquals("GET", get.getString("method"));
        assertEquals("a=1+2&b=3", get.getString("query"));
        assertEquals("yes", get.getJSONObject("headers").getString("x-test"));
        assertEquals("android", get.getJSONObject("headers").getString("device"));

        JSONObject form = echo(callBack -> helper.sendPostRequest(url, callBack, params, headers));
        assertEquals("application/x-www-form-urlencoded", form.getString("content_type"));
        assertEquals("a=1+2&b=3", form.getString("body"));

        JSONObject json = echo(callBack -> helper.sendPostJsonRequest(url, callBack, params, headers));
        assertEquals("application/json; charset=utf-8", json.getString("content_type"));
        assertEquals(3, new JSONObject(json.getString("body")).getInt("b"));

        byte[] bytes = "\u0001proto".getBytes(StandardCharsets.UTF_8);
        JSONObject protobuf = echo(callBack -> helper.sendPostProtobufRequest(url, callBack, bytes, headers));
        assertEquals("application/x-protobuf", protobuf.getString("content_type"));
        assertEquals("\u0001proto", protobuf.getString("body"));

        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file bytes".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> files = new LinkedHashMap<>();
        files.put("note", "hello");
        files.put("upload", file);
        JSONObject multipart = echo(callBack -> helper.sendPostFileRequest(url, callBack, files, headers));
        assertTrue(multipart.getString("content_type").startsWith("multipart/form-data; boundary="));
        String body = multipart.getString("body");
        assertTrue(body.contains("name=\"note\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nhello\r\n"));
        assertTrue(body.contains("name=\"upload\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nfile bytes\r\n"));
        assertFalse(multipart.getJSONObject("headers").has("device"));
        assertEquals("yes", multipart.getJSONObject("headers").getString("x-test"));
    }

    @Test
    public void globalHeadersChangeLaterRequestsUntilRelease() throws Exception {
        String url = server.baseUrl() + "/echo";
        echo(callBack -> helper.sendGetRequest(url, callBack, null, null));
        HttpRequestHelper.addHeader("x-global", "1");
        assertEquals("1", echo(callBack -> helper.sendGetRequest(url, callBack, null, null))
                .getJSONObject("headers").getString("x-global"));
        HttpRequestHelper.removeHeader("x-global");
        assertFalse(echo(callBack -> helper.sendGetRequest(url, callBack, null, null))
                .getJSONObject("headers").has("x-global"));

        HttpRequestHelper.addHeader("x-global", "1");
        HttpRequestHelper.release();
        JSONObject headers = echo(callBack -> helper.sendGetRequest(url, callBack, null, null)).getJSONObject("headers");
        assertFalse(headers.has("x-global"));
        assertEquals("android", headers.getString("device"));
    }
}
