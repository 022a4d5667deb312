/*
 * Turns the curriculum response into the rows of a SectionAdapter. For each section it appends a
 * header row followed by that section's lectures, and at the end it attaches the adapter to the
 * fragment's list. The adapter is stored in CurriculumFragment's static field, where the static
 * lecture-navigation helpers read it. On a network error it clears curriculumLoaded, so the next
 * time the tab becomes visible the request is sent again.
 */
package app.courses;

import android.view.View;

import model.CurriculumItem;
import app.message.MessageUtil;
import app.request2.ApiCallback;
import app.ui.adapter.SectionAdapter;

import com.velmeto.guru.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CurriculumCallback implements ApiCallback {

    public final CurriculumFragment fragment;
    public final String courseId;

    public CurriculumCallback(final CurriculumFragment fragment, final String courseId) {
        this.fragment = fragment;
        this.courseId = courseId;
    }

    @Override
    public void onSuccess(String response) {
        // only proceed if the fragment is currently added
        if (!fragment.isAdded()) return;

        // The static adapter is replaced before the response is parsed. After a status-false or
        // malformed response, the helpers therefore see a new empty adapter.
        CurriculumFragment.sectionAdapter = new SectionAdapter(fragment.requireActivity(), courseId);

        try {
            final JSONObject json = new JSONObject(response);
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
                // Headers are numbered from one by section order, so a first section named Intro
                // becomes "SECTION 1 : Intro".
                header.sectionName = "SECTION " + (i + 1) + " : " + sectionName;
                adapter.lectures.add(header);
                // headerPositions records the list indices of header rows. With two lectures in
                // section one, the headers sit at 0 and 3.
                adapter.headerPositions.add(adapter.lectures.size() - 1);

                final JSONArray lectures = sectionObj.optJSONArray("lecture");
                if (lectures == null) continue;

                for (int j = 0; j < lectures.length(); j++) {

                    // lectureIndex is a field of the fragment and keeps counting across sections.
                    // After two lectures in section one, the first lecture of section two is
                    // number 3.
                    final CurriculumItem item =
                            CurriculumItem.fromJson(lectures.getJSONObject(j));

                    // assign sequential lecture number
                    item.lectureNumber = fragment.lectureIndex;

                    final SectionAdapter lectureAdapter = CurriculumFragment.sectionAdapter;

                    // remember where playable lectures sit in the list
                    if (item.preview) {
                        // The size is read before the add, so it equals the index the preview item
                        // is about to take.
                        lectureAdapter.lectureIndices.add(Integer.valueOf(lectureAdapter.lectures.size()));
                    }
                    lectureAdapter.lectures.add(item);

                    fragment.lectureIndex++;
                }
            }

            // attach adapter to list view
            fragment.listView.setAdapter(CurriculumFragment.sectionAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        fragment.curriculumLoaded = false;
        MessageUtil.show(R.string.pls_try, fragment.toolbarContainer);
    }
}
