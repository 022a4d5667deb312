package stubserver;

import static stubserver.Endpoints.name;
import static stubserver.Endpoints.percent;
import static stubserver.StubServer.*;

import com.google.gson.JsonObject;

/** The stand-in server's membership, business and checkout endpoints (part of the backend stand-in, see StubServer). */
final class Business {
    private Business() {}

    /** A checkout page: the stand-in takes no payment, so every checkout answers unpaid. */
    static Raw unpaid(String what) {
        return Raw.html("Payment not completed", "<p>" + what + "</p><p>Status: unpaid. This test server takes no payments.</p>");
    }

    static JsonObject profileInfo(StubServer s, JsonObject u) {
        return obj("id", g(u, "id"), "first_name", g(u, "first_name"), "last_name", g(u, "last_name"), "username", g(u, "username"),
                "email", g(u, "email"), "user_image", s.url(g(u, "user_image")), "active_status", g(u, "active_status"));
    }

    /** The business owner (business_id) and one of its users (user_id). */
    static JsonObject member(StubServer s, Req r) {
        JsonObject owner = s.need("users", "id", r.s("business_id")), u = s.need("users", "id", r.s("user_id"));
        if (is(owner, "business_plan", "0")) throw fail("No business package is active.");
        if (!is(u, "business_id", g(owner, "id"))) throw fail("This user does not belong to your business.");
        return u;
    }

    static void saveUser(StubServer s, Req r, JsonObject u) {
        StringBuilder msgs = new StringBuilder();
        if (r.s("first_name").isEmpty()) msgs.append("The first name field is required.\n");
        String pw = r.p.getOrDefault("password", "");
        if (!pw.isEmpty() && pw.length() < 6) msgs.append("The password must be at least 6 characters.\n");
        if (!pw.equals(r.p.getOrDefault("password_confirmation", ""))) msgs.append("The password confirmation does not match.\n");
        if (msgs.length() > 0) {
            com.google.gson.JsonArray inner = new com.google.gson.JsonArray();
            for (String m : msgs.toString().split("\n")) inner.add(m);
            com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
            errors.add(inner);
            throw new Fail(422, obj("status", false, "errors", errors, "status_msg", inner.get(0).getAsString()));
        }
        u.addProperty("first_name", r.s("first_name"));
        u.addProperty("last_name", r.s("last_name"));
        if (!pw.isEmpty()) u.addProperty("password", pw);
        u.addProperty("active_status", r.s("status").equals("0") ? "0" : "1");
    }

