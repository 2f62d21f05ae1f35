/*
 * Stand-in for the app's backend server (a PHP service that is not part of this project and
 * can't be had). Written from the app's callers and from shared/BACKEND.md; it keeps all its
 * data in memory and computes every answer from what it was sent.
 *
 * It cannot send SMS or push notifications: an SMS it would send is printed on its output and
 * kept as a message of that user (see user_message_list and lastSms).
 *
 * Requests: form-encoded POST to <prefix>/<endpoint>/index.php, JSON POST to
 * <prefix>/school-change-password, GET <prefix>/uploads/<file> for uploaded images.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String[] GROUP_TYPES = {"Business", "School", "Society", "Friends", "Other"};
    private static final String PASSWORD_CHARS =
            "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    private static class User {
        String id, mobile, name, email, password, deviceToken, deviceType, image = "", otp;
        boolean verified;
    }

    private static class Group {
        String id, name, type, description, logo = "", creatorId, createdOn;
    }

    private static class Subscription {
        String userId, groupId, status;
    }

    private static class Post {
        String groupId, text, createdOn;
    }

    private static class Suggestion {
        String id, groupId, fromUserId, toUserId, message, createdOn;
    }

    private static class Message {
        String userId, text, createdOn;
    }

    /** Thrown by a handler to answer with status "0" and the given message. */
    private static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    private final Object lock = new Object();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Suggestion> suggestions = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();      // PHPSESSID -> user id
    private final Map<String, byte[]> uploads = new HashMap<>();       // file name -> bytes
    private final Map<String, String> lastSms = new HashMap<>();       // last 10 digits -> text
    private int nextUserId = 1, nextGroupId = 1, nextSuggestionId = 1, nextUpload = 1;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stub on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/backend/";
    }

    /** The last SMS text "sent" to that number, or null. */
    public String lastSms(String mobileNumber) {
        synchronized (lock) {
            return lastSms.get(numberKey(mobileNumber));
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println("Backend stub running at " + backend.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] segments = path.split("/");
            String last = segments.length > 0 ? segments[segments.length - 1] : "";
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("GET".equals(exchange.getRequestMethod()) && path.contains("/uploads/")) {
                serveUpload(exchange, path.substring(path.lastIndexOf("/uploads/") + 9));
            } else if (last.equals("school-change-password")) {
                Map<String, Object> answer;
                synchronized (lock) {
                    answer = changePassword(sessionUser(exchange), new String(body, StandardCharsets.UTF_8));
                }
                sendJson(exchange, 200, answer);
            } else if (last.equals("index.php") && segments.length >= 2) {
                String endpoint = segments[segments.length - 2];
                String prefix = path.substring(0, path.length() - (endpoint + "/index.php").length());
                Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
                form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                Request request = new Request(exchange, form, prefix);
                Map<String, Object> answer;
                synchronized (lock) {
                    try {
                        answer = dispatch(endpoint, request);
                    } catch (Refused refused) {
                        answer = answer("0", refused.getMessage());
                    }
                }
                if (answer == null) {
                    sendJson(exchange, 404, answer("0", "Unknown endpoint " + endpoint));
                } else {
                    sendJson(exchange, 200, answer);
                }
            } else {
                sendJson(exchange, 404, answer("0", "Not found: " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, answer("0", "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    /** The parameters of one form request, plus what is needed to build URLs and cookies. */
    private static class Request {
        final HttpExchange exchange;
        final Map<String, String> form;
        final String prefix;

        Request(HttpExchange exchange, Map<String, String> form, String prefix) {
            this.exchange = exchange;
            this.form = form;
            this.prefix = prefix;
        }

        String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value.trim();
        }

        String raw(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }
    }

    private Map<String, Object> dispatch(String endpoint, Request r) {
        switch (endpoint) {
            case "user_registration": return register(r);
            case "user_resend_otp": return resendOtp(r);
            case "verify_user": return verifyUser(r);
            case "user_login": return login(r);
            case "user_forgot_password": return forgotPassword(r);
            case "user_logout": return logout(r);
            case "edit_profile": return editProfile(r);
            case "group_type_list": return groupTypeList();
            case "create_group": return createGroup(r);
            case "get_my_group_list": return myGroupList(r);
            case "group_details": return groupDetails(r);
            case "edit_group_details": return editGroup(r);
            case "delete_group": return deleteGroup(r);
            case "group_post_history": return postHistory(r);
            case "send_post": return sendPost(r);
            case "group_users_list": return groupUsers(r);
            case "subscribe_group": return setSubscription(r, "1");
            case "unsubscribe_group": return setSubscription(r, "0");
            case "my_subscription_list": return mySubscriptions(r);
            case "group_suggestion_list": return suggestionList(r);
            case "suggest_group": return suggestGroup(r);
            case "user_message_list": return messageList(r);
            default: return null;
        }
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private void sendJson(HttpExchange exchange, int code, Map<String, Object> answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveUpload(HttpExchange exchange, String file) throws IOException {
        byte[] bytes;
        synchronized (lock) {
            bytes = uploads.get(file);
        }
        if (bytes == null) {
            sendJson(exchange, 404, answer("0", "No such file: " + file));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", isPng(bytes) ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isPng(byte[] bytes) {
        return bytes.length >= 4 && (bytes[0] & 0xff) == 0x89
                && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> answer(String status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    /** Status "1", the message, then the given key/value pairs. */
    private static Map<String, Object> ok(String message, Object... keysAndValues) {
        Map<String, Object> answer = answer("1", message);
        answer.putAll(map(keysAndValues));
        return answer;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A number compared by its last 10 digits (all of them when shorter). */
    private static String numberKey(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private User userByNumber(String number) {
        String key = numberKey(number);
        if (key.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (numberKey(user.mobile).equals(key)) {
                return user;
            }
        }
        return null;
    }

    private User user(Request r) {
        User user = users.get(r.get("user_id"));
        if (user == null) {
            throw new Refused("Unknown user");
        }
        return user;
    }

    private Group group(Request r) {
        Group group = groups.get(r.get("group_id"));
        if (group == null) {
            throw new Refused("Group not found");
        }
        return group;
    }

    private Subscription subscription(String userId, String groupId) {
        for (Subscription s : subscriptions) {
            if (s.userId.equals(userId) && s.groupId.equals(groupId)) {
                return s;
            }
        }
        return null;
    }

    private int subscriberCount(String groupId) {
        int count = 0;
        for (Subscription s : subscriptions) {
            if (s.groupId.equals(groupId) && s.status.equals("1")) {
                count++;
            }
        }
        return count;
    }

    private void sendSms(User user, String text) {
        System.out.println("SMS to " + user.mobile + ": " + text);
        lastSms.put(numberKey(user.mobile), text);
        addMessage(user.id, text);
    }

    private void addMessage(String userId, String text) {
        Message message = new Message();
        message.userId = userId;
        message.text = text;
        message.createdOn = now();
        messages.add(message);
    }

    private void sendOtp(User user) {
        user.otp = String.format("%04d", random.nextInt(10000));
        sendSms(user, "Hi " + user.name + ", your OTP is " + user.otp + ".");
    }

    private String randomPassword() {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return password.toString();
    }

    /**
     * Stores a Base64 image and answers its absolute URL, built from the Host header and the
     * prefix the request came with. Empty input gives null (no image).
     */
    private String storeImage(Request r, String base64, String namePrefix) {
        // a '+' sent without URL-encoding arrives as a space; Base64 has no spaces of its own
        String cleaned = base64.replace(' ', '+');
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(cleaned);
        } catch (IllegalArgumentException e) {
            throw new Refused("The image could not be decoded");
        }
        if (bytes.length == 0) {
            return null;
        }
        String file = namePrefix + "_" + nextUpload++ + (isPng(bytes) ? ".png" : ".jpg");
        uploads.put(file, bytes);
        String host = r.exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        return "http://" + host + r.prefix + "uploads/" + file;
    }

    private static Map<String, Object> withUser(String message, User user) {
        return ok(message, "user_details", map("user_id", user.id, "mobile_number", user.mobile,
                "name", user.name, "email", user.email, "device_token", user.deviceToken,
                "device_type", user.deviceType, "image", user.image,
                "verification_status", user.verified ? "1" : "0"));
    }

    private void startSession(Request r, User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b));
        }
        sessions.put(id.toString(), user.id);
        r.exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; Path=/");
    }

    private User sessionUser(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String cookie : header.split(";")) {
                String[] parts = cookie.trim().split("=", 2);
                if (parts.length == 2 && parts[0].equals("PHPSESSID") && sessions.containsKey(parts[1])) {
                    return users.get(sessions.get(parts[1]));
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> register(Request r) {
        String mobile = r.get("mobile_number");
        if (numberKey(mobile).isEmpty()) {
            throw new Refused("Please enter a mobile number");
        }
        User user = userByNumber(mobile);
        if (user != null && user.verified) {
            throw new Refused("This mobile number is already registered");
        }
        String id = user == null ? String.valueOf(nextUserId) : user.id;
        String image = null;
        if (r.get("is_image").equals("1") && !r.raw("image").isEmpty()) {
            image = storeImage(r, r.raw("image"), "u" + id);
        }
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUserId++);
            users.put(user.id, user);
        }
        user.mobile = mobile;
        user.name = r.get("name");
        user.email = r.get("email");
        user.password = r.raw("password");
        user.deviceToken = r.get("device_token");
        user.deviceType = r.get("device_type");
        if (image != null) {
            user.image = image;
        }
        sendOtp(user);
        return withUser("Registered successfully, OTP sent", user);
    }

    private Map<String, Object> resendOtp(Request r) {
        sendOtp(user(r));
        return ok("OTP sent again");
    }

    private Map<String, Object> verifyUser(Request r) {
        User user = user(r);
        if (user.otp == null || !user.otp.equals(r.get("otp"))) {
            throw new Refused("Invalid OTP");
        }
        user.verified = true;
        startSession(r, user);
        return withUser("Mobile number verified successfully", user);
    }

    private Map<String, Object> login(Request r) {
        User user = userByNumber(r.get("mobile_number"));
        if (user == null || !user.password.equals(r.raw("password"))) {
            throw new Refused("Wrong mobile number or password");
        }
        if (!user.verified) {
            throw new Refused("This mobile number is not verified yet");
        }
        user.deviceToken = r.get("device_token");
        user.deviceType = r.get("device_type");
        startSession(r, user);
        return withUser("Logged in successfully", user);
    }

    private Map<String, Object> forgotPassword(Request r) {
        User user = userByNumber(r.get("mobile_number"));
        if (user == null) {
            throw new Refused("This mobile number is not registered");
        }
        user.password = randomPassword();
        sendSms(user, "Hi " + user.name + ", your new password is " + user.password + ".");
        return ok("A new password was sent to your mobile number");
    }

    private Map<String, Object> changePassword(User user, String body) {
        if (user == null) {
            return answer("session_expire", "Your session has expired, please log in again");
        }
        String password = "";
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("new_password") && object.get("new_password").isJsonPrimitive()) {
                    password = object.get("new_password").getAsString();
                }
            }
        } catch (RuntimeException e) {
            return answer("failed", "The request could not be read");
        }
        if (password.length() < 8) {
            return answer("failed", "The password must have at least 8 characters");
        }
        user.password = password;
        return answer("success", "Password changed successfully");
    }

    private Map<String, Object> logout(Request r) {
        User user = user(r);
        sessions.values().removeIf(id -> id.equals(user.id));
        user.deviceToken = "";
        return ok("Logged out successfully");
    }

    private Map<String, Object> editProfile(Request r) {
        User user = user(r);
        if (r.get("name").isEmpty()) {
            throw new Refused("Please enter your name");
        }
        user.name = r.get("name");
        user.email = r.get("email");
        return withUser("Profile updated successfully", user);
    }

    // ---------------------------------------------------------------- groups

    private Map<String, Object> groupTypeList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String type : GROUP_TYPES) {
            list.add(map("type_name", type));
        }
        return ok("Group types", "group_type_list", list);
    }

    private Map<String, Object> createGroup(Request r) {
        User user = user(r);
        if (r.get("group_name").isEmpty()) {
            throw new Refused("Please enter a group name");
        }
        Group group = new Group();
        group.id = String.valueOf(nextGroupId);
        group.name = r.get("group_name");
        group.description = r.get("group_description");
        group.type = r.get("group_type");
        group.creatorId = user.id;
        group.createdOn = now();
        if (r.get("is_image").equals("1") && !r.raw("image").isEmpty()) {
            String url = storeImage(r, r.raw("image"), "g" + group.id);
            group.logo = url == null ? "" : url;
        }
        nextGroupId++;
        groups.put(group.id, group);
        Subscription s = new Subscription();
        s.userId = user.id;
        s.groupId = group.id;
        s.status = "1";
        subscriptions.add(s);
        return ok("Group created successfully", "group_id", group.id);
    }

    private Map<String, Object> myGroupList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.creatorId.equals(r.get("user_id"))) {
                list.add(map("id", group.id, "group_name", group.name, "group_type", group.type,
                        "group_description", group.description, "group_logo", group.logo,
                        "created_on", group.createdOn,
                        "user_count", String.valueOf(subscriberCount(group.id))));
            }
        }
        if (list.isEmpty()) {
            throw new Refused("You have not created any group yet");
        }
        return ok("Your groups", "group_list", list);
    }

    private Map<String, Object> groupDetails(Request r) {
        Group group = group(r);
        return ok("Group details", "group_details", map("group_name", group.name,
                "group_type", group.type, "group_description", group.description, "group_logo", group.logo));
    }

    private Group ownGroup(Request r) {
        Group group = group(r);
        if (!group.creatorId.equals(r.get("user_id"))) {
            throw new Refused("Only the creator of the group can do this");
        }
        return group;
    }

    private Map<String, Object> editGroup(Request r) {
        Group group = ownGroup(r);
        if (r.get("group_name").isEmpty()) {
            throw new Refused("Please enter a group name");
        }
        if (r.get("is_image").equals("1") && !r.raw("group_logo").isEmpty()) {
            String url = storeImage(r, r.raw("group_logo"), "g" + group.id);
            if (url != null) {
                group.logo = url;
            }
        }
        group.name = r.get("group_name");
        group.description = r.get("group_description");
        group.type = r.get("group_type");
        return ok("Group updated successfully");
    }

    private Map<String, Object> deleteGroup(Request r) {
        Group group = ownGroup(r);
        groups.remove(group.id);
        posts.removeIf(p -> p.groupId.equals(group.id));
        subscriptions.removeIf(s -> s.groupId.equals(group.id));
        suggestions.removeIf(s -> s.groupId.equals(group.id));
        return ok("Group deleted successfully");
    }

    private List<Map<String, Object>> history(String groupId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post post : posts) {
            if (post.groupId.equals(groupId)) {
                list.add(map("post", post.text, "created_on", post.createdOn));
            }
        }
        return list;
    }

    private Map<String, Object> postHistory(Request r) {
        List<Map<String, Object>> list = history(r.get("group_id"));
        if (list.isEmpty()) {
            throw new Refused("No post yet");
        }
        return ok("Post history", "group_post_history", list);
    }

    private Map<String, Object> sendPost(Request r) {
        Group group = ownGroup(r);
        if (r.get("post").isEmpty()) {
            throw new Refused("Please write a post");
        }
        Post post = new Post();
        post.groupId = group.id;
        post.text = r.get("post");
        post.createdOn = now();
        posts.add(post);
        return ok("Post sent successfully", "group_post_history", history(group.id));
    }

    private Map<String, Object> groupUsers(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Subscription s : subscriptions) {
            User user = users.get(s.userId);
            if (s.groupId.equals(r.get("group_id")) && s.status.equals("1") && user != null) {
                list.add(map("id", user.id, "name", user.name, "mobile_no", user.mobile,
                        "image", user.image));
            }
        }
        if (list.isEmpty()) {
            throw new Refused("No subscriber yet");
        }
        return ok("Subscribers", "group_users_list", list);
    }

    // ---------------------------------------------------------------- subscriptions, suggestions

    private Map<String, Object> setSubscription(Request r, String status) {
        User user = user(r);
        Group group = group(r);
        Subscription s = subscription(user.id, group.id);
        if (s == null) {
            s = new Subscription();
            s.userId = user.id;
            s.groupId = group.id;
            subscriptions.add(s);
        }
        s.status = status;
        if (status.equals("1")) {
            suggestions.removeIf(x -> x.toUserId.equals(user.id) && x.groupId.equals(group.id));
            return ok("Subscribed to " + group.name);
        }
        return ok("Unsubscribed from " + group.name);
    }

    private Map<String, Object> mySubscriptions(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Subscription s : subscriptions) {
            Group group = groups.get(s.groupId);
            if (!s.userId.equals(r.get("user_id")) || group == null) {
                continue;
            }
            User creator = users.get(group.creatorId);
            list.add(map("group_id", group.id, "group_name", group.name,
                    "group_description", group.description, "group_logo", group.logo,
                    "group_type", group.type, "status", s.status,
                    "name", creator.name, "mobile_no", creator.mobile, "email", creator.email));
        }
        if (list.isEmpty()) {
            throw new Refused("You have no subscription yet");
        }
        return ok("Your subscriptions", "subscription_list", list);
    }

    private Map<String, Object> suggestionList(Request r) {
        String userId = r.get("user_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Suggestion s : suggestions) {
            Group group = groups.get(s.groupId);
            User from = users.get(s.fromUserId);
            Subscription sub = subscription(userId, s.groupId);
            if (!s.toUserId.equals(userId) || group == null || from == null
                    || (sub != null && sub.status.equals("1"))) {
                continue;
            }
            list.add(map("id", s.id, "group_id", group.id,
                    "group_admin_name", from.name, "group_admin_id", from.id, "message", s.message,
                    "group_name", group.name, "group_description", group.description,
                    "group_logo", group.logo, "group_type", group.type,
                    "user_mobile_no", from.mobile, "created_on", s.createdOn));
        }
        if (list.isEmpty()) {
            throw new Refused("No suggestion yet");
        }
        return ok("Suggested groups", "suggestion_list", list);
    }

    private Map<String, Object> suggestGroup(Request r) {
        User sender = user(r);
        Group group = group(r);
        Set<String> done = new HashSet<>();
        for (String number : r.get("mobile_numbers").split(",")) {
            User to = userByNumber(number.trim());
            if (to == null || to == sender || !done.add(to.id)) {
                continue;
            }
            suggestions.removeIf(x -> x.groupId.equals(group.id) && x.fromUserId.equals(sender.id)
                    && x.toUserId.equals(to.id));
            Suggestion s = new Suggestion();
            s.id = String.valueOf(nextSuggestionId++);
            s.groupId = group.id;
            s.fromUserId = sender.id;
            s.toUserId = to.id;
            s.message = sender.name + " suggested you the group " + group.name + ".";
            s.createdOn = now();
            suggestions.add(s);
            addMessage(to.id, s.message);
        }
        if (done.isEmpty()) {
            throw new Refused("None of these numbers uses the app");
        }
        return ok("Group suggested to " + done.size() + (done.size() == 1 ? " user" : " users"));
    }

    private Map<String, Object> messageList(Request r) {
        String userId = r.get("user_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (message.userId.equals(userId)) {
                list.add(map("message", message.text, "created_on", message.createdOn));
            }
        }
        if (list.isEmpty()) {
            throw new Refused("No message yet");
        }
        return ok("Your messages", "message_list", list);
    }
}
