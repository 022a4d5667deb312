package app.courses;

import android.view.View;

import app.common.CurriculumItem;
import app.message.MessageUtil;
import app.request2.ApiCallback;
import app.ui.adapter.SectionAdapter;

import com.velmeto.guru.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the curriculum rows from the CURRICULUM response. Each section gets one header row,
 * followed by its lectures.
 */
public final class CurriculumCallback implements ApiCallback {

    public final CurriculumFragment fragment;
    public final String courseId;

    public CurriculumCallback(final CurriculumFragment fragment, final String courseId) {
        this.fragment = fragment;
        this.courseId = courseId;
    }

    @Override
    public void onSuccess(String response) {
        // The shared static adapter is replaced before the added check. A response that is then
        // ignored still discards the previous adapter.
        CurriculumFragment.sectionAdapter = new SectionAdapter(fragment.d0(), courseId);

        // only proceed if the fragment is currently added
        if (!fragment.B()) return;

        try {
            final JSONObject json = new JSONObject(response);
            // A missing or false status returns before setAdapter, so the list stays without an
            // adapter.
            if (!json.optBoolean("status", false)) return;

            final JSONArray result = json.optJSONArray("result");
            if (result == null) return;

            // empty message visible when no sections exist
            fragment.emptyText.setVisibility(result.length() == 0 ? View.VISIBLE : View.GONE);

            for (int i = 0; i < result.length(); i++) {

                final JSONObject sectionObj = result.getJSONObject(i);
                final String sectionName = sectionObj.getString("section_name");

                // add a section header row and remember its position
                final SectionAdapter adapter = CurriculumFragment.sectionAdapter;
                final CurriculumItem header = new CurriculumItem();
                header.viewType = 1;
                // Example: a first section named Intro becomes "SECTION 1 : Intro".
                header.title = "SECTION " + (i + 1) + " : " + sectionName;
                adapter.items.add(header);
                adapter.sectionPositions.add(adapter.items.size() - 1);

                final JSONArray lectures = sectionObj.optJSONArray("lecture");
                // A section without a lecture array keeps its header and adds no rows.
                if (lectures == null) continue;

                for (int j = 0; j < lectures.length(); j++) {

                    final CurriculumItem item =
                            CurriculumItem.fromJson(lectures.getJSONObject(j));

                    // assign sequential lecture number
                    item.lectureNumber = fragment.lectureIndex;

                    final SectionAdapter lectureAdapter = CurriculumFragment.sectionAdapter;

                    // remember where playable lectures sit in the list
                    if (item.playable) {
                        // The size is read before the add, so it equals the index the item is
                        // about to take.
                        lectureAdapter.playablePositions.add(Integer.valueOf(lectureAdapter.items.size()));
                    }
                    lectureAdapter.items.add(item);

                    // lectureIndex is not reset here. If section 1 has 3 lectures, section 2
                    // starts at 4.
                    fragment.lectureIndex++;
                }
            }

            // attach adapter to list view
            fragment.listView.setAdapter(CurriculumFragment.sectionAdapter);

        } catch (Exception e) {
            // A parse failure, such as a missing section_name, keeps the rows added so far and
            // skips setAdapter.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(n1.v_2 error) {
        MessageUtil.show(R.string.pls_try, fragment.toolbarContainer);
    }
}
