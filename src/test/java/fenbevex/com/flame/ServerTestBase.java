package fenbevex.com.flame;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import flame.server.FlameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement of stubs/server, started on free ports of this
 * machine that the app's settings (flame.server, flame.socket) are pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static FlameServer server;
    protected static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        int http = freePort();
        int socket = freePort();
        base = "http://127.0.0.1:" + http;
        System.setProperty("flame.server", base);
        System.setProperty("flame.socket", "http://127.0.0.1:" + socket);
        server = new FlameServer();
        server.start(http, socket);
    }

    /**
     * Choreographer frame callbacks run a frame apart, as on a device: the app's endless Rebound springs
     * (SpringBreatheUtil) re-post themselves every frame and would otherwise keep the looper busy at one instant.
     */
    @Before
    public void frameDelay() {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper a frame (16 ms of its clock) at a time until the condition holds; fails after 60 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** A form POST to the server, as the app's requests send it; the reply envelope. */
    public static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Signs up a phone account on the server, as the upload-info screen does; its user object. */
    public static JSONObject register(String phone, String name, int sex, int age, String password) throws Exception {
        return post("/phoneUploadUserInfo", "key", "KEY_UPLOAD_USER_INFO", "openid", "86" + phone, "uname", name,
                "sex", String.valueOf(sex), "age", String.valueOf(age), "password", password,
                "image", "/9j/2Q==").getJSONObject("data");
    }

    /** What the backend of stubs/ holds under this field (its records, its reports). */
    public static Object backendField(String name) throws Exception {
        Field backend = FlameServer.class.getDeclaredField("backend");
        backend.setAccessible(true);
        Object b = backend.get(server);
        Field field = b.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(b);
    }

    /** The first view in this tree that shows this text. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
