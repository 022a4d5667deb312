/*
 * Parses the enrolled course's contents reply into a flat list of section headers and lectures,
 * and shows it through the fragment's CourseAdapter. Each section adds one header item, followed
 * by one item per lecture that carries its own resource lists and a running index from
 * fragment.tabIndex. It then stores the course percentage, the completion flag and the certificate
 * URL on the fragment, passes the quiz state to detailListener, and toggles the activity's
 * completed icon. The callback writes straight into the fragment's public fields, so those lists
 * and views must exist before the reply arrives.
 */
package app.courses;

import android.view.View;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;

import model.CourseActivityCallback;
import model.CourseItem;
import app.request2.ApiCallback;
import app.util.UiUtils;

public final class CourseDetailResponse implements ApiCallback {

    public final EnrolledCourseFragment fragment;

    public CourseDetailResponse(EnrolledCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(String response) {
        // A detached fragment ignores the reply.
        if (fragment.isAdded()) {
            try {
                JSONObject jo = new JSONObject(response);
                String status = jo.getString("status");
                // Any other status leaves the existing items and adapter as they were.
                if (status.equalsIgnoreCase("true")) {
                    String resultData  = jo.getString("result");

                    // The lists are cleared first, so a reload replaces the items instead of
                    // appending to them.
                    fragment.lectureItems.clear();
                    fragment.nameList.clear();
                    fragment.urlList.clear();
                    fragment.typeList.clear();
                    JSONArray resultArray = new JSONArray(resultData);
                    if (resultArray.length() == 0) {
                        fragment.emptyText.setVisibility(View.VISIBLE);
                    } else {
                        fragment.emptyText.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject jo2 = resultArray.getJSONObject(i);
                        String sectionName = jo2.getString("section_name");
                        int x = i + 1;
                        // Header labels count from 1: the section at index 0 named Basics becomes
                        // "SECTION 1 : Basics".
                        fragment.lectureItems.add(new CourseItem("SECTION " + x + " : " + sectionName));
                        String lecture = jo2.getString("lecture");
                        JSONArray lectureArray = new JSONArray(lecture);
                        for (int j = 0; j < lectureArray.length(); j++) {
                            JSONObject jo3 = lectureArray.getJSONObject(j);

                            // Every key here, and resources_array below, is read as required, so
                            // one missing key throws JSONException and ends the whole parse,
                            // leaving lectureItems partly filled and no new adapter.
                            String lectureName = jo3.getString("lecture_name");
                            String lectureId = jo3.getString("lecture_id");
                            String sectionId = jo3.getString("section_id");
                            String lectureContent = jo3.getString("lecture_content");
                            String duration = jo3.getString("video_duration/no_of_pages");
                            String type = jo3.getString("type");
                            String url = jo3.getString("url");
                            String status2 = jo3.getString("status");
                            String lectureOrder = jo3.getString("lecture_order");
                            String youtubeId = jo3.getString("youtube_id");

                            // Each lecture gets fresh lists so its CourseItem keeps its own
                            // resources; after the loop the fragment fields point at the last
                            // lecture's lists.
                            fragment.nameList = new ArrayList<>();
                            fragment.urlList = new ArrayList<>();
                            fragment.typeList = new ArrayList<>();
                            // Entry k of urlList, nameList and typeList describes the same
                            // resource, so the three lists stay the same length.
                            if (jo3.getJSONArray("resources_array").length() != 0) {
                                JSONArray ja = jo3.getJSONArray("resources_array");
                                for (int k = 0; k < jo3.getJSONArray("resources_array").length(); k++) {
                                    JSONObject jo4 = ja.getJSONObject(k);
                                    String urlRes = jo4.getString("link");
                                    String fileName = jo4.getString("file_name");
                                    String linkOrFile = jo4.getString("is_link");
                                    fragment.urlList.add(urlRes);
                                    fragment.nameList.add(fileName);
                                    fragment.typeList.add(linkOrFile);
                                }
                            }

                            fragment.lectureItems.add(new CourseItem(fragment.tabIndex, lectureName, status2, lectureId, url, type, duration,
                                    lectureContent, fragment.urlList, fragment.nameList, lectureOrder, sectionId, fragment.typeList, youtubeId));
                            // tabIndex is not reset in this callback and counts lectures only,
                            // skipping headers; starting at 0, sections of 2 and 3 lectures give
                            // the lectures indexes 0 to 4.
                            fragment.tabIndex++;
                        }
                    }

                    fragment.coursePercentage = jo.getString("course_percentage");
                    fragment.courseCompleted = jo.getInt("course_completed");
                    fragment.certificateUrl = jo.getString("certificate_url");

                    // Both quiz keys are optional: when they are absent, quizCompleted is false
                    // and the URL is empty.
                    boolean quizCompleted = jo.optString("quiz_completed", "").equalsIgnoreCase("1");
                    String quizDownloadUrl = jo.optString("quiz_download_url", "");
                    CourseActivityCallback listener = fragment.detailListener;
                    // With no detailListener set, the quiz state is dropped.
                    if (listener != null) {
                        listener.setQuizState(quizCompleted, quizDownloadUrl);
                    }

                    // completedIcon is a static view on EnrolledCourseDetailActivity, shown only
                    // when course_completed is 1.
                    if (fragment.courseCompleted == 1) {
                        EnrolledCourseDetailActivity.completedIcon.setVisibility(View.VISIBLE);
                    } else {
                        EnrolledCourseDetailActivity.completedIcon.setVisibility(View.GONE);
                    }

                    // The adapter is only built while an activity is attached, because it needs
                    // that context.
                    if (fragment.getActivity() != null) {
                        fragment.courseAdapter = fragment.new CourseAdapter(fragment.getActivity(), fragment.lectureItems);
                        fragment.setListAdapter(fragment.courseAdapter);
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only logged; the user sees no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onError(VolleyError error) {
        // Any exception raised while showing the snackbar is caught and ignored, so the error
        // callback never throws.
        try {
            UiUtils.showSnackbar(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.pls_try));
        } catch (Exception e) {

        }
    }
}
