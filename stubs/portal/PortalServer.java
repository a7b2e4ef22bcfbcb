// Stand-in for the training portal's servers (www.learning-portal.example,
// www.training-portal.example and api.videoapp.example), which can't be had: one small HTTP server
// that answers their /android/ endpoints by path from its own users, classes, courses, videos and
// news, and keeps each user's progress. JSON answers are encoded in GBK, as the app decodes them.
// Start: java stubs/portal/PortalServer.java [port]   (127.0.0.1, port 8080 by default)
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PortalServer {

    record User(String id, String loginName, String name, String phone, String amount) {}

    record Slide(String url, int time) {}

    record Video(String name, String url, int length, List<Slide> slides) {}

    /** type: "0" necessary, "1" elective, null a single video of the market. */
    record Course(String id, String title, String teacher, String type, int hours, List<Video> videos) {}

    record TrainingClass(String id, String name, int requireNecessary, int requireElective,
                         List<Course> courses, Set<String> members) {}

    /** The version of the app that the portal offers; newer than the app's: "new". */
    public String version = "1.0.2";
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<TrainingClass> classes = new ArrayList<>();
    private final List<Course> market = new ArrayList<>();
    private final List<String[]> news = new ArrayList<>();
    /** "user/video" to the last reported position (ms); "user/course" to the last reported video. */
    private final Map<String, Integer> positions = new HashMap<>();
    private final Map<String, String> lastVideo = new HashMap<>();
    /** "user/video" of the videos that the user has watched to their end. */
    private final Set<String> watched = new HashSet<>();
    private HttpServer server;

    public PortalServer() {
        addUser(new User("1001", "zhangsan", "张三", "13800000001", "200"), "123456");
        addUser(new User("1002", "lisi", "李四", "13800000002", "50"), "654321");
        List<Course> courses = List.of(
                course("301", "安全生产法规", "王明", "0", 2, 120000, 90000),
                course("302", "消防安全知识", "刘强", "0", 2, 100000, 80000),
                course("303", "职业健康", "陈静", "1", 2, 60000, 70000));
        classes.add(new TrainingClass("201", "2026年安全生产培训班", 4, 2, courses, Set.of("1001", "1002")));
        classes.add(new TrainingClass("202", "新员工入职培训班", 2, 0, List.of(courses.get(0)), Set.of("1002")));
        market.add(course("401", "办公软件入门", "赵敏", null, 1, 150000));
        market.add(course("402", "沟通技巧", "孙磊", null, 1, 110000));
        news.add(new String[]{"2026年度培训计划发布", "2026-12-01"});
        news.add(new String[]{"安全生产月活动通知", "2026-11-20"});
        news.add(new String[]{"在线学习平台升级说明", "2026-11-05"});
    }

    private void addUser(User user, String password) {
        users.put(user.id(), user);
        passwords.put(user.id(), md5(password));
    }

    /** A course whose videos have the given lengths (ms), each with a slide per half. */
    private static Course course(String id, String title, String teacher, String type, int hours, int... lengths) {
        List<Video> videos = new ArrayList<>();
        for (int i = 1; i <= lengths.length; i++) {
            String name = id + "-" + i + ".mp4";
            String ppt = "https://api.videoapp.example/ppt/" + id + "-" + i + "-";
            videos.add(new Video(name, "https://api.videoapp.example/video/" + name, lengths[i - 1],
                    List.of(new Slide(ppt + "1.png", lengths[i - 1] / 2), new Slide(ppt + "2.png", lengths[i - 1]))));
        }
        return new Course(id, title, teacher, type, hours, videos);
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer();
        portal.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Portal stand-in on http://127.0.0.1:" + portal.port());
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath().substring("/android/".length());
        Object answer = answer(path, f);
        byte[] bytes = answer == null ? new byte[0] : (answer instanceof String s ? s : json(answer))
                .getBytes(Charset.forName("GBK"));
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> f) {
        switch (path) {
            case "getversion.asp":
                return compareVersions(version, f.getOrDefault("nowVersion", "")) > 0 ? "new" : "old";
            case "logincheck.asp": {
                User user = findUser(f.get("username"));
                if (user == null || !passwords.get(user.id()).equalsIgnoreCase(f.getOrDefault("password", ""))) {
                    return Map.of("result", "1");
                }
                return Map.of("result", "0", "userid", user.id(), "LoginName", user.loginName(),
                        "Amount", user.amount(), "ContactPhone", user.phone(), "UserName", user.name());
            }
            case "findpassworduserinfoconfirm.asp": {
                User user = findUser(f.get("idNumber"));
                return user == null ? Map.of("result", "1")
                        : Map.of("result", "0", "cellphone", user.phone(), "userid", user.id());
            }
            case "resetpassword.asp":
                if (!users.containsKey(f.get("userId")) || f.getOrDefault("password", "").isEmpty()) {
                    return Map.of("result", "1");
                }
                passwords.put(f.get("userId"), f.get("password"));
                return Map.of("result", "0");
            case "coursemarket.asp":
                return market.stream().map(c -> listed(c, f.get("userId"))).toList();
            case "mytraining.asp":
                return classes.stream().filter(c -> c.members().contains(f.get("userId")))
                        .map(c -> Map.of("classId", c.id(), "className", c.name())).toList();
            case "news.asp":
                return news.stream().map(n -> Map.of("title", n[0], "date", n[1])).toList();
            case "mycourse.asp": {
                TrainingClass c = findClass(f.get("Id"), f.get("userid"));
                return c == null ? List.of() : c.courses().stream().filter(course -> course.type().equals(f.get("type")))
                        .map(course -> listed(course, f.get("userid"))).toList();
            }
            case "myEnrollFragment.asp":
                return enrollment(findClass(f.get("Id"), f.get("userid")), f.get("userid"));
            case "play.asp":
            case "play2.asp":
                return play(f);
            case "b.asp":
            case "b1.asp":
            case "b2.asp":
                return report(path, f);
            default:
                return null;
        }
    }

    private User findUser(String loginName) {
        return users.values().stream().filter(u -> u.loginName().equals(loginName)).findFirst().orElse(null);
    }

    private TrainingClass findClass(String id, String userId) {
        return classes.stream().filter(c -> c.id().equals(id) && c.members().contains(userId)).findFirst().orElse(null);
    }

    private Course findCourse(String id) {
        return classes.stream().flatMap(c -> c.courses().stream()).filter(c -> c.id().equals(id)).findFirst()
                .orElse(market.stream().filter(c -> c.id().equals(id)).findFirst().orElse(null));
    }

    /** A course as the lists show it; learnTime: the minutes that the user watched of it. */
    private Map<String, Object> listed(Course course, String userId) {
        int watchedMs = course.videos().stream().mapToInt(v -> saved(userId, v)).sum();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("courseId", course.id());
        map.put("title", course.title());
        map.put("teacher", course.teacher());
        map.put("imageUrl", "https://www.learning-portal.example/images/" + course.id() + ".png");
        map.put("learnTime", String.valueOf(watchedMs / 60000));
        map.put("teacherIntroduce", course.teacher() + "，从事" + course.title() + "教学多年。");
        map.put("courseIntroduce", "本课程共" + course.videos().size() + "讲，" + course.hours() + "学时。");
        return map;
    }

    private boolean finished(String userId, Course course) {
        return course.videos().stream().allMatch(v -> watched.contains(userId + "/" + v.name()));
    }

    /** Required hours, and the hours of the courses whose videos the user has all watched to their end. */
    private Map<String, Object> enrollment(TrainingClass c, String userId) {
        if (c == null) {
            return Map.of();
        }
        int necessary = 0;
        int elective = 0;
        for (Course course : c.courses()) {
            if (finished(userId, course)) {
                if (course.type().equals("0")) {
                    necessary += course.hours();
                } else {
                    elective += course.hours();
                }
            }
        }
        boolean complete = necessary >= c.requireNecessary() && elective >= c.requireElective();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("requireallclasshour", String.valueOf(c.requireNecessary() + c.requireElective()));
        map.put("requirenecessaryclasshour", String.valueOf(c.requireNecessary()));
        map.put("requireelectiveclasshour", String.valueOf(c.requireElective()));
        map.put("allclasshour", String.valueOf(necessary + elective));
        map.put("necessaryclasshour", String.valueOf(necessary));
        map.put("electiveclasshour", String.valueOf(elective));
        map.put("wancheng", complete ? "已完成本班学习" : "");
        return map;
    }

    /** Which video to play and from where: kaishi from the start, jixu where the user left off. */
    private Map<String, Object> play(Map<String, String> f) {
        Course course = findCourse(f.get("courseId"));
        String userId = f.get("userId");
        if (course == null || !users.containsKey(userId)) {
            return Map.of();
        }
        Video video = course.videos().get(0);
        int start = 0;
        String last = lastVideo.get(userId + "/" + course.id());
        if ("jixu".equals(f.get("jixuorkaishi")) && last != null) {
            video = course.videos().stream().filter(v -> v.name().equals(last)).findFirst().orElse(video);
            start = saved(userId, video);
        }
        Map<String, Object> map = video(userId, video, start);
        map.put("videostate", finished(userId, course) ? "0" : "1");
        return map;
    }

    /** Where the user left off in the video, in ms; 0 if never reported. */
    private int saved(String userId, Video video) {
        return positions.getOrDefault(userId + "/" + video.name(), 0);
    }

    private Map<String, Object> video(String userId, Video video, int start) {
        List<Map<String, String>> slides = video.slides().stream()
                .map(s -> Map.of("ppturl", s.url(), "ppttime", String.valueOf(s.time()))).toList();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("medias", video.name());
        map.put("pptids", json(slides));
        map.put("s", String.valueOf(start));
        map.put("url", video.url());
        map.put("huadong", watched.contains(userId + "/" + video.name()) ? "1" : "0");
        return map;
    }

    /** Stores the reported position; b.asp answers the next video from its saved position, b2.asp the slide at the position. */
    private Map<String, Object> report(String path, Map<String, String> f) {
        Course course = findCourse(f.get("courseId"));
        String userId = f.get("userid");
        int index = course == null ? -1 : course.videos().stream().map(Video::name).toList().indexOf(f.get("videoName"));
        if (index < 0 || !users.containsKey(userId)) {
            return Map.of();
        }
        Video video = course.videos().get(index);
        int position = Math.min(number(f.getOrDefault("shichang", "")), video.length());
        positions.put(userId + "/" + video.name(), position);
        lastVideo.put(userId + "/" + course.id(), video.name());
        if (position >= video.length()) {
            watched.add(userId + "/" + video.name());
        }
        if (path.equals("b2.asp")) {
            Slide slide = video.slides().stream().filter(s -> s.time() >= position).findFirst()
                    .orElse(video.slides().get(video.slides().size() - 1));
            return Map.of("ppturl", slide.url());
        }
        if (path.equals("b.asp") && index + 1 < course.videos().size()) {
            Video next = course.videos().get(index + 1);
            return video(userId, next, saved(userId, next));
        }
        return Map.of();
    }

    /** Compares dotted version numbers part by part. */
    static int compareVersions(String a, String b) {
        int[] x = Arrays.stream(a.split("\\.")).mapToInt(PortalServer::number).toArray();
        int[] y = Arrays.stream(b.split("\\.")).mapToInt(PortalServer::number).toArray();
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? x[i] : 0, i < y.length ? y[i] : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        return part.matches("\\d+") ? Integer.parseInt(part) : 0;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON text of maps, lists and strings. */
    static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            StringBuilder sb = new StringBuilder("{");
            map.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(json(k)).append(':').append(json(v)));
            return sb.append('}').toString();
        }
        if (value instanceof List<?> list) {
            StringBuilder sb = new StringBuilder("[");
            list.forEach(v -> sb.append(sb.length() > 1 ? "," : "").append(json(v)));
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
