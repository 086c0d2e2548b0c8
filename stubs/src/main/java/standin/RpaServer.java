// Stand-in for the RPA server, which commands robot clients on other machines. It answers over HTTP on a free
// loopback port from the data file's rpa part: a user's processes, the robots that can run a process, and a task's
// log address (empty for a task it doesn't know).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class RpaServer {

    private static HttpServer server;
    private static JSONObject rpa;

    /** Serves the data, starting the server once; returns its address. */
    public static synchronized String start(JSONObject data) throws IOException {
        rpa = data;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", RpaServer::answer);
            server.start();
        }
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = x.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        Object body;
        switch (x.getRequestURI().getPath()) {
            case "/processes":
                body = select("processes", p -> p.getString("userId").equals(q.get("userId"))
                        && (q.get("procName") == null || p.getString("procName").contains(q.get("procName"))));
                break;
            case "/robots":
                body = select("robots", r -> r.getJSONArray("procIds").contains(q.get("procId")));
                break;
            case "/tasklog":
                List<JSONObject> tasks = select("tasks", t -> t.getString("id").equals(q.get("taskId")));
                body = tasks.isEmpty() ? "" : tasks.get(0).getString("logUrl");
                break;
            default:
                x.sendResponseHeaders(404, -1);
                x.close();
                return;
        }
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<JSONObject> select(String part, Predicate<JSONObject> filter) {
        return rpa.getJSONArray(part).stream().map(o -> (JSONObject) o).filter(filter).collect(Collectors.toList());
    }
}
