/*
 * Lists the students enrolled in a course and fetches them the first time the fragment becomes
 * visible to the user. onCreate reads the course id and font, and onCreateView binds the list,
 * empty text, progress bar and toolbar container. setUserVisibleHint sends the request. Its
 * StudentsResponseHandler fills students and installs a StudentsAdapter, which renders each
 * Student's name and a circle-cropped image.
 */
package app.courses;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.RequestCreator;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.util.ArrayList;

import app.models.Student;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.util.AppColors;
import app.util.CircleCropTransformation;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class StudentsFragment extends Fragment {

    public ListView listView;

    /**
     * Assigned by StudentsResponseHandler, which replaces it with a new list on each successful
     * reply.
     */
    public ArrayList<Student> students;
    public TextView emptyView;
    public MaterialProgressBar progressBar;
    public RelativeLayout toolbarContainer;

    /**
     * Created and attached to listView by the response handler, not by this fragment.
     */
    public StudentsAdapter adapter;
    /**
     * Loaded in onCreate and applied to the empty text and to each row's name, so it must exist
     * before any view is created.
     */
    public Typeface typeface;
    public String courseId;
    /**
     * Set as soon as the request is sent, whether or not it later succeeds, so a later visibility
     * change does not send another one.
     */
    public boolean loaded = false;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getArguments().getInt("position");
        // Arguments must be set before the fragment is created, because getArguments() returns
        // null otherwise and this line would throw.
        courseId = getArguments().getString("course_id");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint triggers a load. Hiding the fragment, or showing it again,
        // does nothing here.
        if (isVisibleToUser && !loaded) {
            ApiRequest request = new ApiUrlBuilder("STUDENTS_ENROLLED", courseId);
            request.progressCallback = new SectionProgressListener(this);
            request.method = 1;
            request.rootView = toolbarContainer;
            // The handler writes the parsed students and the new adapter back into this fragment's
            // fields.
            request.execute(getActivity(), App.getInstance().getRequestQueue(), new StudentsResponseHandler(this));
            loaded = true;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_listview, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyView = (TextView) rootView.findViewById(R.id.txtEmpty);
        progressBar = rootView.findViewById(R.id.progress);
        // Tints the indeterminate spinner with the app's theme colour instead of the layout
        // default.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        toolbarContainer = rootView.findViewById(R.id.container_toolbar);

        emptyView.setTypeface(typeface);

        return rootView;
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so getCount and getView read
     * that list's current contents.
     */
    public final class StudentsAdapter extends BaseAdapter {

        public LayoutInflater inflator;
        public ArrayList<Student> students;

        /**
         * Holder of the row currently being bound, reassigned on every getView call.
         */
        public ViewHolder holder;

        public StudentsAdapter(Context context, ArrayList<Student> students) {
            this.inflator = LayoutInflater.from(context);
            this.students = students;
        }

        @Override
        public final int getCount() {
            return students.size();
        }

        @Override
        public final Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Item ids are just positions, so they do not stay tied to a student if the list
            // changes.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A row is inflated only when no recycled view is offered. The holder stored in the
            // tag lets recycled rows skip findViewById.
            if (view == null) {
                view = inflator.inflate(R.layout.students_enrolled_repeat_item, parent, false);

                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.author_img);
                holder.nameView = (TextView) view.findViewById(R.id.author_name);
                holder.nameView.setTypeface(typeface);

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            holder.nameView.setText(students.get(position).name);

            // Loaded through the app's Picasso instance and circle-cropped. A light grey colour
            // stands in while loading and on error. Loading into a recycled ImageView replaces
            // that view's earlier request, so a row does not show a previous student's image.
            RequestCreator imageRequest = App.getImageLoader().load(students.get(position).imageUrl);
            imageRequest.transform(new CircleCropTransformation());
            imageRequest.placeholder(R.color.bg_lite_gray);
            imageRequest.error(R.color.bg_lite_gray);
            imageRequest.into(holder.imageView, null);

            return view;
        }

        public final class ViewHolder {
            public ImageView imageView;
            public TextView nameView;
        }

    }

}
