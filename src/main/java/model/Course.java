/*
 * Builds one course card from a JSON object. Missing text fields become empty strings, and the
 * price defaults to "0".
 */
package model;

import org.json.JSONObject;

/**
 * A course card in a category strip of the home screen.
 */
public class Course {
    /**
     * The rating and the two flags are left non-final, unlike the identity fields, so they can be
     * changed after parsing.
     */
    public String rating;
    public boolean enrolled;
    public boolean wishlisted;
    private final String id;
    private final String name;
    private final String author;
    private final String price;
    private final String image;
    private final String shareUrl;

    public Course(JSONObject o) {
        id = o.optString("course_id");
        name = o.optString("course_name");
        author = o.optString("author");
        price = o.optString("price", "0");
        image = o.optString("course_image");
        shareUrl = o.optString("share_url");
        rating = o.optString("rating");
        // Only the exact text "1" counts, so "true" or a missing key gives false, unlike Category,
        // which also accepts "true".
        enrolled = o.optString("is_subscribed").equals("1");
        wishlisted = o.optString("is_wishlist").equals("1");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
