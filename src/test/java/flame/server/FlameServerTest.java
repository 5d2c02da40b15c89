/*
 * Starts one FlameServer on two free ports for the whole class. It registers one phone user
 * through /phoneUploadUserInfo, then logs in with a wrong and a right password over real HTTP.
 * post turns name and value pairs into a form body, checks that the reply declares utf-8, and
 * parses it as JSON. Every test reads status, info, data and key from that tree. The registered
 * user is shared by all tests, and the server is stopped after the last one.
 */
package flame.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The phone login as the client sends it: a form POST answered with the status/info/data/key envelope. */
public class FlameServerTest {

    static FlameServer server;
    static int httpPort;

    @BeforeClass
    public static void startServer() throws Exception {
        httpPort = freePort();
        server = new FlameServer();
        // start takes a second port as well, which is also picked free.
        server.start(httpPort, freePort());
        // Four bytes, MIME Base64 encoded, are sent as the image field of the sign-up.
        String image = Base64.getMimeEncoder().encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        JsonNode registered = post("/phoneUploadUserInfo", "key", "KEY_UPLOAD_USER_INFO", "openid", "8613800000001",
                "uname", "小明", "sex", "1", "age", "25", "password", "secret1", "image", image);
        // Status 1 means the sign-up succeeded, so the login tests can count on this account.
        assertEquals(1, registered.get("status").asInt());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void wrongPasswordIsRefusedWithItsInfo() throws Exception {
        JsonNode reply = post("/doLogin", "key", "KEY_DO_LOGIN", "login_email", "8613800000001", "login_password", "wrong12");

        assertEquals(0, reply.get("status").asInt());
        assertEquals("密码错误", reply.get("info").asText());
        assertEquals("KEY_DO_LOGIN", reply.get("key").asText());
    }

    @Test
    public void rightPasswordIsAnsweredWithTheUserObject() throws Exception {
        JsonNode reply = post("/doLogin", "key", "KEY_DO_LOGIN", "login_email", "8613800000001", "login_password", "secret1");

        assertEquals(1, reply.get("status").asInt());
        JsonNode user = reply.get("data");
        assertTrue(user.get("uid").asLong() > 0);
        assertEquals("小明", user.get("uname").asText());
        assertEquals("8613800000001", user.get("tencent_open_id").asText());
        assertEquals(-1, user.get("dateMoney").asInt());
        // The avatar URL is built from this server's own HTTP port and an /img/ path.
        assertTrue(user.get("avatar_big").asText().startsWith("http://127.0.0.1:" + httpPort + "/img/"));
    }

    static JsonNode post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // params alternate name and value, and only the values are URL-encoded. For example,
        // ("key","A","x","b c") gives "key=A&x=b+c". An odd count throws on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The charset is checked before the body is read, so the Chinese info text decodes as the
        // test expects.
        assertTrue(connection.getContentType().contains("charset=utf-8"));
        try (InputStream in = connection.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    static int freePort() throws Exception {
        // Port 0 asks the system for any free port. The socket is closed on return, so the server
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
