/*
 * Shows a vertical list of course categories, each row holding its own horizontal course list
 * backed by a CourseAdapter. The constructor sets up the given RecyclerView and attaches itself,
 * so creating the adapter is enough to display it. On each bind, the row's nested adapter is
 * refilled with that category's courses. Either the inner list or an empty message is shown, and a
 * view-all target is wired to the shared listener through CategoryClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.util.ArrayList;

import app.util.AppColors;

import model.Callback;
import model.Category;
import model.Course;

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Receives the category when a row's view-all target is clicked. It is read at bind time, so a
     * listener set after rows are bound only reaches them once they rebind.
     */
    public Callback<Category> listener = null;
    public ArrayList<Category> categories;

    public CategoryAdapter(RecyclerView view, ArrayList<Category> categories) {
        context = view.getContext();
        this.categories = categories;
        // A null list is replaced with an empty one, so later size and get calls always have a
        // list to work on.
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }

        view.getContext();
        // orientation 1: vertical
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        // Nested scrolling is turned off so the vertical list does not compete with the inner
        // horizontal lists for scroll gestures.
        view.setNestedScrollingEnabled(false);
        view.setLayoutManager(layoutManager);
        view.setHasFixedSize(true);
        view.addItemDecoration(App.createDivider(R.color.litegraybg, 20.0F));
        view.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        return (categories != null) ? categories.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.layout_home_cat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        // The holder can be a recycled row that showed another category, so every view below is
        // set again and nothing keeps the old values.
        Category category = categories.get(position);
        Callback<Category> listener = this.listener;

        ArrayList<Course> list = category.getCourses();

        // The nested adapter's list is created once if missing, then cleared and refilled rather
        // than replaced, so a recycled row drops the previous category's courses before it shows
        // these.
        if (holder.lectureAdapter.courses == null) {
            holder.lectureAdapter.courses = new ArrayList<>();
        }
        holder.lectureAdapter.courses.clear();
        holder.lectureAdapter.courses.size();
        holder.lectureAdapter.courses.addAll(list);
        // A full refresh is needed because the whole course list of the row may have changed.
        holder.lectureAdapter.notifyDataSetChanged();

        // An empty course list hides the inner list and shows the empty message in its place, and
        // the reverse when there are courses.
        boolean isEmpty = category.getCourses().isEmpty();
        holder.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        holder.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        // change view all border/background color
        GradientDrawable drawable = (GradientDrawable) holder.viewAllView.getBackground();
        drawable.setStroke(1, AppColors.accent);
        drawable.setColor(AppColors.accent);

        holder.titleView.setText(category.getName());
        // The view-all target only shows with more than three courses. For example, 3 courses give
        // INVISIBLE, which keeps its space in the layout, while 4 give VISIBLE.
        holder.rippleLayout.setVisibility((category.getCourses().size() <= 3) ? View.INVISIBLE : View.VISIBLE);
        // A new click listener per bind captures the current listener and category, so a recycled
        // row reports the category it now shows.
        holder.rippleLayout.setOnClickListener(new CategoryClickListener(listener, category, position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are the adapter position, so a row's id follows its place in the list, not its
        // category.
        return position;
    }

    /**
     * Looks up the row's views once. It also builds the nested course adapter, which attaches
     * itself to the row's inner RecyclerView when constructed.
     */
    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView viewAllView;
        public final View rippleLayout;
        public final RecyclerView recyclerView;
        public final View emptyView;
        public CourseAdapter lectureAdapter;

        public CategoryViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.txtCategory);
            viewAllView = v.findViewById(R.id.txtViewAll);
            rippleLayout = v.findViewById(R.id.layoutRipple);
            recyclerView = v.findViewById(R.id.recycler);
            emptyView = v.findViewById(R.id.txtEmpty);
            lectureAdapter = new CourseAdapter(recyclerView);
        }
    }
}