    static void register(StubServer s) {
        s.on("membership", r -> {
            JsonObject u = r.s("user_id").isEmpty() ? obj("membership", "0", "business_plan", "0") : s.need("users", "id", r.s("user_id"));
            JsonObject res = ok(arr(s.rows("memberships").map(m -> obj("membership_type", g(m, "membership_type"), "membership_id", g(m, "membership_id"),
                    "membership info", obj("membership_name", g(m, "membership_name"), "membership_description", g(m, "membership_description"),
                            "membership_sub_id", g(m, "membership_sub_id"), "membership_price", g(m, "membership_price"),
                            "membership_status", is(u, "membership", g(m, "membership_id")) ? "1" : "0")))));
            res.addProperty("membership", g(u, "membership"));
            res.addProperty("business_plan", g(u, "business_plan"));
            return res;
        });
        s.on("membership_details", r -> {
            JsonObject u = s.need("users", "id", r.s("user_id"));
            JsonObject m = s.find("memberships", "membership_id", g(u, "membership"));
            if (m == null) throw fail("You have no membership.");
            String bought = s.rows("payments").filter(p -> is(p, "user_id", g(u, "id")) && is(p, "kind", "membership") && is(p, "item_id", g(m, "membership_id")))
                    .map(p -> g(p, "date")).reduce((a, b) -> b).orElse(today());
            java.time.LocalDate d = java.time.LocalDate.parse(bought);
            return ok(obj("membership_id", g(m, "membership_id"), "membership_name", g(m, "membership_name"), "membership_type", g(m, "membership_type"),
                    "membership_description", g(m, "membership_description"), "membership_price", g(m, "membership_price"), "membership_status", "Active",
                    "purchase_date", bought, "renew_date", (g(m, "membership_type").equals("yearly") ? d.plusYears(1) : d.plusMonths(1)).toString()));
        });
        s.on("cancel_membership", r -> {
            JsonObject u = s.need("users", "id", r.s("user_id"));
            if (is(u, "membership", "0") || !is(u, "membership", r.s("membership_id"))) throw fail("This membership is not active.");
            u.addProperty("membership", "0");
            s.add("cancellations", obj("user_id", g(u, "id"), "membership_id", r.s("membership_id"), "date", today()));
            return obj("status", true, "message", "Your membership has been cancelled.");
        });
        s.on("buy_membership", r -> {
            JsonObject m = s.need("memberships", "membership_id", r.arg(1));
            s.need("users", "id", r.arg(0));
            return unpaid(g(m, "membership_name") + " membership, " + g(m, "membership_price"));
        });
        s.on("package_list", r -> ok(s.t("packages")));
        s.on("checkout", r -> {
            JsonObject p = s.need("packages", "pakcage_id", r.arg(1));
            s.need("users", "id", r.arg(0));
            return unpaid(g(p, "pakcage_name") + " business package, " + g(p, "pakcage_currency") + " " + g(p, "pakcage_price"));
        });
        s.on("course_purchase", r -> {
            JsonObject c = s.need("courses", "course_id", r.arg(0));
            s.need("users", "id", r.arg(1));
            return unpaid(g(c, "course_name") + ", " + g(c, "price"));
        });
        s.on("category_purchase", r -> {
            JsonObject c = s.need("categories", "category_id", r.arg(0));
            s.need("users", "id", r.arg(1));
            return unpaid("All courses of " + g(c, "category_name") + ", " + g(c, "final_price"));
        });
        s.on("user_list", r -> ok(arr(page(s.rows("users").filter(u -> is(u, "business_id", r.s("business_id"))), r.s("page_no"), 0, 10).stream()
                .map(u -> obj("user_id", g(u, "id"), "user_name", name(u), "user_image", s.url(g(u, "user_image")), "email", g(u, "email"), "status", g(u, "active_status"))))));
        s.on("profileinfo", r -> ok(profileInfo(s, s.need("users", "id", r.s("user_id")))));
        s.on("business_courses", r -> {
            if (is(s.need("users", "id", r.s("business_id")), "business_plan", "0")) throw fail("No business package is active.");
            return obj("status", true, "result", obj("result", arr(s.rows("courses").map(c -> obj("course_id", g(c, "course_id"),
                    "course_title", g(c, "course_name"), "course_image", s.url(g(c, "course_image")))))));
        });
        s.on("assigned_courses", r -> {
            JsonObject u = member(s, r);
            return ok(arr(page(s.rows("enrolments").filter(e -> is(e, "user_id", g(u, "id")) && is(e, "assigned_by", r.s("business_id"))), r.s("page_no"), 0, 10)
                    .stream().map(e -> {
                        JsonObject c = s.need("courses", "course_id", g(e, "course_id"));
                        return obj("course_id", g(c, "course_id"), "course_title", g(c, "course_name"), "course_image", s.url(g(c, "course_image")),
                                "course_percentage", String.valueOf(percent(s, g(u, "id"), c)), "assigned_date", g(e, "date"), "course_sub_title", g(c, "course_description"));
                    })));
        });
        s.on("assign_course", r -> {
            JsonObject u = member(s, r);
            s.need("courses", "course_id", r.s("course_id"));
            if (Endpoints.enrolled(s, g(u, "id"), r.s("course_id"))) throw fail("The course is already assigned.");
            s.enrol(g(u, "id"), r.s("course_id"));
            s.rows("enrolments").filter(e -> is(e, "user_id", g(u, "id")) && is(e, "course_id", r.s("course_id"))).forEach(e -> e.addProperty("assigned_by", r.s("business_id")));
            return ok("Course assigned");
        });
        s.on("delete_user", r -> {
            JsonObject u = member(s, r);
            s.remove("users", x -> x.equals(u));
            for (String t : new String[] {"enrolments", "wishlist", "progress", "notes", "quiz_results"}) s.remove(t, x -> is(x, "user_id", g(u, "id")));
            return obj("status", true, "message", name(u) + " has been deleted.");
        });
        s.on("add_user", r -> {
            JsonObject owner = s.need("users", "id", r.s("business_id"));
            if (is(owner, "business_plan", "0")) throw fail("No business package is active.");
            if (!r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("The email must be a valid email address.");
            if (r.s("username").isEmpty() || r.p.getOrDefault("password", "").isEmpty()) throw fail("The username and password fields are required.");
            if (s.rows("users").anyMatch(x -> g(x, "email").equalsIgnoreCase(r.s("email")))) throw fail("The email has already been taken.");
            if (s.rows("users").anyMatch(x -> g(x, "username").equalsIgnoreCase(r.s("username")))) throw fail("The username has already been taken.");
            JsonObject u = obj("id", s.nextId("users", "id"), "username", r.s("username"), "email", r.s("email"), "age", "", "phone", "", "user_image", "",
                    "social_type", "0", "announcement", "1", "spl_promotion", "0", "for_all", "0", "membership", "0", "business_plan", "0", "business_id", g(owner, "id"));
            saveUser(s, r, u);
            s.add("users", u);
            return obj("status", true, "user_id", g(u, "id"), "status_msg", "User added");
        });
        s.on("edit_user", r -> {
            saveUser(s, r, member(s, r));
            return obj("status", true, "status_msg", "User updated");
        });
    }
}
