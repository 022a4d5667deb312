/*
 * When a delete response reports success, removes the entry at the captured position from the
 * adapter's items and from AskQuestionFragment's static selectedTags, then refreshes the adapter.
 * Responses without a true "status", and responses that fail to parse, change nothing.
 */
package answers;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import com.android.volley.Response;

import org.json.JSONObject;

public final class DeleteResponseListener implements Response.Listener<String> {
    public final int position;
    public final FileUploadAdapter adapter;

    public DeleteResponseListener(FileUploadAdapter fileUploadAdapter, int i) {
        this.adapter = fileUploadAdapter;
        this.position = i;
    }

    @Override
    public final void onResponse(String obj) {
        String response = (String) obj;
        try {
            // getBoolean throws when "status" is missing or not a boolean, and the catch below
            // absorbs that.
            if (new JSONObject(response).getBoolean("status")) {
                // Each list is bounds-checked on its own because the two can differ in length.
                // Position 3 in a two-element list removes nothing from that list.
                if (this.position >= 0 && this.position < this.adapter.items.size()) {
                    this.adapter.items.remove(this.position);
                }
                if (this.position >= 0 && this.position < AskQuestionFragment.selectedTags.size())
                {
                    AskQuestionFragment.selectedTags.remove(position);
                }
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
