/*
 * Stand-in for the app's backend server, which can't be had here: a small working replacement that
 * keeps users, posts, events and pictures in memory and answers the REST API of QVacayApi, and
 * serves the stored pictures under /media/. See README.md.
 */
package com.eldetix.qvacay.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartReader;
import okio.Okio;

public class QVacayServer {
    /** The port of the app's API setting, api_base_url. */
    public static final int DEFAULT_PORT = 8000;

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern DISPOSITION_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer server;
    private final Gson gson = new Gson();
    /** Signed-up users by username: id, email, password. */
    private final Map<String, String[]> users = new HashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    private interface Route {
        void answer(HttpExchange exchange) throws IOException;
    }

    public QVacayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/api/login/", null, this::login);
        route("/api/signup/", null, this::signup);
        route("/api/vacation/post/", exchange -> send(exchange, 200, gson.toJson(posts)), this::createPost);
        route("/api/vacation/event/", exchange -> send(exchange, 200, gson.toJson(events)), this::createEvent);
        route("/media/", this::picture, null);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new QVacayServer(port).start();
        System.out.println("Listening on http://localhost:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers GET and POST on path with the given routes; a missing route is 405. */
    private void route(String path, final Route get, final Route post) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Route route = "GET".equals(exchange.getRequestMethod()) ? get
                        : "POST".equals(exchange.getRequestMethod()) ? post : null;
                try {
                    if (route == null) {
                        alert(exchange, 405, "Method not allowed.");
                    } else {
                        route.answer(exchange);
                    }
                } catch (RuntimeException e) {
                    alert(exchange, 400, "Bad request: " + e.getMessage());
                }
            }
        });
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String[] user = users.get(form.get("username"));
        if (user == null || !user[2].equals(form.get("password"))) {
            alert(exchange, 401, "Wrong username or password.");
        } else {
            alert(exchange, 200, "Logged in as " + form.get("username") + ".");
        }
    }

    private void signup(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String username = form.get("username");
        if (isEmpty(username) || isEmpty(form.get("email")) || isEmpty(form.get("password"))) {
            alert(exchange, 400, "A username, an email and a password are needed.");
        } else if (users.containsKey(username)) {
            alert(exchange, 400, "The username " + username + " is taken.");
        } else {
            users.put(username, new String[] {String.valueOf(users.size() + 1), form.get("email"), form.get("password")});
            alert(exchange, 201, "Signed up " + username + ".");
        }
    }

    /** Reads the multipart post: its text parts, and the one part with a filename, the picture. */
    private void createPost(HttpExchange exchange) throws IOException {
        Matcher boundary = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) {
            alert(exchange, 400, "A post is sent as multipart/form-data.");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        String pictureName = null;
        byte[] picture = null;
        MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(exchange.getRequestBody())), boundary.group(1));
        for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
            Map<String, String> disposition = new HashMap<>();
            Matcher param = DISPOSITION_PARAM.matcher(String.valueOf(part.headers().get("Content-Disposition")));
            while (param.find()) {
                disposition.put(param.group(1), param.group(2));
            }
            if (disposition.containsKey("filename")) {
                pictureName = disposition.get("filename");
                picture = part.body().readByteArray();
            } else {
                fields.put(disposition.get("name"), part.body().readUtf8());
            }
        }
        reader.close();
        if (picture == null) {
            alert(exchange, 400, "A post needs a picture.");
            return;
        }
        int id = posts.size() + 1;
        String stored = id + "_" + pictureName.replaceAll("[^\\w.-]", "_");
        pictures.put(stored, picture);
        String[] user = users.get(fields.get("Name"));
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        for (String field : new String[] {"Caption", "Name", "Latitude", "Longitude", "Timestamp"}) {
            post.addProperty(field, fields.get(field));
        }
        post.addProperty("Picture", stored);
        post.addProperty("User", user == null ? 0 : Integer.parseInt(user[0]));
        posts.add(post);
        send(exchange, 201, gson.toJson(post));
    }

    private void createEvent(HttpExchange exchange) throws IOException {
        JsonObject event = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        if (event == null) {
            alert(exchange, 400, "An event is sent as a JSON body.");
            return;
        }
        events.add(event);
        send(exchange, 201, gson.toJson(event));
    }

    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        byte[] picture = pictures.get(name);
        if (picture == null) {
            alert(exchange, 404, "No picture " + name + ".");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, picture.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(picture);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private void alert(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject alert = new JsonObject();
        alert.addProperty("alert", message);
        send(exchange, status, gson.toJson(alert));
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
