/*
 * Parses the server's category array into categories, each with its prices, purchase flag and
 * nested course cards. It also packs one category into the argument Bundle for its full course
 * list.
 */
package model;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A course category with its bundle prices and the courses shown in its home-screen strip.
 */
public class Category {
    public boolean purchased;
    /**
     * The parser never sets this flag, so every parsed category starts unselected.
     */
    public boolean selected;
    private String id;
    private String name;
    private String description;
    private String fullPrice;
    private String finalPrice;
    /**
     * Created up front, so getCourses never returns null, even for a category without a courses
     * array.
     */
    private final ArrayList<Course> courses = new ArrayList<>();

    /**
     * getJSONObject throws JSONException when an element is not an object. Missing text fields
     * become "", and both prices default to "0".
     */
    public static ArrayList<Category> fromJson(JSONArray array) throws JSONException {
        ArrayList<Category> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Category category = new Category();
            category.id = o.optString("category_id");
            category.name = o.optString("category_name");
            category.description = o.optString("category_description");
            category.fullPrice = o.optString("full_price", "0");
            category.finalPrice = o.optString("final_price", "0");
            String purchased = o.optString("is_purchased");
            // The flag is true only for "true" in any case or for "1". Any other value, including
            // a missing key, gives false.
            category.purchased = purchased.equalsIgnoreCase("true") || purchased.equals("1");
            JSONArray courses = o.optJSONArray("courses");
            // The null test sits in the loop condition, so a category with no "courses" array
            // keeps an empty list.
            for (int j = 0; courses != null && j < courses.length(); j++) {
                category.courses.add(new Course(courses.getJSONObject(j)));
            }
            list.add(category);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, so anything the caller adds or removes changes this category.
     */
    public ArrayList<Course> getCourses() {
        return courses;
    }

    /**
     * The arguments CourseListFragment reads to list all courses of this category.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("which_list", "all_courses");
        bundle.putString("title", name);
        bundle.putString("selected_category_id", id);
        bundle.putString("fullPrice", fullPrice);
        bundle.putString("finalPrice", finalPrice);
        bundle.putString("catDescription", description);
        bundle.putBoolean("isPurchased", purchased);
        return bundle;
    }
}
