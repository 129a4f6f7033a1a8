// Replacement of the app's server, which cannot be had here: the state and the routes. One store per
// start, seeded from stubs/server/data.json (users, forum accounts, channels, news, a subject, an
// album, activities, hot keywords, page texts); users, third-party identities, comments,
// favourites, feedback, views and uploaded avatars change as the app calls it.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class Store {

    private static final String API = "http://news.example/zl_jhxt/api.php?s=/";
    private static final String IMG = "http://news.example/img/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] NEWS_KEYS = {"nid", "rtype", "title", "newsurl", "type", "copyfrom", "tid",
            "update_time", "imgs", "comflag", "json_url", "voteflag", "vid", "sid"};
    private static final String[] PLATFORMS = {"qq", "wechat", "sinaweibo"};
    private static final String[] INFOS = {"qqinfo", "wxinfo", "wbinfo"};

    private final JSONObject seed;
    private final byte[] placeholder;
    private final Map<String, JSONObject> news = new LinkedHashMap<>();
    private final List<JSONObject> activities = new ArrayList<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> identities = new HashMap<>(); // by platform|userid
    private final Map<String, String> forum = new HashMap<>(); // forum name -> password
    private final Map<String, JSONObject> comments = new LinkedHashMap<>(); // by cid, oldest first
    private final List<JSONObject> favourites = new ArrayList<>(); // newest first
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int lastId = 1000;

    Store(String json, byte[] placeholder) {
        seed = JSON.parseObject(json);
        this.placeholder = placeholder;
        JSONArray list = seed.getJSONArray("news");
        JSONObject gen = seed.getJSONObject("gen");
        JSONArray titles = gen.getJSONArray("titles");
        for (int i = 1; i <= gen.getIntValue("count"); i++) {
            list.add(new JSONObject(Map.of("nid", String.valueOf(100 + i), "rtype", "1", "body", gen.getString("body"),
                    "title", titles.getString(i % titles.size()) + " " + i, "tid", i % 2 == 0 ? "0" : String.valueOf(1 + i / 2 % 7))));
        }
        LocalDateTime time = LocalDateTime.of(2024, 6, 1, 12, 0);
        for (int i = 0; i < list.size(); i++) {
            JSONObject n = new JSONObject(new HashMap<>(list.getJSONObject(i)));
            String nid = n.getString("nid");
            for (String[] kv : new String[][]{{"tid", "0"}, {"comflag", "1"}, {"voteflag", "0"}, {"vid", ""},
                    {"sid", n.containsKey("columns") ? nid : "0"}, {"type", "news"}, {"copyfrom", "示例新闻"}}) {
                n.putIfAbsent(kv[0], kv[1]);
            }
            n.put("newsurl", API + "News/newsInfo2Html/nid/" + nid);
            n.put("json_url", n.containsKey("album") ? API + "News/getAlbum/pid/" + nid : "");
            n.put("update_time", time.minusHours(i).format(TIME));
            JSONArray imgs = new JSONArray();
            for (int j = 0; j < (n.containsKey("album") ? n.getJSONArray("album").size() : 1); j++) {
                imgs.add(IMG + "n" + nid + "_" + j + ".png");
            }
            n.put("imgs", imgs);
            news.put(nid, n);
        }
        JSONObject act = seed.getJSONObject("activities");
        for (int i = 1; i <= act.getIntValue("count"); i++) {
            activities.add(new JSONObject(Map.of("id", String.valueOf(i), "thumb", IMG + "act" + i + ".png",
                    "title", act.getJSONArray("titles").getString(i % act.getJSONArray("titles").size()) + "（第" + i + "期）",
                    "time", time.plusDays(i).toLocalDate().toString(), "address", act.getString("address"))));
        }
        for (Object u : seed.getJSONArray("users")) {
            JSONObject user = record("", "", "", IMG + "avatar.png", "1");
            user.putAll((JSONObject) u);
            users.put(user.getString("uid"), user);
        }
        seed.getJSONObject("forum").forEach((name, password) -> forum.put(name, (String) password));
    }

    /** A JSON answer (JSONObject), an HTML page (String), or null for an unknown route. */
    synchronized Object answer(String route, Map<String, String> p) {
        return switch (route) {
            case "User/cmsLogin" -> cmsLogin(p);
            case "User/cmsRegister" -> cmsRegister(p);
            case "User/thirdLogin" -> thirdLogin(p);
            case "User/thirdBindMobile" -> thirdBindMobile(p);
            case "User/thirdChangeBind" -> thirdChangeBind(p);
            case "User/cmsChangeUser" -> cmsChangeUser(p);
            case "User/cmsChangePwd" -> cmsChangePwd(p);
            case "User/cmsResetPwd" -> cmsResetPwd(p);
            case "Users/phoneBindDiscuz", "Users/thirdBindDiscuz" -> bindDiscuz(p);
            case "Comment/setComment" -> setComment(p);
            case "Comment/getCommentList" -> getCommentList(p);
            case "Favorite/setFavorite" -> setFavorite(p);
            case "Favorite/isMyFavoritev3" -> isMyFavorite(p);
            case "Favorite/getFavoriteList" -> getFavoriteList(p);
            case "Favorite/setFavoriteDel" -> setFavoriteDel(p);
            case "Stat/getStat" -> getStat(p);
            case "Stat/setView" -> setView(p);
            case "News/newsinfo", "News/getNewsItem" -> newsItem(news.get(p.get("nid")));
            case "Video/getVideoInfo" -> newsItem(byVid(p.get("vid")));
            case "News/getChannelList" -> getChannelList();
            case "News/getNewsList" -> ok("", page(news.values().stream()
                    .filter(n -> n.getString("tid").equals(p.get("tid"))).map(this::newsJson).toList(), p, "Page", "PageSize"));
            case "News/getAlbum" -> getAlbum(p);
            case "Subject/getSubjectTypes" -> getSubjectTypes(p);
            case "Subject/getColumnNews" -> getColumnNews(p);
            case "Subject/getSubjectNewsNumv2" -> getSubjectNewsNum(p);
            case "Search/getHot" -> ok("", seed.getJSONArray("hot").stream().map(k -> Map.of("content", k)).toList());
            case "Search/getSearch" -> ok("", page(news.values().stream()
                    .filter(n -> n.getString("title").contains(p.getOrDefault("content", ""))).map(this::newsJson).toList(), p, "Page", "PageSize"));
            case "Configs/setFeedback" -> setFeedback(p);
            case "Activity/getactivitys" -> ok("", page(activities, p, "page", "pagesize"));
            case "News/newsInfo2Html", "Public/sznewsview" -> articlePage(news.get(p.get("nid")));
            case "Vote/shenzhen_info" -> news.containsKey(p.get("nid"))
                    ? html(news.get(p.get("nid")).getString("title"), "", seed.getJSONObject("pages").getJSONArray("vote").getString(1)) : null;
            case "Activity/info" -> activityPage(p.get("id"));
            default -> null;
        };
    }

    /** The plain page /<name>.html, or null. */
    synchronized String page(String name) {
        JSONArray text = seed.getJSONObject("pages").getJSONArray(name);
        return text == null ? null : html(text.getString(0), "", text.getString(1));
    }

    /** An uploaded avatar, else the placeholder that stands for every image. */
    synchronized byte[] image(String name) {
        return images.getOrDefault(name, placeholder);
    }

    // ---- users ----

    private JSONObject cmsLogin(Map<String, String> p) {
        JSONObject u = byMobile(p.get("username"));
        if (u == null || !Objects.equals(u.getString("password"), p.get("password"))) {
            return fail(201, "手机号或密码错误");
        }
        u.put("logintype", "1");
        return ok("登录成功", userJson(u));
    }

    private JSONObject cmsRegister(Map<String, String> p) {
        if (byMobile(p.get("mobile")) != null) {
            return fail(201, "该手机号已注册");
        }
        return ok("注册成功", userJson(newUser(p.get("mobile"), p.get("password"), "用户" + p.get("mobile"), IMG + "avatar.png", "1")));
    }

    private JSONObject thirdLogin(Map<String, String> p) {
        String platform = String.valueOf(p.get("third")).toLowerCase();
        JSONObject t = identities.computeIfAbsent(platform + "|" + p.get("userid"),
                k -> new JSONObject(new HashMap<>(Map.of("platform", platform, "bindid", nextId()))));
        for (String k : new String[]{"nickname", "photo", "gender"}) {
            t.put(k, p.get(k));
        }
        t.put("puid", p.get("uid")); // a logged-in user who binds this identity to his account
        JSONObject u = users.get(t.getString("uid"));
        if (u == null) {
            JSONObject pending = record("", null, t.getString("nickname"), t.getString("photo"), sex(t));
            pending.putAll(Map.of("uid", "", "status", "1", "logintype", "2"));
            JSONObject o = userJson(pending);
            o.put("bindid", t.getString("bindid"));
            return ok("请绑定手机号", o);
        }
        if (!users.containsKey(p.get("uid"))) {
            u.put("logintype", "2");
        }
        JSONObject o = userJson(u);
        o.put("bindid", t.getString("bindid"));
        return ok("登录成功", o);
    }

    private JSONObject thirdBindMobile(Map<String, String> p) {
        JSONObject t = identities.values().stream()
                .filter(i -> i.getString("bindid").equals(p.get("bindid"))).findFirst().orElse(null);
        if (t == null) {
            return fail(201, "绑定信息已失效，请重新登录");
        }
        JSONObject u = byMobile(p.get("mobile"));
        if (u == null) {
            u = newUser(p.get("mobile"), p.get("password"), t.getString("nickname"), t.getString("photo"), sex(t));
        } else if (!Objects.equals(u.getString("password"), p.get("password"))) {
            return fail(201, "密码错误");
        }
        t.put("uid", u.getString("uid"));
        if (!users.containsKey(t.remove("puid"))) {
            u.put("logintype", "2");
        }
        return ok("绑定成功", userJson(u));
    }

    private JSONObject thirdChangeBind(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) {
            return notLoggedIn();
        }
        for (JSONObject t : identities.values()) {
            if (u.getString("uid").equals(t.getString("uid")) && t.getString("platform").equalsIgnoreCase(p.get("thirdtype"))) {
                t.remove("uid");
            }
        }
        return ok("解绑成功", userJson(u));
    }

    private JSONObject cmsChangeUser(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) {
            return notLoggedIn();
        }
        for (String k : new String[]{"nickname", "desc", "birthday", "sex"}) {
            if (p.containsKey(k)) {
                u.put(k, p.get(k));
            }
        }
        if (p.containsKey("avatar")) {
            byte[] image = Base64.getDecoder().decode(p.get("avatar"));
            String name = "u" + u.getString("uid") + "_" + nextId() + (image[0] == (byte) 0xFF ? ".jpg" : ".png");
            images.put(name, image);
            u.put("avatar_path", IMG + name);
        }
        return ok("修改成功", userJson(u));
    }

    private JSONObject cmsChangePwd(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) {
            return notLoggedIn();
        }
        String old = p.getOrDefault("oldpassword", p.get("old_pwd"));
        if (!"1".equals(p.get("ignore_oldpw")) && !Objects.equals(u.getString("password"), old)) {
            return fail(201, "原密码错误");
        }
        u.put("password", p.getOrDefault("newpassword", p.get("new_pwd")));
        return ok("修改密码成功", null);
    }

    private JSONObject cmsResetPwd(Map<String, String> p) {
        JSONObject u = byMobile(p.get("mobile"));
        if (u == null) {
            return fail(201, "该手机号未注册");
        }
        u.put("password", p.get("password"));
        return ok("密码已重置", null);
    }

    /** flag "1": link an existing forum account (name and password); "2": make one with this name. */
    private JSONObject bindDiscuz(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) {
            return notLoggedIn();
        }
        String name = p.get("discuzName");
        if ("2".equals(p.get("flag"))) {
            if (forum.containsKey(name)) {
                return fail(201, "该昵称已被使用");
            }
            forum.put(name, null);
        } else if (!forum.containsKey(name) || !Objects.equals(forum.get(name), p.get("discuzPassword"))) {
            return fail(201, "论坛帐号或密码错误");
        }
        u.put("discuz", name);
        return ok("绑定成功", userJson(u));
    }

    // ---- comments, favourites, stats, feedback ----

    private JSONObject setComment(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject c = new JSONObject();
        for (String k : new String[]{"nid", "tid", "type", "uid", "content"}) {
            c.put(k, p.getOrDefault(k, ""));
        }
        c.put("cid", nextId());
        c.put("pcid", p.getOrDefault("cid", ""));
        c.put("dateline", LocalDateTime.now().format(TIME));
        comments.put(c.getString("cid"), c);
        return ok("评论成功", Map.of("cid", c.getString("cid")));
    }

    /** Top-level comments of the nid, newest first, each with its replies (all depths) in "child". */
    private JSONObject getCommentList(Map<String, String> p) {
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject c : comments.values()) {
            if (c.getString("nid").equals(p.get("nid")) && root(c) == c) {
                top.add(0, c);
            }
        }
        return ok("", page(top, p, "Page", "PageSize").stream().map(c -> {
            JSONObject o = commentJson(c);
            o.put("child", comments.values().stream().filter(r -> r != c && root(r) == c).map(this::commentJson).toList());
            return o;
        }).toList());
    }

    private JSONObject setFavorite(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject f = favourite(u, p);
        if (f != null) {
            favourites.remove(f);
            return ok("取消收藏", Map.of("status", "0"));
        }
        f = new JSONObject();
        for (String k : new String[]{"uid", "type", "typeid", "data"}) {
            f.put(k, p.getOrDefault(k, ""));
        }
        f.put("id", nextId());
        f.put("time", LocalDateTime.now().format(TIME));
        favourites.add(0, f);
        return ok("收藏成功", Map.of("status", "1"));
    }

    private JSONObject isMyFavorite(Map<String, String> p) {
        JSONObject u = user(p);
        return u == null ? notLoggedIn() : ok("", Map.of("status", favourite(u, p) == null ? "0" : "1"));
    }

    private JSONObject getFavoriteList(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) {
            return notLoggedIn();
        }
        List<JSONObject> mine = favourites.stream().filter(f -> f.getString("uid").equals(u.getString("uid"))).toList();
        if (mine.isEmpty()) {
            return fail(209, "暂无收藏");
        }
        return ok("", Map.of("list", page(mine, p, "Page", "PageSize").stream().map(f -> {
            // The item as a NewsBean plus the names the favourites list reads; a video's typeid is its vid.
            JSONObject n = "3".equals(f.getString("type")) ? byVid(f.getString("typeid")) : news.get(f.getString("typeid"));
            JSONObject d = n == null ? new JSONObject() : newsJson(n);
            d.put("id", n == null ? f.getString("typeid") : n.getString("nid"));
            d.put("contentid", f.getString("typeid"));
            if (n != null) {
                d.putAll(Map.of("url", d.getString("newsurl"), "time", d.getString("update_time"), "thumb", d.getJSONArray("imgs").getString(0)));
            }
            if (!f.getString("data").isEmpty()) {
                d.put("json_url", f.getString("data"));
            }
            return Map.of("id", f.getString("id"), "type", f.getString("type"), "data", d);
        }).toList()));
    }

    private JSONObject setFavoriteDel(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) {
            return notLoggedIn();
        }
        List<String> ids = List.of(p.getOrDefault("fid", "").split(","));
        favourites.removeIf(f -> f.getString("uid").equals(u.getString("uid")) && ids.contains(f.getString("id")));
        return ok("删除成功", null);
    }

    private JSONObject getStat(Map<String, String> p) {
        List<Map<String, String>> counts = new ArrayList<>();
        for (String nid : p.getOrDefault("nids", "").split(",")) {
            if (!nid.isEmpty()) {
                counts.add(Map.of("nid", nid, "c_num", commentCount(nid)));
            }
        }
        return ok("", counts);
    }

    private JSONObject setView(Map<String, String> p) {
        int total = views.merge(p.getOrDefault("nid", ""), number(p.get("num"), 1), Integer::sum);
        return ok("", Map.of("v_num", String.valueOf(total)));
    }

    private JSONObject setFeedback(Map<String, String> p) {
        JSONObject f = new JSONObject();
        for (String k : new String[]{"uid", "Email", "content"}) {
            f.put(k, p.getOrDefault(k, ""));
        }
        f.put("time", LocalDateTime.now().format(TIME));
        feedback.add(f);
        return ok("提交成功，感谢您的反馈", null);
    }

    // ---- news, subjects, albums ----

    private JSONObject newsItem(JSONObject n) {
        return n == null ? fail(201, "新闻不存在") : ok("", newsJson(n));
    }

    private JSONObject getChannelList() {
        JSONArray list = new JSONArray();
        for (Object c : seed.getJSONArray("channels")) {
            JSONArray a = (JSONArray) c;
            list.add(Map.of("tid", a.getString(0), "name", a.getString(1), "category", a.getString(2),
                    "sort_order", String.valueOf(list.size()), "choice", a.getString(3)));
        }
        return ok("", list);
    }

    private JSONObject getAlbum(Map<String, String> p) {
        JSONObject n = news.get(p.get("pid"));
        if (n == null || !n.containsKey("album")) {
            return fail(201, "图集不存在");
        }
        JSONArray album = n.getJSONArray("album");
        List<Map<String, String>> photos = new ArrayList<>();
        for (int i = 0; i < album.size(); i++) {
            photos.add(Map.of("img", n.getJSONArray("imgs").getString(i), "desc", album.getString(i)));
        }
        return ok("", photos);
    }

    private JSONObject getSubjectTypes(Map<String, String> p) {
        JSONObject n = news.get(p.get("sid"));
        if (n == null || !n.containsKey("columns")) {
            return fail(201, "专题不存在");
        }
        String sid = n.getString("nid");
        return ok("", Map.of("sid", sid, "mainid", n.getString("mainid"), "mainimg", IMG + "s" + sid + "_main.png",
                "photo", IMG + "s" + sid + "_photo.png", "description", n.getString("desc"),
                "columns", n.getJSONArray("columns").stream().map(c -> Map.of("cid", ((JSONArray) c).getString(0),
                        "name", ((JSONArray) c).getString(1))).toList()));
    }

    private JSONObject getColumnNews(Map<String, String> p) {
        for (JSONObject n : news.values()) {
            for (Object c : n.containsKey("columns") ? n.getJSONArray("columns") : new JSONArray()) {
                JSONArray column = (JSONArray) c;
                if (column.getString(0).equals(p.get("cid"))) {
                    return ok("", page(column.getJSONArray(2).stream().map(nid -> newsJson(news.get(nid))).toList(), p, "Page", "PageSize"));
                }
            }
        }
        return fail(201, "栏目不存在");
    }

    private JSONObject getSubjectNewsNum(Map<String, String> p) {
        List<Map<String, String>> counts = new ArrayList<>();
        for (String nid : p.getOrDefault("nids", "").split(",")) {
            JSONObject n = news.get(nid);
            int num = 0;
            for (Object c : n != null && n.containsKey("columns") ? n.getJSONArray("columns") : new JSONArray()) {
                num += ((JSONArray) c).getJSONArray(2).size();
            }
            counts.add(Map.of("nid", nid, "num", String.valueOf(num)));
        }
        return ok("", counts);
    }

    // ---- pages ----

    private String articlePage(JSONObject n) {
        if (n == null) {
            return null;
        }
        String img = n.getJSONArray("imgs").getString(0);
        String media = n.getString("vid").isEmpty() ? "<img src=\"" + img + "\" width=\"100%\">"
                : "<video controls width=\"100%\" poster=\"" + img + "\"></video>";
        return html(n.getString("title"), "<p>" + n.getString("copyfrom") + " " + n.getString("update_time") + "</p>" + media,
                n.containsKey("album") ? String.join("；", n.getJSONArray("album").toJavaList(String.class))
                        : n.getString(n.containsKey("body") ? "body" : "desc"));
    }

    private String activityPage(String id) {
        JSONObject a = activities.stream().filter(x -> x.getString("id").equals(id)).findFirst().orElse(null);
        return a == null ? null : html(a.getString("title"), "<img src=\"" + a.getString("thumb") + "\" width=\"100%\">",
                a.getString("time") + " " + a.getString("address") + "。" + seed.getJSONObject("activities").getString("body"));
    }

    private static String html(String title, String head, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<script>function getimg(){}function setImageEvent(){for(var i of document.images){i.onclick=function(){imagelistner.openImage(this.src);};}}</script></head><body><h1>" + title + "</h1>"
                + head + "<p>" + text + "</p></body></html>";
    }

    // ---- helpers ----

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private JSONObject user(Map<String, String> p) {
        return users.get(p.getOrDefault("uid", ""));
    }

    private JSONObject byVid(String vid) {
        return news.values().stream().filter(n -> n.getString("vid").equals(vid)).findFirst().orElse(null);
    }

    private JSONObject byMobile(String mobile) {
        return users.values().stream().filter(u -> Objects.equals(u.getString("mobile"), mobile)).findFirst().orElse(null);
    }

    private static JSONObject record(String mobile, String password, String nickname, String avatar, String sex) {
        JSONObject u = new JSONObject();
        String[] keys = {"mobile", "password", "nickname", "avatar_path", "sex", "birthday", "desc", "logintype", "status", "discuz"};
        String[] values = {mobile, password, nickname, avatar, sex, "", "", "1", "2", ""};
        for (int i = 0; i < keys.length; i++) {
            u.put(keys[i], values[i]);
        }
        return u;
    }

    private JSONObject newUser(String mobile, String password, String nickname, String avatar, String sex) {
        JSONObject u = record(mobile, password, nickname, avatar, sex);
        u.put("uid", nextId());
        users.put(u.getString("uid"), u);
        return u;
    }

    private static String sex(JSONObject identity) {
        return "f".equalsIgnoreCase(identity.getString("gender")) ? "2" : "1";
    }

    /** The whole user as the app stores it: no password; platform flags from the linked identities. */
    private JSONObject userJson(JSONObject u) {
        JSONObject o = new JSONObject(new HashMap<>(u));
        o.remove("password");
        o.putIfAbsent("bindid", "");
        for (int i = 0; i < PLATFORMS.length; i++) {
            String platform = PLATFORMS[i];
            String bound = identities.values().stream().anyMatch(t -> platform.equals(t.getString("platform"))
                    && u.getString("uid").equals(t.getString("uid"))) ? "1" : "0";
            o.put(platform, bound);
            o.put(INFOS[i], Map.of("isbind", bound));
        }
        return o;
    }

    private JSONObject newsJson(JSONObject n) {
        JSONObject o = new JSONObject();
        for (String k : NEWS_KEYS) {
            o.put(k, n.get(k));
        }
        o.put("comcount", commentCount(n.getString("nid")));
        return o;
    }

    private JSONObject commentJson(JSONObject c) {
        JSONObject o = new JSONObject(new HashMap<>(c));
        JSONObject u = users.get(c.getString("uid"));
        o.put("nickname", u == null ? "" : u.getString("nickname"));
        o.put("avatar_path", u == null ? "" : u.getString("avatar_path"));
        return o;
    }

    private JSONObject root(JSONObject c) {
        JSONObject parent = comments.get(c.getString("pcid"));
        return parent == null ? c : root(parent);
    }

    private String commentCount(String nid) {
        return String.valueOf(comments.values().stream().filter(c -> c.getString("nid").equals(nid)).count());
    }

    private JSONObject favourite(JSONObject u, Map<String, String> p) {
        return favourites.stream().filter(f -> f.getString("uid").equals(u.getString("uid"))
                && f.getString("type").equals(p.get("type")) && f.getString("typeid").equals(p.get("typeid"))).findFirst().orElse(null);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p, String pageName, String sizeName) {
        int size = Math.max(1, number(p.get(sizeName), 15));
        int from = (Math.max(1, number(p.get(pageName), 1)) - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JSONObject ok(String msg, Object data) {
        JSONObject o = fail(200, msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject notLoggedIn() {
        return fail(401, "请先登录");
    }
}
