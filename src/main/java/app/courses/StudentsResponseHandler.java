/*
 * Parses the enrolled-students reply for a StudentsFragment. If the fragment is still added and
 * the status reads "true" in any case, the "result" field is parsed as an array of students. It
 * shows "No Students" or hides the empty text, and sets a StudentsAdapter over fragment.students
 * on the list. A network error shows a retry message in the fragment's toolbar container.
 */
package app.courses;

import android.view.View;

import com.velmeto.guru.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.MessageUtil;
import app.models.Student;
import com.android.volley.VolleyError;
import app.request2.ApiCallback;

public final class StudentsResponseHandler implements ApiCallback {
    public final StudentsFragment fragment;

    public StudentsResponseHandler(StudentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {

        // check if the fragment is attached
        if ( !fragment.isAdded() ) {
            // The reply is dropped, because the fragment's views and activity cannot be relied on
            // here.
            return;
        }

        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equalsIgnoreCase("true")) {
                fragment.students = new ArrayList<>();

                // The result is read as text and then parsed again as an array, so the field's
                // value must be array text.
                String result = object.getString("result");
                JSONArray jsonArray = new JSONArray(result);
                fragment.students.clear();

                if (jsonArray.length() == 0) {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setText("No Students");
                } else {
                    fragment.emptyView.setVisibility(View.GONE);
                    fragment.emptyView.setText("");
                }
                // Each entry needs student_name and student_imag keys. A missing key throws
                // JSONException, which stops the loop and keeps the students added so far.
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String studentName = jsonObject.getString("student_name");
                    String studentImg = jsonObject.getString("student_imag");

                    jsonObject.getString("student_id");
                    fragment.students.add(new Student(studentName, studentImg));
                    // The adapter is attached only while an activity exists, because its inflater
                    // is created from that context.
                    if (fragment.getActivity() != null) {
                        fragment.adapter = fragment.new StudentsAdapter(fragment.getActivity(), fragment.students);
                        fragment.listView.setAdapter(fragment.adapter);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(VolleyError error) {
        MessageUtil.show(R.string.pls_try, fragment.toolbarContainer);
    }
}
