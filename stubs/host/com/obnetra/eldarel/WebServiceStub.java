// Stand-in for the app's web service, which this machine can't reach: an HTTP server on 127.0.0.1
// that answers each method from stubs/songs.json, by the value that the request body gives for the
// key the data names under that method.
package com.obnetra.eldarel;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class WebServiceStub {

    /**
     * Starts the server on a free port and returns its address, to which the method names are added.
     */
    public static String start() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/songs.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String method = exchange.getRequestURI().getPath().substring(1);
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer;
            try {
                String json = null;
                for (String field : form.split("&")) {
                    if (field.startsWith("json=")) {
                        json = URLDecoder.decode(field.substring(5), "UTF-8");
                    }
                }
                JSONObject body = new JSONObject(json);
                JSONObject byKey = data.getJSONObject(method);
                String key = byKey.keys().next();
                JSONArray ids = byKey.getJSONObject(key).optJSONArray(body.getString(key));
                JSONArray result = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    result.put(new JSONObject(data.getJSONObject("songs").getJSONObject(ids.getString(i)).toString())
                            .put("songId", ids.getString(i)));
                }
                answer = new JSONObject().put("Result", result).toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
            } catch (Exception e) {
                answer = e.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(400, answer.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
