// Stand-in backend for the app (its real server can't be had): plain JDK HTTP for the Volley keys, the
// uploaded images, the test users' pictures and the policy pages, and socket.io (netty-socketio) for the socket
// events, both in front of the in-memory Backend. Listens at the addresses of the app's settings flame.server and
// flame.socket.
package flame.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class FlameServer {

    static final String[] EVENTS = {"login", "searchUser", "like", "postMsg", "addTestUsers", "SOCKET_EMIT_KEY_DATE",
            "SOCKET_EMIT_KEY_DATE_CANCEL", "SOCKET_EMIT_KEY_USER_INFO_CHANGE"};

    private final ObjectMapper json = new ObjectMapper();
    private Backend backend;
    private HttpServer http;
    private ExecutorService httpThreads;
    private SocketIOServer socket;

    public static void main(String[] args) {
        new FlameServer().start(setting("flame.server", "http://127.0.0.1:8080").getPort(),
                setting("flame.socket", "http://127.0.0.1:8081").getPort());
    }

    private static URI setting(String name, String def) {
        return URI.create(System.getProperty(name, def));
    }

    public void start(int httpPort, int socketPort) {
        backend = new Backend(httpPort);
        try {
            http = HttpServer.create(new InetSocketAddress(setting("flame.server", "http://127.0.0.1").getHost(), httpPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        http.setExecutor(httpThreads = Executors.newCachedThreadPool());
        http.start();

        Configuration config = new Configuration();
        config.setHostname(setting("flame.socket", "http://127.0.0.1").getHost());
        config.setPort(socketPort);
        config.setMaxHttpContentLength(16 << 20);
        config.setMaxFramePayloadLength(16 << 20);
        socket = new SocketIOServer(config);
        for (final String event : EVENTS) {
            socket.addEventListener(event, Map.class, (client, data, ack) -> backend.socketEvent(event, client, Backend.map(data)));
        }
        socket.addDisconnectListener(backend::disconnected);
        socket.start();
    }

    public void stop() {
        if (socket != null) socket.stop();
        if (http != null) http.stop(0);
        if (httpThreads != null) httpThreads.shutdownNow();
        socket = null;
        http = null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            String type = "application/json; charset=utf-8";
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> params = form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                Backend.Reply reply = backend.http(path, params, backend.base(exchange.getLocalAddress()));
                if (reply != null) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("status", reply.status);
                    out.put("info", reply.info);
                    if (reply.data != null) out.put("data", reply.data);
                    out.put("key", Backend.str(params.get("key")));
                    body = json.writeValueAsBytes(out);
                }
            } else if (path.startsWith("/img/")) {
                body = backend.image(path.substring(5));
                type = "image/jpeg";
            } else if (path.matches("/test/(wo)?man_\\d+\\.jpg")) { // the debug tools' test users (datatest.TestCardData)
                body = placeholder(path.startsWith("/test/woman") ? new Color(0xE91E63) : new Color(0x1E88E5));
                type = "image/jpeg";
            } else if (path.equals("/policy") || path.equals("/service")) {
                String title = path.equals("/policy") ? "隐私政策" : "服务条款";
                String text = path.equals("/policy")
                        ? "我们只保存您注册时提供的手机号、昵称、照片、位置与约会设置，仅用于为您匹配附近的用户，不会提供给第三方。"
                        : "使用本服务即表示您年满18周岁，并同意文明交友、如实填写资料、不发布违法或骚扰信息。";
                body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        } finally {
            exchange.close();
        }
    }

    /** A plain placeholder picture: one solid disc on white, pink for the women and blue for the men. */
    private static byte[] placeholder(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 240);
        g.setColor(colour);
        g.fillOval(20, 20, 200, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
