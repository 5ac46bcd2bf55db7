package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here; it is not the real service.
 * On loopback it serves market/insertAppEventLog and market/installReferrer under /api/: it
 * decodes the form field base64_android to the JSON, checks that md5_android is the md5 of that
 * JSON, prints one line per request and answers with the Base64 of a JSON object that says
 * whether the sign matched.
 * Run: java stubs/backend/BackendStub.java [port]
 */
public class BackendStub {

    /**
     * Every line printed so far, one per request.
     */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/market/insertAppEventLog", BackendStub::handle);
        server.createContext("/api/market/installReferrer", BackendStub::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String json;
        try {
            json = new String(Base64.getMimeDecoder().decode(fields.getOrDefault("base64_android", "")),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            json = "";
        }
        boolean signMatched = !json.isEmpty() && md5(json).equals(fields.get("md5_android"));
        String line = exchange.getRequestURI().getPath() + " " + json + " sign " + (signMatched ? "matched" : "did not match");
        received.add(line);
        System.out.println(line);

        byte[] answer = Base64.getEncoder().encode(("{\"signMatched\":" + signMatched + "}").getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
