/*
 * Applies a successful answer edit locally. When the reply's status is true, it copies the edit
 * box text into the item at the stored position, dismisses the dialog and refreshes the list.
 */
package answers;

import android.app.Dialog;
import android.widget.EditText;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReplyResponseListener implements Listener<String> {        public final AnswerAdapter adapter;
    public final int position;
    public final EditText answerText;
    public final Dialog dialog;

    public ReplyResponseListener(AnswerAdapter adapter, int position, EditText answerText, Dialog dialog) {
        this.adapter = adapter;
        this.position = position;
        this.answerText = answerText;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(String response) {
        try {
            // A false status, or a reply that is not valid JSON, leaves the item text unchanged,
            // so the row keeps showing the old answer.
            if (new JSONObject(response).getBoolean("status")) {
                adapter.items.get(position).description = answerText.getText().toString();
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
