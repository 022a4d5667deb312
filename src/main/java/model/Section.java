/*
 * Parses leaderboard rows from a JSON array, keeping the rank, score and category name as text.
 */
package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A leaderboard row: the user's rank and score in one category. Rows start collapsed.
 */
public class Section {
    public String rank;
    public String score;
    public String categoryName;
    public boolean expanded;

    public static ArrayList<Section> parseList(JSONArray array) {
        ArrayList<Section> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Elements that are not JSON objects are skipped rather than thrown on, so the list
            // may be shorter than the array.
            if (o == null) continue;
            Section section = new Section();
            section.rank = o.optString("rank");
            section.score = o.optString("score");
            section.categoryName = o.optString("category_name");
            list.add(section);
        }
        return list;
    }
}
