/*
 * Sends HttpHelper's GET, form POST, JSON POST and header POST to a TestServer, and checks the
 * method, body, Authorization and Content-Type of the last request received. A 500 answer and a
 * failed connection both return null. SimpleHttpUtil.postJson is checked for building a JSON
 * object from key/value pairs and for returning whole numbers as Integer. BaseConfig.apiToken is
 * static and is sent as Authorization, so clearToken empties it after each test.
 */
package com.torrono.ott.lib.universal.common.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.util.SimpleHttpUtil;
import com.torrono.testutil.TestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @After
    public void clearToken() {
        BaseConfig.apiToken = "";
    }

    @Test
    public void callsSendTheirBodyAndTokenAndReturnTheAnswer() throws Exception {
        try (TestServer server = new TestServer().answer("/a", 200, "{\"code\":0}").answer("/broken", 500, "oops")) {
            assertEquals("{\"code\":0}", HttpHelper.sendGetForm(server.url("/a")));
            assertEquals("GET", server.lastMethod);
            // With apiToken empty, no Authorization header is sent.
            assertNull(server.lastAuthorization);

            Map<String, String> form = new LinkedHashMap<>();
            form.put("name", "果 果");
            form.put("id", "7");
            HttpHelper.sendPostForm(server.url("/a"), form);
            // Form values are URL-encoded from UTF-8 and spaces become "+"; LinkedHashMap keeps
            // name before id, so the order is fixed.
            assertEquals("name=%E6%9E%9C+%E6%9E%9C&id=7", server.lastBody);

            // Once apiToken is set, sendPostJSON sends it as the Authorization header along with a
            // JSON content type.
            BaseConfig.apiToken = "t1";
            HttpHelper.sendPostJSON(server.url("/a"), "{\"x\":1}");
            assertEquals("{\"x\":1}", server.lastBody);
            assertEquals("t1", server.lastAuthorization);
            assertEquals("application/json;charset=UTF-8", server.lastContentType);

            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Authorization", "t2");
            // An Authorization entry in the given headers is what the server receives: "t2" here,
            // not the "t1" still held in apiToken.
            HttpHelper.doPost(server.url("/a"), headers, new JSONObject().put("y", 2));
            assertEquals("t2", server.lastAuthorization);
            assertEquals("{\"y\":2}", server.lastBody);

            assertNull(HttpHelper.sendGetForm(server.url("/broken")));
            // Nothing is expected to listen on port 1, so the connection fails and null is
            // returned instead of an exception.
            assertNull(HttpHelper.sendGetForm("http://127.0.0.1:1/closed"));
        }
    }

    @Test
    public void postJsonKeepsWholeNumbersAsInteger() throws Exception {
        try (TestServer server = new TestServer().answer("/check", 200, "{\"flag\":2,\"newVersionCode\":\"7.1.0\"}")) {
            // The arguments after the class alternate key and value.
            Map<?, ?> map = SimpleHttpUtil.postJson(server.url("/check"), Map.class, "channelCode", "shafa", "code", "7.0.0");
            // Both sides pass through JSONObject, so spacing and key order in the raw body do not
            // affect the comparison.
            assertEquals(new JSONObject("{\"channelCode\":\"shafa\",\"code\":\"7.0.0\"}").toString(), new JSONObject(server.lastBody).toString());
            // A whole number comes back as an Integer.
            assertEquals(Integer.valueOf(2), map.get("flag"));
            assertEquals("7.1.0", map.get("newVersionCode"));
            // An unanswered path gets a 404, which gives null.
            assertNull(SimpleHttpUtil.postJson(server.url("/none"), Map.class, "a", "b"));
        }
    }
}
