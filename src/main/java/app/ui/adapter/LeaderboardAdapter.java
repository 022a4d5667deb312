/*
 * Lists leaderboard sections, each showing a category name and an expandable panel with score and
 * rank. Tapping a row flips the section's expanded flag through SectionToggleListener, which asks
 * this adapter to rebind just that row. The bind then sets the arrow icon and panel visibility
 * from the flag. Expanded state lives on the Section objects, so it survives view recycling.
 */
package app.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.util.ArrayList;

import model.Section;

public final class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by all instances and loaded once from the application context, since this adapter is
     * given no context of its own.
     */
    public static Typeface typeface;
    public ArrayList<Section> items;


    /**
     * The list is kept as given, not copied, so later changes to it show after a notify call.
     */
    public LeaderboardAdapter(ArrayList<Section> items) {
        this.items = items;
        if (typeface == null) {
            typeface = Typeface.createFromAsset(App.getAppContext().getAssets(), "OpenSans-Regular.ttf");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_leader_board_item, parent, false);
        return new LeaderboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every field of the holder is set on each bind, because a recycled row may still show
        // another section.
        LeaderboardViewHolder holder = (LeaderboardViewHolder) viewHolder;
        Section item = items.get(position);

        // setup item
        holder.itemView.setOnClickListener(new SectionToggleListener(this,
                item, position));

        // setup view
        holder.categoryNameView.setTypeface(typeface);
        holder.scoreTitleView.setTypeface(typeface);
        holder.scoreView.setTypeface(typeface);
        holder.rankTitleView.setTypeface(typeface);
        holder.rankView.setTypeface(typeface);

        // Null text fields are shown as empty strings, so a recycled row never keeps the previous
        // section's values.
        holder.rankView.setText((item.rank != null) ? item.rank : "");
        holder.scoreView.setText((item.score != null) ? item.score : "");
        holder.categoryNameView.setText((item.categoryName != null) ? item.categoryName : "");
        // Expanded sections show ic_arrow_right and a visible panel. Collapsed ones show
        // ic_arrow_down and a GONE panel that takes no space.
        holder.expandImage.setImageResource((item.expanded) ? R.drawable.ic_arrow_right : R.drawable.ic_arrow_down);
        holder.contentLayout.setVisibility((item.expanded) ? View.VISIBLE : View.GONE);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the adapter position, so they follow a row's place in the list, not its section.
        return position;
    }

    public static final class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        public final TextView categoryNameView;
        public final ImageView expandImage;
        public final ConstraintLayout contentLayout;
        public final TextView scoreTitleView;
        public final TextView rankTitleView;
        public final TextView scoreView;
        public final TextView rankView;
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public LeaderboardViewHolder(View v) {
            super(v);
            categoryNameView = v.findViewById(R.id.txtCategoryName);
            expandImage = v.findViewById(R.id.imgExpand);
            contentLayout = v.findViewById(R.id.layoutContent);
            scoreTitleView = v.findViewById(R.id.txtTitleScore);
            rankTitleView = v.findViewById(R.id.txtTitleRank);
            scoreView = v.findViewById(R.id.txtScore);
            rankView = v.findViewById(R.id.txtRank);
        }
    }
}
