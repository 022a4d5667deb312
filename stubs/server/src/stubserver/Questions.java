package stubserver;

import static stubserver.Endpoints.name;
import static stubserver.Endpoints.owned;
import static stubserver.Endpoints.person;
import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.stream.Stream;

/** The stand-in server's Q&A endpoints (part of the backend stand-in, see StubServer). */
final class Questions {
    private Questions() {}

    static int num(JsonObject o, String k) { return Integer.parseInt(g(o, k)); }

    static JsonObject question(StubServer s, JsonObject q, boolean full) {
        JsonObject u = person(s, g(q, "user_id"));
        JsonObject cat = s.find("qa_categories", "id", g(q, "category_id")), sub = s.find("qa_sub_categories", "sub_cat_id", g(q, "sub_cat_id"));
        JsonObject v = obj("question_id", num(q, "question_id"), "user_id", num(q, "user_id"), "user_image", s.url(g(u, "user_image")), "user_name", name(u),
                "question_title", g(q, "question_title"), "question_description", g(q, "question_description"), "category", g(cat, "name"),
                "sub_category", g(sub, "sub_name"), "answer_count", s.rows("answers").filter(a -> is(a, "question_id", g(q, "question_id"))).count(),
                "created_date", g(q, "created_date"));
        if (full) {
            v.addProperty("view_count", g(q, "view_count"));
            v.addProperty("category_id", g(q, "category_id"));
            v.addProperty("sub_cat_id", g(q, "sub_cat_id").isEmpty() ? "0" : g(q, "sub_cat_id"));
            v.add("files", arr(q.getAsJsonArray("file_ids").asList().stream().map(id -> s.find("qa_files", "file_id", id.getAsString()))
                    .filter(f -> f != null).map(f -> obj("file_id", num(f, "file_id"), "filename", g(f, "filename"), "file_url_to_download", s.url(g(f, "path"))))));
        }
        return v;
    }

    static Stream<JsonObject> newest(StubServer s, String search) {
        String q = search.toLowerCase();
        return s.rows("questions").filter(x -> (g(x, "question_title") + " " + g(x, "question_description")).toLowerCase().contains(q))
                .sorted(Comparator.comparingInt((JsonObject x) -> num(x, "question_id")).reversed());
    }

    static JsonObject list(StubServer s, Stream<JsonObject> qs, String pageNo) {
        return ok(obj("result", arr(page(qs, pageNo, 0, 10).stream().map(q -> question(s, q, false)))));
    }

    static void register(StubServer s) {
        s.on("question_list", r -> list(s, newest(s, r.s("search_text")), r.s("page_no")));
        s.on("questions", r -> list(s, newest(s, r.s("search_text")).filter(q -> is(q, "user_id", r.s("user_id"))), r.s("page_no")));
        s.on("question_detail", r -> {
            JsonObject q = s.need("questions", "question_id", r.s("question_id"));
            if (r.s("type").equals("2")) q.addProperty("view_count", String.valueOf(num(q, "view_count") + 1));
            return ok(arr(Stream.of(question(s, q, true))));
        });
        s.on("answer_list", r -> ok(arr(page(s.rows("answers").filter(a -> is(a, "question_id", r.s("question_id"))), r.s("page_no"), 0, 10).stream().map(a -> {
            JsonObject u = person(s, g(a, "user_id"));
            return obj("answer_id", num(a, "answer_id"), "user_id", num(a, "user_id"), "user_image", s.url(g(u, "user_image")), "user_name", name(u),
                    "created_date", g(a, "created_date"), "answer_text", g(a, "answer_text"));
        }))));
        s.on("post_answer", r -> {
            s.need("users", "id", r.s("user_id"));
            s.need("questions", "question_id", r.s("question_id"));
            if (r.s("reply_text").isEmpty()) throw fail("The answer is empty.");
            s.add("answers", obj("answer_id", s.nextId("answers", "answer_id"), "question_id", r.s("question_id"), "user_id", r.s("user_id"),
                    "answer_text", r.s("reply_text"), "created_date", today()));
            return ok();
        });
        s.on("update_answer", r -> {
            JsonObject a = owned(s, "answers", "answer_id", r.s("answer_id"), r.s("user_id"));
            if (r.s("reply_text").isEmpty()) throw fail("The answer is empty.");
            a.addProperty("answer_text", r.s("reply_text"));
            return ok();
        });
        s.on("delete_answer", r -> {
            owned(s, "answers", "answer_id", r.s("answer_id"), r.s("user_id"));
            s.remove("answers", a -> is(a, "answer_id", r.s("answer_id")));
            return ok();
        });
        s.on("delete_question", r -> {
            owned(s, "questions", "question_id", r.s("question_id"), r.s("user_id"));
            s.remove("questions", q -> is(q, "question_id", r.s("question_id")));
            s.remove("answers", a -> is(a, "question_id", r.s("question_id")));
            return ok();
        });
        s.on("category", r -> ok(s.t("qa_categories")));
        s.on("sub_category", r -> ok(arr(s.rows("qa_sub_categories").filter(x -> is(x, "cat_id", r.s("category_id"))))));
        s.on("upload", r -> {
            s.need("users", "id", r.s("user_id"));
            byte[] b = r.files.get("qfiles");
            if (b == null || b.length == 0) throw fail("No file was sent.");
            String id = s.nextId("qa_files", "file_id");
            s.add("qa_files", obj("file_id", id, "user_id", r.s("user_id"), "filename", r.fileNames.get("qfiles"), "path", s.store(b, r.fileNames.get("qfiles"))));
            return obj("status", true, "file_id", Integer.parseInt(id));
        });
        s.on("delete_file", r -> {
            owned(s, "qa_files", "file_id", r.s("file_id"), r.s("user_id"));
            s.remove("qa_files", f -> is(f, "file_id", r.s("file_id")));
            s.rows("questions").forEach(q -> q.getAsJsonArray("file_ids").remove(new JsonPrimitive(r.s("file_id"))));
            return ok();
        });
        s.on("submit_question", r -> {
            String uid = r.s("user_id");
            s.need("users", "id", uid);
            if (r.s("question_title").isEmpty()) throw fail("The question title is required.");
            s.need("qa_categories", "id", r.s("category_id"));
            if (!r.s("sub_cat_id").isEmpty() && !is(s.need("qa_sub_categories", "sub_cat_id", r.s("sub_cat_id")), "cat_id", r.s("category_id")))
                throw fail("The sub-category does not belong to the category.");
            JsonArray files = new JsonArray();
            for (String f : Endpoints.ids(r.s("file_ids"))) {
                if (!is(s.need("qa_files", "file_id", f), "user_id", uid)) throw fail("File " + f + " is not yours.");
                files.add(f);
            }
            JsonObject q = r.s("question_id").isEmpty() ? s.add("questions", obj("question_id", s.nextId("questions", "question_id"), "user_id", uid,
                    "view_count", "0", "created_date", today())) : owned(s, "questions", "question_id", r.s("question_id"), uid);
            q.addProperty("question_title", r.s("question_title"));
            q.addProperty("question_description", r.s("description"));
            q.addProperty("category_id", r.s("category_id"));
            q.addProperty("sub_cat_id", r.s("sub_cat_id"));
            if (q.has("file_ids")) q.getAsJsonArray("file_ids").forEach(f -> { if (!files.contains(f)) files.add(f); });
            q.add("file_ids", files);
            return ok(arr(Stream.of(question(s, q, false))));
        });
    }
}
