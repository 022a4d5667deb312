/*
 * Holds one course row of the course lists, with every value kept as server text. A JSON parser
 * and a JSON writer cover the seven core fields, and two constructors fill the wider sets that
 * different lists need.
 */
package model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A course row of the course lists (all, search, filter, wishlist and enrolled courses). The
 * flags hold the server's "0"/"1" text.
 */
public class FavoriteItem {
    public String courseId;
    public String courseName;
    public String courseAuthor;
    public String courseImage;
    public String price;
    public String shareUrl;
    public String isWishlisted;
    public String rating;
    public String subscribed;
    public String description;
    public String completed;
    public String featured;

    public FavoriteItem() {
    }

    public FavoriteItem(String name, String author, String price, String image, String id, String rating,
                        String subscribed, String isWishlisted, String shareUrl, String description) {
        this.courseName = name;
        this.courseAuthor = author;
        this.price = price;
        this.courseImage = image;
        this.courseId = id;
        this.rating = rating;
        this.subscribed = subscribed;
        this.isWishlisted = isWishlisted;
        this.shareUrl = shareUrl;
        this.description = description;
    }

    /**
     * The parameter order differs from the other constructor: completed comes third and price
     * last. It delegates with subscribed set to null, then adds completed and featured.
     */
    public FavoriteItem(String name, String author, String completed, String image, String id,
                        String isWishlisted, String shareUrl, String rating, String description,
                        String featured, String price) {
        this(name, author, price, image, id, rating, null, isWishlisted, shareUrl, description);
        this.completed = completed;
        this.featured = featured;
    }

    /**
     * Reads only the seven core keys. The rating, subscribed, description, completed and featured
     * fields stay null, and missing keys become "".
     */
    public static FavoriteItem fromJson(JSONObject o) {
        FavoriteItem item = new FavoriteItem();
        item.courseId = o.optString("course_id");
        item.courseName = o.optString("course_name");
        item.courseAuthor = o.optString("author");
        item.courseImage = o.optString("course_image");
        item.price = o.optString("price");
        item.shareUrl = o.optString("share_url");
        item.isWishlisted = o.optString("is_wishlist");
        return item;
    }

    /**
     * Writes the same seven keys that fromJson reads, so a non-null row survives fromJson(new
     * JSONObject(toJson())). Key order in the output follows the HashMap and is unspecified.
     */
    public String toJson() {
        Map<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        map.put("course_name", courseName);
        map.put("author", courseAuthor);
        map.put("course_image", courseImage);
        map.put("price", price);
        map.put("share_url", shareUrl);
        map.put("is_wishlist", isWishlisted);
        return new JSONObject(map).toString();
    }

    public String getId() {
        return courseId;
    }

    public String getName() {
        return courseName;
    }

    public String getAuthor() {
        return courseAuthor;
    }

    public String getImage() {
        return courseImage;
    }

    public String getPrice() {
        return price;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getWishlisted() {
        return isWishlisted;
    }

    public String getRating() {
        return rating;
    }

    public String getCompleted() {
        return completed;
    }
}
