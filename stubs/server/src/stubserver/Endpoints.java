package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The stand-in server's endpoints (part of the backend stand-in, see StubServer). */
final class Endpoints {
    private Endpoints() {}

    static void register(StubServer s) {
        s.on("/img", r -> new Raw(200, "image/png", png(r.arg(0).replace(".png", ""))));
        s.on("/files", r -> {
            byte[] b = s.blobs.get(r.arg(0));
            if (b == null) throw new Fail(404, err("No file " + r.arg(0)));
            String type = java.net.URLConnection.guessContentTypeFromName(r.arg(1));
            return new Raw(200, type == null ? "application/octet-stream" : type, b);
        });
        account(s);
        catalogue(s);
        enrolled(s);
        quiz(s);
        profile(s);
        Questions.register(s);
        Business.register(s);
        pages(s);
    }

    // ---- launch and account ----

    static String name(JsonObject u) { return (g(u, "first_name") + " " + g(u, "last_name")).trim(); }

    static JsonObject login(StubServer s, JsonObject u) {
        u.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        return ok(obj("id", g(u, "id"), "email", g(u, "email"), "username", g(u, "username"), "user_image", s.url(g(u, "user_image")),
                "access_token", g(u, "access_token"), "phone", g(u, "phone"), "age", g(u, "age").isEmpty() ? "0" : g(u, "age")));
    }

    /** LOGIN's error body: a flat array of messages. */
    static Fail loginFail(String msg) {
        JsonArray a = new JsonArray();
        a.add(msg);
        return new Fail(422, obj("status", false, "errors", a, "message", msg));
    }

    static JsonObject user(StubServer s, Req r) { return s.need("users", "id", r.s("user_id")); }

