/*
 * Shows a course's curriculum list and loads it the first time the fragment becomes visible to the
 * user, rather than when it is created. CurriculumCallback fills the static sectionAdapter and
 * attaches it to listView. The static helpers let other code ask whether lectures exist and move
 * to the next one without a reference to this fragment. Because the adapter is static, the helpers
 * see only the adapter most recently created.
 */
package app.courses;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.ui.adapter.SectionAdapter;
import app.util.AppColors;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CurriculumFragment extends androidx.fragment.app.Fragment {

    public ListView listView;
    public TextView emptyText;
    public MaterialProgressBar progressBar;

    // container views
    public RelativeLayout toolbarContainer;

    // number given to the next lecture
    public int lectureIndex = 1;

    // dynamic values
    public String courseId;

    // curriculum adapter, also used by the static helpers below
    public static SectionAdapter sectionAdapter;

    // state flag
    public boolean curriculumLoaded = false;

    /* -------------------------------------------------
     * lifecycle
     * ------------------------------------------------- */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments courseId becomes an empty string; otherwise it comes from the key
        // "courseId".
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getInt("position");
        }

        // read course id safely
        courseId = (bundle != null) ? bundle.getString("courseId") : "";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root =
                inflater.inflate(
                        R.layout.course_curriculum_fragment, container, false);

        // reset adapter reference
        if (sectionAdapter != null) {
            // Clearing the shared adapter when a view is created means the static helpers report
            // no curriculum until a new response has been parsed.
            sectionAdapter = null;
        }

        /* ---------- bind views ---------- */

        listView = (ListView) root.findViewById(R.id.listView);

        progressBar = (MaterialProgressBar) root.findViewById(R.id.progress);
        progressBar.setIndeterminateTintList(
                ColorStateList.valueOf(AppColors.primaryColor));

        emptyText = (TextView) root.findViewById(R.id.txtEmpty);
        toolbarContainer = (RelativeLayout) root.findViewById(R.id.container_toolbar);

        return root;
    }

    /* -------------------------------------------------
     * visibility handling
     * ------------------------------------------------- */

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The flag is set right after sending, not on success. Returning to the tab never
        // re-requests, unless the request failed.
        if (!isVisibleToUser || curriculumLoaded) return;

        // CurriculumCallback writes to emptyText, listView and toolbarContainer, so the view must
        // exist by the time the response or error arrives.
        final String id = courseId;
        final ApiRequest request = new ApiUrlBuilder(
                "CURRICULUM",
                id);
        request.method = 1;
        request.progressCallback = new VisibilityCallback(this);
        request.rootView = toolbarContainer;

        request.execute(getActivity(),
                App.getInstance().getRequestQueue(),
                new CurriculumCallback(this, id));

        curriculumLoaded = true;
    }

    public static boolean hasCurriculum() {
        // True only when an adapter exists and its hasNextLecture reports another lecture.
        return sectionAdapter != null && sectionAdapter.hasNextLecture();
    }

    public static boolean hasPreviousLecture() {
        // Needs an adapter with at least one preview lecture and a currentPosition of at least 1.
        // At 0 there is nothing earlier, so it returns false.
        return sectionAdapter != null
                && !sectionAdapter.lectureIndices.isEmpty()
                && sectionAdapter.currentPosition - 1 >= 0;
    }

    /**
     * Opens the adapter's next lecture from the given activity. It does nothing without an
     * adapter, and any exception is printed and swallowed.
     */
    public static void attachActivity(Activity activity) {
        try {
            // forward activity reference only if adapter exists
            if (sectionAdapter != null) {
                sectionAdapter.openNextLecture(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