    static void account(StubServer s) {
        s.on("currency", r -> {
            JsonObject st = s.db.getAsJsonObject("settings");
            return obj("status", true, "currency_code", g(st, "currency_code"), "color_code", g(st, "color_code"));
        });
        s.on("login", r -> {
            JsonObject u = s.rows("users").filter(x -> g(x, "email").equalsIgnoreCase(r.s("email"))).findFirst().orElse(null);
            if (r.s("email").isEmpty() || r.s("password").isEmpty()) throw loginFail("Email and password are required.");
            if (u == null || !is(u, "password", r.p.get("password"))) throw loginFail("These credentials do not match our records.");
            if (is(u, "active_status", "0")) throw loginFail("This account is inactive.");
            u.addProperty("device_id", r.s("device_id"));
            return login(s, u);
        });
        s.on("register", r -> {
            for (String k : new String[] {"first_name", "username", "email", "password"})
                if (r.s(k).isEmpty()) throw loginFail("The " + k.replace('_', ' ') + " field is required.");
            if (!r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw loginFail("The email must be a valid email address.");
            if (s.rows("users").anyMatch(x -> g(x, "email").equalsIgnoreCase(r.s("email")))) throw loginFail("The email has already been taken.");
            if (s.rows("users").anyMatch(x -> g(x, "username").equalsIgnoreCase(r.s("username")))) throw loginFail("The username has already been taken.");
            if (r.p.get("password").length() < 6) throw loginFail("The password must be at least 6 characters.");
            JsonObject u = s.add("users", obj("id", s.nextId("users", "id"), "first_name", r.s("first_name"), "last_name", r.s("last_name"),
                    "username", r.s("username"), "email", r.s("email"), "password", r.p.get("password"), "age", r.s("age"), "phone", r.s("phone"),
                    "user_image", "", "social_type", "0", "announcement", "1", "spl_promotion", "0", "for_all", "0", "active_status", "1",
                    "membership", "0", "business_plan", "0", "business_id", "", "device_id", r.s("device_id"), "created", today()));
            return login(s, u);
        });
        s.on("forgot_password", r -> {
            JsonObject u = s.rows("users").filter(x -> g(x, "email").equalsIgnoreCase(r.s("email_id"))).findFirst().orElse(null);
            if (r.s("email_id").isEmpty()) throw fail("The email field is required.");
            if (u == null) throw fail("We can't find a user with that email address.");
            s.add("password_resets", obj("user_id", g(u, "id"), "email", g(u, "email"), "token", UUID.randomUUID().toString(), "date", today()));
            return obj("status", true, "message", "We have e-mailed your password reset link.");
        });
    }

    // ---- shared views ----

    /** A user, or a stand-in name for one whose account was deleted. */
    static JsonObject person(StubServer s, String id) {
        JsonObject u = s.find("users", "id", id);
        return u != null ? u : obj("id", id, "first_name", "Former", "last_name", "member", "user_image", "");
    }

    static boolean enrolled(StubServer s, String uid, String cid) {
        return s.rows("enrolments").anyMatch(e -> is(e, "user_id", uid) && is(e, "course_id", cid));
    }

    /** Enrolled, holding a membership (every course), or the course's author. */
    static boolean access(StubServer s, String uid, String cid) {
        JsonObject u = s.find("users", "id", uid);
        return enrolled(s, uid, cid) || u != null && !g(u, "membership").isEmpty() && !is(u, "membership", "0")
                || is(s.find("courses", "course_id", cid), "author_id", uid);
    }

    static String rating(StubServer s, String cid) {
        double avg = s.rows("reviews").filter(r -> is(r, "course_id", cid)).mapToDouble(r -> Double.parseDouble(g(r, "rating"))).average().orElse(0);
        return String.valueOf(Math.round(avg * 10) / 10.0);
    }

    static Stream<JsonObject> lectures(JsonObject course) {
        List<JsonObject> l = new ArrayList<>();
        course.getAsJsonArray("sections").forEach(sec -> sec.getAsJsonObject().getAsJsonArray("lectures").forEach(x -> l.add(x.getAsJsonObject())));
        return l.stream();
    }

    static JsonObject lecture(StubServer s, String lid) {
        return s.rows("courses").flatMap(Endpoints::lectures).filter(l -> is(l, "lecture_id", lid)).findFirst()
                .orElseThrow(() -> new Fail(404, err("No lecture " + lid)));
    }

    static JsonObject courseOf(StubServer s, String lid) {
        return s.rows("courses").filter(c -> lectures(c).anyMatch(l -> is(l, "lecture_id", lid))).findFirst().orElse(null);
    }

    static String progress(StubServer s, String uid, String lid) {
        JsonObject p = s.rows("progress").filter(x -> is(x, "user_id", uid) && is(x, "lecture_id", lid)).findFirst().orElse(null);
        return p == null ? "Start" : g(p, "status");
    }

    /** Whole percent of the course's lectures the user completed. */
    static int percent(StubServer s, String uid, JsonObject course) {
        List<JsonObject> all = lectures(course).collect(Collectors.toList());
        long done = all.stream().filter(l -> progress(s, uid, g(l, "lecture_id")).equalsIgnoreCase("Restart")).count();
        return all.isEmpty() ? 0 : (int) (done * 100 / all.size());
    }

    static JsonObject course(StubServer s, JsonObject c, String uid) {
        String id = g(c, "course_id"), sub = access(s, uid, id) ? "1" : "0";
        boolean wish = s.rows("wishlist").anyMatch(w -> is(w, "user_id", uid) && is(w, "course_id", id));
        return obj("course_id", id, "course_name", g(c, "course_name"), "course_image", s.url(g(c, "course_image")), "rating", rating(s, id),
                "price", g(c, "price"), "author", name(person(s, g(c, "author_id"))), "is_subscribed", sub, "is_subscibed", sub,
                "is_wishlist", wish ? "1" : "0", "share_url", s.root + "/course/" + id, "course_description", g(c, "course_description"),
                "category_id", g(c, "category_id"), "instruction_level", g(c, "instruction_level"));
    }

    static JsonArray courses(StubServer s, Stream<JsonObject> cs, String uid) { return arr(cs.map(c -> course(s, c, uid))); }

    static boolean bought(StubServer s, String uid, String kind, String id) {
        return s.rows("payments").anyMatch(p -> is(p, "user_id", uid) && is(p, "kind", kind) && is(p, "item_id", id));
    }

    static JsonObject category(StubServer s, JsonObject cat, String uid) {
        String id = g(cat, "category_id");
        List<JsonObject> cs = s.rows("courses").filter(c -> is(c, "category_id", id)).collect(Collectors.toList());
        double full = cs.stream().mapToDouble(c -> Double.parseDouble(g(c, "price"))).sum();
        return obj("category_id", id, "id", id, "category_name", g(cat, "category_name"), "name", g(cat, "category_name"),
                "category_description", g(cat, "category_description"), "category_image", s.url(g(cat, "category_image")),
                "full_price", String.valueOf(Math.round(full * 100) / 100.0), "final_price", g(cat, "final_price"),
                "is_purchased", String.valueOf(bought(s, uid, "category", id)), "courses", courses(s, cs.stream(), uid));
    }

    // ---- home, catalogue, course detail ----

    static final Map<String, String> LISTS = Map.of("trending", "trending", "news", "note_worthy", "staff_picks", "staff_picks", "digital", "digital_marketing");

    static boolean listed(JsonObject c, String list) {
        return c.getAsJsonArray("lists").contains(new JsonPrimitive(list));
    }

    static void catalogue(StubServer s) {
        s.on("feat_most_latest", r -> ok(obj("banner_image_url", arr(s.db.getAsJsonObject("settings").getAsJsonArray("banners").asList().stream()
                        .map(b -> obj("banner_image", s.url(b.getAsString())))),
                "categories", arr(s.rows("categories").map(c -> category(s, c, r.s("user_id")))))));
        s.on("categories_list", r -> ok(arr(s.rows("categories").map(c -> category(s, c, r.s("user_id"))))));
        s.on("trending", r -> {
            JsonObject res = new JsonObject();
            LISTS.forEach((k, list) -> res.add(k, courses(s, s.rows("courses").filter(c -> listed(c, list)), r.s("user_id"))));
            return ok(res);
        });
        s.on("course", r -> ok(courses(s, page(s.rows("courses").filter(c -> r.s("type").isEmpty() || listed(c, r.s("type"))), r.s("page_no"), 1, 10).stream(), r.s("user_id"))));
        s.on("search_course_list", r -> {
            String q = r.s("course_search").toLowerCase();
            return ok(courses(s, page(s.rows("courses").filter(c -> (g(c, "course_name") + " " + g(c, "course_description") + " "
                    + name(person(s, g(c, "author_id")))).toLowerCase().contains(q)), r.s("page_no"), 1, 10).stream(), r.s("user_id")));
        });
        s.on("filter_course_list", r -> {
            String uid = r.s("user_id"), cat = r.s("category_id"), price = r.s("price"), level = r.s("instruction_level"), sort = r.s("sort_by");
            Stream<JsonObject> cs = s.rows("courses").filter(c -> cat.isEmpty() || is(c, "category_id", cat))
                    .filter(c -> level.isEmpty() || level.equals("all") || is(c, "instruction_level", level));
            if (price.matches("\\d+-\\d+")) {
                String[] b = price.split("-");
                cs = cs.filter(c -> Double.parseDouble(g(c, "price")) >= Double.parseDouble(b[0]) && Double.parseDouble(g(c, "price")) <= Double.parseDouble(b[1]) + 0.99);
            }
            Comparator<JsonObject> views = Comparator.comparingDouble(c -> -Double.parseDouble(g(c, "views")));
            boolean free = sort.equals("freecourses") || sort.equals("topfree");
            if (free || sort.equals("toppaid")) cs = cs.filter(c -> (Double.parseDouble(g(c, "price")) == 0) == free);
            if (sort.equals("toprated")) cs = cs.sorted(Comparator.comparingDouble(c -> -Double.parseDouble(rating(s, g(c, "course_id")))));
            else if (sort.startsWith("top") || sort.equals("mostviewed")) cs = cs.sorted(views);
            else if (sort.equals("featured")) cs = cs.filter(c -> listed(c, "staff_picks"));
            else if (LISTS.containsValue(sort)) cs = cs.filter(c -> listed(c, sort));
            JsonObject res = ok(courses(s, page(cs, r.s("page_no"), 1, 10).stream(), uid));
            res.addProperty("is_purchased", String.valueOf(!cat.isEmpty() && bought(s, uid, "category", cat)));
            return res;
        });
        s.on("course_wishlist", r -> ok(courses(s, page(s.rows("wishlist").filter(w -> is(w, "user_id", r.s("user_id")))
                .map(w -> s.find("courses", "course_id", g(w, "course_id"))).filter(c -> c != null), r.s("page_no"), 1, 10).stream(), r.s("user_id"))));
        s.on("wishlist", r -> {
            String uid = user(s, r).get("id").getAsString(), cid = s.need("courses", "course_id", r.s("course_id")).get("course_id").getAsString();
            s.remove("wishlist", w -> is(w, "user_id", uid) && is(w, "course_id", cid));
            if (r.s("status").equals("1")) s.add("wishlist", obj("user_id", uid, "course_id", cid));
            return ok(r.s("status").equals("1") ? "Added to wishlist" : "Removed from wishlist");
        });
        s.on("buy_free", r -> {
            JsonObject c = s.need("courses", "course_id", r.s("course_id"));
            user(s, r);
            if (Double.parseDouble(g(c, "price")) != 0) throw fail("This course is not free.");
            s.enrol(r.s("user_id"), r.s("course_id"));
            return ok("Enrolled");
        });
        s.on("course_overview", r -> {
            JsonObject c = s.need("courses", "course_id", r.s("course_id"));
            String cid = g(c, "course_id");
            c.addProperty("views", String.valueOf(Integer.parseInt(g(c, "views")) + 1));
            JsonObject v = course(s, c, r.s("user_id"));
            v.add("all_reviews", new JsonPrimitive(String.valueOf(s.rows("reviews").filter(x -> is(x, "course_id", cid)).count())));
            v.addProperty("total_student_enrolled", String.valueOf(s.rows("enrolments").filter(x -> is(x, "course_id", cid)).count()));
            v.addProperty("is_add_to_wishlist", g(v, "is_wishlist"));
            v.addProperty("hasFreeLectures", lectures(c).anyMatch(l -> l.get("preview").getAsBoolean()));
            v.addProperty("video_image", s.url(g(c, "video_image")));
            v.addProperty("video_url", g(c, "video_url").isEmpty() ? "" : s.url(g(c, "video_url")));
            v.addProperty("type", g(c, "type"));
            v.addProperty("youtube_id", g(c, "youtube_id"));
            v.addProperty("course_overview", g(c, "course_overview"));
            JsonArray a = new JsonArray();
            a.add(v);
            return ok(a);
        });
        s.on("curriculum", r -> ok(sections(s, s.need("courses", "course_id", r.s("course_id")), null)));
        s.on("review", r -> ok(arr(s.rows("reviews").filter(x -> is(x, "course_id", r.s("course_id")))
                .sorted(Comparator.comparing((JsonObject x) -> g(x, "review_date")).reversed()).map(x -> {
                    JsonObject u = person(s, g(x, "user_id"));
                    return obj("user_name", name(u), "user_image", s.url(g(u, "user_image")), "review_desc", g(x, "review_desc"),
                            "rating", g(x, "rating"), "review_date", g(x, "review_date"), "user_id", g(x, "user_id"));
                }))));
        s.on("about_author", r -> {
            JsonObject u = person(s, g(s.need("courses", "course_id", r.s("course_id")), "author_id"));
            return ok(obj("user_name", name(u), "user_image", s.url(g(u, "user_image")), "about", g(u, "about")));
        });
        s.on("get_rating_review", r -> {
            JsonObject x = s.rows("reviews").filter(v -> is(v, "course_id", r.s("course_id")) && is(v, "user_id", r.s("user_id"))).findFirst().orElse(null);
            if (x == null) throw fail("No review yet.");
            return ok(obj("rating", g(x, "rating"), "review_text", g(x, "review_desc"), "review_date", g(x, "review_date")));
        });
        s.on("save_rating_review", r -> {
            String uid = r.s("user_id"), cid = r.s("course_id");
            user(s, r);
            if (!access(s, uid, cid)) throw fail("Only enrolled students can review a course.");
            if (!r.s("rating").matches("[1-5](\\.\\d+)?")) throw fail("The rating must be between 1 and 5.");
            s.remove("reviews", v -> is(v, "course_id", cid) && is(v, "user_id", uid));
            s.add("reviews", obj("review_id", s.nextId("reviews", "review_id"), "course_id", cid, "user_id", uid, "rating", r.s("rating"),
                    "review_desc", r.s("review_text"), "review_date", today()));
            return ok("Review saved");
        });
        s.on("delete_rating_review", r -> {
            if (s.remove("reviews", v -> is(v, "course_id", r.s("course_id")) && is(v, "user_id", r.s("user_id"))) == 0) throw fail("No review to delete.");
            return ok("Review deleted");
        });
        s.on("report_abuse", r -> {
            user(s, r);
            s.need("courses", "course_id", r.s("course_id"));
            if (r.s("details").isEmpty()) throw fail("Please describe the issue.");
            s.add("abuse_reports", obj("course_id", r.s("course_id"), "user_id", r.s("user_id"), "issue_type", r.s("issue_type"), "details", r.s("details"), "date", today()));
            return ok("Reported");
        });
    }

    /** Sections with their lectures; uid null = public curriculum (only preview lectures carry their media). */
    static JsonArray sections(StubServer s, JsonObject c, String uid) {
        JsonArray out = new JsonArray();
        int[] order = {0};
        c.getAsJsonArray("sections").forEach(se -> {
            JsonObject sec = se.getAsJsonObject();
            JsonArray ls = new JsonArray();
            sec.getAsJsonArray("lectures").forEach(le -> {
                JsonObject l = le.getAsJsonObject();
                boolean open = uid != null || l.get("preview").getAsBoolean();
                JsonArray res = arr(l.getAsJsonArray("resources").asList().stream().map(x -> {
                    JsonObject o = x.getAsJsonObject().deepCopy();
                    o.addProperty("link", s.url(g(o, "link")));
                    o.addProperty("is_link", is(o, "is_link", "1") ? "true" : "false");
                    return o;
                }));
                ls.add(obj("lecture_name", g(l, "lecture_name"), "lecture_id", g(l, "lecture_id"), "section_id", g(sec, "section_id"),
                        "lecture_content", g(l, "lecture_content"), "video_duration/no_of_pages", g(l, "duration"), "duration", g(l, "duration"),
                        "type", g(l, "type"), "url", open && !g(l, "url").isEmpty() ? s.url(g(l, "url")) : "", "youtube_id", open ? g(l, "youtube_id") : "",
                        "status", uid == null ? "" : progress(s, uid, g(l, "lecture_id")), "lecture_order", String.valueOf(++order[0]),
                        "preview", l.get("preview").getAsBoolean(), "resources_array", open ? res : new JsonArray()));
            });
            out.add(obj("section_id", g(sec, "section_id"), "section_name", g(sec, "section_name"), "lecture", ls));
        });
        return out;
    }

    // ---- enrolled course: curriculum, students, announcements, discussions, notes, progress ----

    static JsonObject enrolledCourse(StubServer s, Req r) {
        JsonObject c = s.need("courses", "course_id", r.s("course_id"));
        user(s, r);
        if (!access(s, r.s("user_id"), r.s("course_id"))) throw fail("You are not enrolled in this course.");
        return c;
    }

    /** The row if the user owns it, else a 422. */
    static JsonObject owned(StubServer s, String table, String key, String id, String uid) {
        JsonObject o = s.need(table, key, id);
        if (!is(o, "user_id", uid)) throw fail("You can only change your own posts.");
        return o;
    }

    static JsonObject discussion(StubServer s, JsonObject d) {
        JsonObject u = person(s, g(d, "user_id"));
        JsonObject c = s.find("courses", "course_id", g(d, "course_id"));
        String lid = g(d, "lecture_id");
        List<JsonObject> ls = c == null ? List.of() : lectures(c).collect(Collectors.toList());
        JsonObject l = ls.stream().filter(x -> is(x, "lecture_id", lid)).findFirst().orElse(null);
        String order = l == null ? "" : String.valueOf(ls.indexOf(l) + 1);
        return obj("user_id", g(d, "user_id"), "user_name", name(u), "user_image", s.url(g(u, "user_image")), "discussion_id", g(d, "discussion_id"),
                "discussion_title", g(d, "discussion_title"), "discussion_cmt", g(d, "discussion_cmt"), "added_date", g(d, "added_date"),
                "reply_count", String.valueOf(s.rows("replies").filter(x -> is(x, "discussion_id", g(d, "discussion_id"))).count()),
                "lecture_id", lid, "lecture_number", order, "lecture_order", order, "lecture_name", l == null ? "" : g(l, "lecture_name"));
    }

    static void enrolled(StubServer s) {
        s.on("subscribed_curriculum", r -> {
            JsonObject c = enrolledCourse(s, r);
            String uid = r.s("user_id");
            int pct = percent(s, uid, c);
            List<String> quizzes = lectures(c).filter(l -> g(l, "type").equalsIgnoreCase("quiz")).map(l -> g(l, "lecture_id")).collect(Collectors.toList());
            boolean quizDone = !quizzes.isEmpty() && quizzes.stream().allMatch(q -> s.rows("quiz_results").anyMatch(x -> is(x, "user_id", uid) && is(x, "lecture_id", q)));
            JsonObject res = ok(sections(s, c, uid));
            res.addProperty("course_percentage", String.valueOf(pct));
            res.addProperty("course_completed", pct == 100 ? 1 : 0);
            res.addProperty("certificate_url", pct == 100 ? s.root + "/certificate/" + g(c, "course_id") + "/" + uid + ".pdf" : "");
            res.addProperty("quiz_completed", quizDone ? "1" : "0");
            res.addProperty("quiz_download_url", quizDone ? s.root + "/report/" + uid + ".pdf" : "");
            return res;
        });
        s.on("students_enrolled", r -> ok(arr(s.rows("enrolments").filter(e -> is(e, "course_id", r.s("course_id"))).map(e -> {
            JsonObject u = person(s, g(e, "user_id"));
            return obj("student_name", name(u), "student_imag", s.url(g(u, "user_image")), "student_id", g(e, "user_id"));
        }))));
        s.on("my_course", r -> {
            String uid = r.s("user_id");
            user(s, r);
            return ok(arr(page(s.rows("enrolments").filter(e -> is(e, "user_id", uid)).map(e -> {
                JsonObject c = s.need("courses", "course_id", g(e, "course_id")), v = course(s, c, uid);
                v.addProperty("completed %", String.valueOf(percent(s, uid, c)));
                v.addProperty("is_featured", g(e, "featured"));
                return v;
            }).filter(v -> !r.s("type").equals("completed") || is(v, "completed %", "100")), r.s("page_no"), 1, 10).stream()));
        });
        s.on("set_featured", r -> {
            JsonObject e = s.rows("enrolments").filter(x -> is(x, "user_id", r.s("user_id")) && is(x, "course_id", r.s("course_id"))).findFirst()
                    .orElseThrow(() -> fail("You are not enrolled in this course."));
            e.addProperty("featured", r.s("status").equals("1") ? "1" : "0");
            return ok(r.s("status").equals("1") ? "Course featured" : "Course unfeatured");
        });
        s.on("status_update", r -> {
            enrolledCourse(s, r);
            String uid = r.s("user_id"), lid = r.s("lecture_id");
            lecture(s, lid);
            s.remove("progress", x -> is(x, "user_id", uid) && is(x, "lecture_id", lid));
            s.add("progress", obj("user_id", uid, "lecture_id", lid, "status", r.s("status").equals("1") ? "Restart" : "Resume"));
            return ok("Updated");
        });
        s.on("announcements", r -> {
            String uid = r.s("user_id");
            return ok(arr(s.rows("announcements").filter(a -> is(a, "course_id", r.s("course_id")))
                    .sorted(Comparator.comparing((JsonObject a) -> Integer.parseInt(g(a, "announcement_id"))).reversed()).map(a -> {
                        JsonObject u = person(s, g(a, "user_id"));
                        return obj("user_name", name(u), "user_image", s.url(g(u, "user_image")), "description", g(a, "description"),
                                "is_owner", is(a, "user_id", uid) ? "1" : "0", "data", g(a, "date"), "announcement_id", g(a, "announcement_id"));
                    })));
        });
        s.on("add_announcement", r -> {
            JsonObject c = s.need("courses", "course_id", r.s("course_id"));
            user(s, r);
            if (!is(c, "author_id", r.s("user_id"))) throw fail("Only the course's author can post announcements.");
            if (r.s("announcement").isEmpty()) throw fail("The announcement is empty.");
            s.add("announcements", obj("announcement_id", s.nextId("announcements", "announcement_id"), "course_id", r.s("course_id"),
                    "user_id", r.s("user_id"), "description", r.s("announcement"), "date", today()));
            return ok("Announcement added");
        });
        s.on("edit_announcement", r -> {
            JsonObject a = owned(s, "announcements", "announcement_id", r.s("announcement_id"), r.s("user_id"));
            if (r.s("announcement").isEmpty()) throw fail("The announcement is empty.");
            a.addProperty("description", r.s("announcement"));
            return ok("Announcement updated");
        });
        s.on("delete_announcement", r -> {
            owned(s, "announcements", "announcement_id", r.s("announcement_id"), r.s("user_id"));
            s.remove("announcements", a -> is(a, "announcement_id", r.s("announcement_id")));
            return ok("Announcement deleted");
        });
        s.on("view_discussions", r -> {
            JsonObject c = enrolledCourse(s, r);
            List<JsonObject> ls = lectures(c).collect(Collectors.toList());
            JsonObject res = ok(arr(s.rows("discussions").filter(d -> is(d, "course_id", r.s("course_id"))).map(d -> discussion(s, d))));
            res.add("lecture", arr(ls.stream().map(l -> obj("lecture_id", g(l, "lecture_id"), "lecture_name", g(l, "lecture_name"), "lecture_order", String.valueOf(ls.indexOf(l) + 1)))));
            return res;
        });
        s.on("search_discussions", r -> {
            String q = r.s("dis_search").toLowerCase();
            return ok(arr(s.rows("discussions").filter(d -> is(d, "course_id", r.s("course_id")))
                    .filter(d -> (g(d, "discussion_title") + " " + g(d, "discussion_cmt")).toLowerCase().contains(q)).map(d -> discussion(s, d))));
        });
        s.on("add_discussion", r -> {
            JsonObject c = enrolledCourse(s, r);
            if (r.s("desc_title").isEmpty()) throw fail("The title is required.");
            String lid = lectures(c).anyMatch(l -> is(l, "lecture_id", r.s("lecture_id"))) ? r.s("lecture_id") : "";
            String id = s.nextId("discussions", "discussion_id");
            s.add("discussions", obj("discussion_id", id, "course_id", r.s("course_id"), "user_id", r.s("user_id"), "lecture_id", lid,
                    "discussion_title", r.s("desc_title"), "discussion_cmt", r.s("desc_cnt"), "added_date", today()));
            return ok(arr(Stream.of(obj("discussion_id", id))));
        });
        s.on("edit_discussion", r -> {
            JsonObject d = owned(s, "discussions", "discussion_id", r.s("discussion_id"), r.s("user_id"));
            if (r.s("desc_title").isEmpty()) throw fail("The title is required.");
            d.addProperty("discussion_title", r.s("desc_title"));
            d.addProperty("discussion_cmt", r.s("desc_cnt"));
            return ok("Discussion updated");
        });
        s.on("delete_discussion", r -> {
            owned(s, "discussions", "discussion_id", r.s("discussion_id"), r.s("user_id"));
            s.remove("discussions", d -> is(d, "discussion_id", r.s("discussion_id")));
            s.remove("replies", d -> is(d, "discussion_id", r.s("discussion_id")));
            return ok("Discussion deleted");
        });
        s.on("view_reply", r -> ok(arr(s.rows("replies").filter(x -> is(x, "discussion_id", r.s("discussion_id"))).map(x -> {
            JsonObject u = person(s, g(x, "user_id"));
            return obj("user_id", g(x, "user_id"), "user_name", name(u), "user_image", s.url(g(u, "user_image")), "reply_txt", g(x, "reply_txt"),
                    "reply_id", g(x, "reply_id"), "reply_time", g(x, "reply_time"));
        }))));
        s.on("add_reply", r -> {
            JsonObject d = s.need("discussions", "discussion_id", r.s("discussion_id"));
            r.p.put("course_id", g(d, "course_id"));
            enrolledCourse(s, r);
            if (r.s("reply_cmt").isEmpty()) throw fail("The reply is empty.");
            String id = s.nextId("replies", "reply_id");
            s.add("replies", obj("reply_id", id, "discussion_id", r.s("discussion_id"), "user_id", r.s("user_id"), "reply_txt", r.s("reply_cmt"), "reply_time", today()));
            return ok(arr(Stream.of(obj("reply_id", id))));
        });
        s.on("edit_reply", r -> {
            JsonObject x = owned(s, "replies", "reply_id", r.s("reply_id"), r.s("user_id"));
            if (r.s("reply_cmt").isEmpty()) throw fail("The reply is empty.");
            x.addProperty("reply_txt", r.s("reply_cmt"));
            return ok("Reply updated");
        });
        s.on("delete_reply", r -> {
            owned(s, "replies", "reply_id", r.s("reply_id"), r.s("user_id"));
            s.remove("replies", x -> is(x, "reply_id", r.s("reply_id")));
            return ok("Reply deleted");
        });
        s.on("save_notes", r -> {
            enrolledCourse(s, r);
            if (r.s("notes").isEmpty()) throw fail("The note is empty.");
            s.add("notes", obj("note_id", s.nextId("notes", "note_id"), "user_id", r.s("user_id"), "course_id", r.s("course_id"),
                    "lecture_id", r.s("lecture_id"), "section_id", r.s("section_id"), "notes", r.s("notes"), "date", today()));
            return ok("Note saved");
        });
        s.on("download_notes", r -> {
            enrolledCourse(s, r);
            JsonObject res = ok(s.root + "/notes/" + r.s("course_id") + "/" + r.s("user_id") + "/" + r.s("lecture_id") + ".csv");
            res.add("notes", arr(notes(s, r.s("user_id"), r.s("course_id"), r.s("lecture_id")).map(n -> obj("note_id", g(n, "note_id"), "notes", g(n, "notes"), "date", g(n, "date")))));
            return res;
        });
        s.on("delete_notes", r -> {
            owned(s, "notes", "note_id", r.s("note_id"), r.s("user_id"));
            s.remove("notes", n -> is(n, "note_id", r.s("note_id")));
            return ok("Note deleted");
        });
    }

    /** The user's notes on a course, on one lecture when lid is not empty. */
    static Stream<JsonObject> notes(StubServer s, String uid, String cid, String lid) {
        return s.rows("notes").filter(n -> is(n, "user_id", uid) && is(n, "course_id", cid) && (lid.isEmpty() || is(n, "lecture_id", lid)));
    }

    // ---- quiz and leaderboard ----

    static List<String> ids(String csv) {
        return java.util.Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static void quiz(StubServer s) {
        s.on("quiz_questions", r -> {
            JsonObject quiz = lecture(s, r.s("lecture_id"));
            if (!(quiz.has("preview") && quiz.get("preview").getAsBoolean())) enrolledCourse(s, r); // a preview quiz is open to all
            return ok(arr(s.rows("quiz_questions").filter(q -> is(q, "lecture_id", r.s("lecture_id"))).map(q -> obj("question_id", g(q, "question_id"),
                    "chapter_number", g(q, "chapter_number"), "question_text", g(q, "question_text"),
                    "question_url", s.root + "/quiz/" + g(q, "question_id"),
                    "options", arr(q.getAsJsonArray("options").asList().stream().map(o -> {
                        JsonObject x = o.getAsJsonObject();
                        return obj("option_id", g(x, "option_id"), "option_text", g(x, "option_text"));
                    }))))));
        });
        s.on("quiz_result", r -> {
            String uid = r.s("user_id");
            user(s, r);
            List<String> qs = ids(r.s("question_id")), as = ids(r.s("answer_id"));
            List<String> answers = as;
            List<JsonObject> asked = qs.stream().map(q -> s.find("quiz_questions", "question_id", q)).filter(q -> q != null).collect(Collectors.toList());
            if (asked.isEmpty()) throw fail("No quiz questions were answered.");
            long correct = asked.stream().filter(q -> q.getAsJsonArray("options").asList().stream().map(o -> o.getAsJsonObject())
                    .anyMatch(o -> o.get("correct").getAsBoolean() && answers.contains(g(o, "option_id")))).count();
            String lid = g(asked.get(0), "lecture_id");
            JsonObject c = courseOf(s, lid);
            s.remove("quiz_results", x -> is(x, "user_id", uid) && is(x, "lecture_id", lid));
            s.add("quiz_results", obj("user_id", uid, "course_id", g(c, "course_id"), "lecture_id", lid, "correct", String.valueOf(correct),
                    "incorrect", String.valueOf(asked.size() - correct), "date", today()));
            return ok(obj("correct", String.valueOf(correct), "incorrect", String.valueOf(asked.size() - correct)));
        });
        s.on("leaderboard", r -> {
            String uid = r.s("user_id");
            user(s, r);
            JsonArray list = new JsonArray();
            s.rows("categories").forEach(cat -> {
                Map<String, Integer> scores = new java.util.HashMap<>();
                s.rows("quiz_results").filter(x -> is(s.need("courses", "course_id", g(x, "course_id")), "category_id", g(cat, "category_id")))
                        .forEach(x -> scores.merge(g(x, "user_id"), Integer.parseInt(g(x, "correct")), Integer::sum));
                if (!scores.containsKey(uid)) return;
                int mine = scores.get(uid);
                list.add(obj("category_id", g(cat, "category_id"), "category_name", g(cat, "category_name"), "score", String.valueOf(mine),
                        "rank", String.valueOf(1 + scores.values().stream().filter(v -> v > mine).count()), "total_users", String.valueOf(scores.size())));
            });
            JsonArray pageList = arr(page(list.asList().stream().map(e -> e.getAsJsonObject()), r.s("page_no"), 1, 10).stream());
            return ok(obj("dowloadUrl", list.isEmpty() ? "" : s.root + "/report/" + uid + ".pdf", "list", pageList));
        });
    }

    // ---- profile and account changes ----

    static void profile(StubServer s) {
        s.on("get_profile", r -> {
            JsonObject u = user(s, r);
            return ok(obj("id", g(u, "id"), "first_name", g(u, "first_name"), "last_name", g(u, "last_name"), "username", g(u, "username"), "email", g(u, "email"),
                    "phone", g(u, "phone"), "age", g(u, "age"), "user_image", s.url(g(u, "user_image")), "social_type", Integer.parseInt(g(u, "social_type")),
                    "notification_settings", obj("announcement", g(u, "announcement"), "spl_promotion", g(u, "spl_promotion"), "for_all", g(u, "for_all"))));
        });
        s.on("update_profile", r -> {
            JsonObject u = user(s, r);
            if (r.s("first_name").isEmpty()) throw fail("The first name field is required.");
            String un = r.s("user_name");
            if (!un.isEmpty() && s.rows("users").anyMatch(x -> !x.equals(u) && g(x, "username").equalsIgnoreCase(un))) throw fail("The username has already been taken.");
            if (!r.s("age").isEmpty() && !r.s("age").matches("\\d{1,3}")) throw fail("The age must be a number.");
            for (String[] k : new String[][] {{"first_name", "first_name"}, {"last_name", "last_name"}, {"user_name", "username"}, {"age", "age"},
                    {"phone", "phone"}, {"announcement", "announcement"}, {"spl_promotion", "spl_promotion"}})
                if (r.p.containsKey(k[0]) && !(k[0].equals("user_name") && un.isEmpty())) u.addProperty(k[1], r.s(k[0]));
            return ok("Profile updated");
        });
        s.on("change_password", r -> {
            JsonObject u = user(s, r);
            if (!is(u, "password", r.p.getOrDefault("current_password", ""))) throw fail("The current password is incorrect.");
            String pw = r.p.getOrDefault("password", "");
            if (pw.length() < 6) throw fail("The password must be at least 6 characters.");
            if (!pw.equals(r.p.getOrDefault("password_confirmation", ""))) throw fail("The password confirmation does not match.");
            u.addProperty("password", pw);
            return ok("Password changed");
        });
        s.on("change_email", r -> {
            JsonObject u = user(s, r);
            String email = r.s("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("The email must be a valid email address.");
            if (is(u, "social_type", "0") && !is(u, "password", r.p.getOrDefault("password", ""))) throw fail("The password is incorrect.");
            if (s.rows("users").anyMatch(x -> !x.equals(u) && g(x, "email").equalsIgnoreCase(email))) throw fail("The email has already been taken.");
            u.addProperty("email", email);
            return ok("Email changed");
        });
        s.on("delete_account", r -> {
            String uid = g(user(s, r), "id");
            s.remove("users", u -> is(u, "id", uid));
            for (String t : new String[] {"enrolments", "wishlist", "progress", "notes", "quiz_results"}) s.remove(t, x -> is(x, "user_id", uid));
            return ok("Account deleted");
        });
        s.on("upload_image", r -> {
            JsonObject u = s.find("users", "id", r.s("user_id"));
            byte[] img = r.files.get("cimage");
            if (u == null || img == null || img.length == 0) {
                String msg = u == null ? "Unknown user." : "No image was sent.";
                throw new Fail(422, obj("status", false, "errors", obj("message", msg)));
            }
            String path = s.store(img, r.fileNames.get("cimage"));
            u.addProperty("user_image", path);
            return ok(obj("profile_image_url", s.url(path)));
        });
        s.on("social_check", r -> { throw fail("Social sign-in is not available."); });
        s.on("social_login", r -> { throw fail("Social sign-in is not available."); });
        s.on("social_register", r -> { throw fail("Social sign-in is not available."); });
    }

    // ---- pages and files the server hands out ----

    static void pages(StubServer s) {
        s.on("/course", r -> {
            JsonObject c = s.need("courses", "course_id", r.arg(0));
            return Raw.html(g(c, "course_name"), "<p>" + g(c, "course_description") + "</p>");
        });
        s.on("/quiz", r -> {
            JsonObject q = s.need("quiz_questions", "question_id", r.arg(0));
            return Raw.html("Question " + g(q, "chapter_number"), "<p>" + g(q, "question_text") + "</p>");
        });
        s.on("/media", r -> {
            String f = r.arg(0);
            if (f.endsWith(".pdf")) return new Raw(200, "application/pdf", pdf(f.replace(".pdf", ""), "A document of the course."));
            if (f.endsWith(".wav")) return new Raw(200, "audio/wav", wav());
            if (f.endsWith(".html")) return Raw.html(f.replace(".html", ""), "<video controls src=\"/media/" + f.replace(".html", ".mp4") + "\"></video>");
            return new Raw(200, "video/mp4", new byte[0]);
        });
        s.on("/notes", r -> {
            StringBuilder csv = new StringBuilder("date,lecture_id,notes\n");
            notes(s, r.arg(1), r.arg(0), r.arg(2).replace(".csv", "")).forEach(n -> csv.append(g(n, "date")).append(',').append(g(n, "lecture_id"))
                    .append(",\"").append(g(n, "notes").replace("\"", "\"\"")).append("\"\n"));
            return new Raw(200, "text/csv", csv.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        s.on("/certificate", r -> {
            JsonObject c = s.need("courses", "course_id", r.arg(0)), u = s.need("users", "id", r.arg(1).replace(".pdf", ""));
            if (percent(s, g(u, "id"), c) < 100) throw new Fail(404, err("The course is not completed."));
            return new Raw(200, "application/pdf", pdf("Certificate of completion", name(u) + " completed " + g(c, "course_name") + "."));
        });
        s.on("/report", r -> {
            String uid = r.arg(0).replace(".pdf", "");
            List<String> lines = new ArrayList<>();
            lines.add("Quiz report for " + name(s.need("users", "id", uid)));
            s.rows("quiz_results").filter(x -> is(x, "user_id", uid)).forEach(x -> lines.add(g(lecture(s, g(x, "lecture_id")), "lecture_name") + ": "
                    + g(x, "correct") + " correct, " + g(x, "incorrect") + " incorrect (" + g(x, "date") + ")"));
            return new Raw(200, "application/pdf", pdf(lines.toArray(new String[0])));
        });
    }
}
