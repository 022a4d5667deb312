/*
 * Backs a ListView of a course curriculum in which section headers and lecture rows share one flat
 * list, and drives next and previous lecture navigation. getView picks a header or lecture layout
 * by checking headerPositions. currentPosition indexes lectureIndices. It is set when a preview
 * opens and when openNextLecture or openPreviousLecture moves; each of those finishes the given
 * activity and starts a quiz or lecture screen. Nothing here adds to lectures, headerPositions or
 * lectureIndices, so their contents must be set and kept consistent through the public fields.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.LectureDetailActivity;
import com.velmeto.guru.activity.QuizActivity;

import java.util.ArrayList;
import java.util.TreeSet;

import app.util.AppColors;
import fonts.IconFontLoader;

import model.CurriculumItem;

public final class SectionAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * Positions in lectures that render as section headers; any position not in this set renders
     * as a lecture row.
     */
    public final TreeSet<Integer> headerPositions = new TreeSet<Integer>();
    /**
     * One entry per row, headers included. Header entries only supply sectionName to the view.
     */
    public final ArrayList<CurriculumItem> lectures = new ArrayList<>();
    /**
     * Positions in lectures of the rows that navigation walks, in order. currentPosition is an
     * index into this list, not into lectures.
     */
    public final ArrayList<Integer> lectureIndices = new ArrayList<>();
    public Typeface typeface;
    /**
     * Forwarded as the course_id extra of every screen this adapter opens.
     */
    public String courseId = "";
    /**
     * A value of -1 means no lecture has been opened yet, so the next lecture is index 0 of
     * lectureIndices.
     */
    public int currentPosition = -1;
    public ViewHolder holder = null;

    public SectionAdapter(Context context, String courseId) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new typeface is created from assets for each adapter instance.
        typeface = Typeface.createFromAsset(context.getAssets(),
                "OpenSans-Regular.ttf");
        this.courseId = courseId;
    }

    public int getCount() {
        // The count includes header rows, since headers and lectures share one list.
        return lectures.size();
    }

    public Object getItem(int position) {
        return lectures.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Headers return 1 and lectures 0. Both must stay below the 2 from getViewTypeCount, and
     * ListView uses them to hand back only a recycled view of the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        // 1: section header, 0: lecture item
        return headerPositions.contains(position) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        holder = null;
        final int type = getItemViewType(position);

        // A new row is inflated only when ListView has none to recycle. The holder is stored as
        // the view's tag, so a recycled row skips the findViewById calls.
        if (v == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    v = inflater.inflate(R.layout.section_listview_item, null);
                    holder.titleView = (TextView) v.findViewById(R.id.chap_title);
                    holder.durationView = (TextView) v.findViewById(R.id.duration);
                    holder.typeLabelView = (TextView) v.findViewById(R.id.type_img);
                    holder.descriptionView = (TextView) v.findViewById(R.id.desc);
                    holder.expandArrowView = (TextView) v.findViewById(R.id.exp_arrow);
                    holder.previewView = (View) v.findViewById(R.id.preview);
                    holder.imageView = (ImageView) v.findViewById(R.id.img);

                    holder.durationView.setTypeface(typeface);
                    holder.descriptionView.setTypeface(typeface);
                    // The type glyph and expand arrow use the icon font, so their text is set from
                    // the fa_ string resources.
                    holder.typeLabelView.setTypeface(IconFontLoader.getTypeface(inflater.getContext()));
                    holder.expandArrowView.setTypeface(IconFontLoader.getTypeface(inflater.getContext()));
                    break;
                case 1:
                    v = inflater.inflate(R.layout.section_listview_header, null);
                    holder.headerView = (TextView) v.findViewById(R.id.textSeparator);
                    holder.headerView.setTypeface(typeface, Typeface.BOLD);
                    break;
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Headers and lectures both read the entry at the same position; a header only uses its
        // section name.
        final CurriculumItem item = lectures.get(position);
        switch (type) {
            case 0:
                holder.descriptionView.setText(item.getContent());
                // The preview target only shows for items whose preview flag is set.
                holder.previewView.setVisibility((item.preview) ? View.VISIBLE : View.GONE);

                holder.expandArrowView.setTextColor(AppColors.accent);
                holder.expandArrowView.setTextColor(AppColors.accent);
                holder.typeLabelView.setTextColor(AppColors.accent);

                // The type glyph and duration prefix come from the first match of a_2.d's result
                // against "text"/"txt", "pdf", "mp3"/"wav" and "mp4"/"youtube"/"htmlVideo",
                // ignoring case, before a_2.a is tried. For example, a pdf match with duration
                // "12" shows "Pdf 12 pages".
                if (androidx.appcompat.widget.a_2.d(item.getType())
                        .equalsIgnoreCase("text") || androidx.appcompat.widget.a_2.d(item.getType())
                        .equalsIgnoreCase("txt")) {
                    holder.typeLabelView.setText(R.string.fa_file_text_o);
                    holder.durationView.setText("Text " + item.getDuration());
                } else if (androidx.appcompat.widget.a_2.d(item.getType())
                        .equalsIgnoreCase("pdf")) {
                    holder.typeLabelView.setText(R.string.fa_file_pdf_o);
                    holder.durationView.setText("Pdf " + item.getDuration()
                            + " pages");
                } else if (androidx.appcompat.widget.a_2.d(item.getType())
                        .equalsIgnoreCase("mp3") || androidx.appcompat.widget.a_2.d(item.getType())
                        .equalsIgnoreCase("wav")) {
                    holder.durationView.setText("Audio " + item.getDuration());
                    holder.typeLabelView.setText(R.string.fa_music);
                } else if (androidx.appcompat.widget.a_2.d(item.getType())
                        .equalsIgnoreCase("mp4") || androidx.appcompat.widget.a_2.d(item.getType())
                        .equalsIgnoreCase("youtube") || androidx.appcompat.widget.a_2.d(item.getType())
                        .equalsIgnoreCase("htmlVideo")) {
                    holder.durationView.setText("Video " + item.getDuration());
                    holder.typeLabelView.setText(R.string.fa_video_camera);

                } else if (androidx.appcompat.widget.a_2.a(item.getType())) {
                    holder.durationView.setText("Quiz " + item.getDuration());
                    holder.typeLabelView.setText(R.string.fa_file_pdf_o);
                }

                // An empty content string hides the arrow, since there is nothing to expand; rows
                // with content show it.
                if (item.getContent().equalsIgnoreCase("")) {
                    holder.expandArrowView.setVisibility(View.GONE);
                } else {
                    holder.expandArrowView.setVisibility(View.VISIBLE);
                }

                // Expanded rows show the description, and the image becomes INVISIBLE, keeping its
                // space. Collapsed rows remove both views with GONE.
                if (item.expanded) {
                    holder.expandArrowView.setText(R.string.fa_chevron_up);
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    holder.expandArrowView.setText(R.string.fa_chevron_down);
                    holder.descriptionView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind, so a recycled row opens the item it
                // currently shows.
                if (holder.previewView != null)
                    holder.previewView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                Intent intent;
                                // When a_2.a accepts the item's type, a quiz screen opens; any
                                // other type opens the lecture detail screen.
                                if (androidx.appcompat.widget.a_2.a(item.getType())) {
                                    intent = new Intent(holder.previewView.getContext(),
                                            QuizActivity.class);
                                    intent.putExtra("course_id", courseId);
                                    // adap_pos carries this row's position in lectures, whereas
                                    // openNextLecture and openPreviousLecture always send 0.
                                    intent.putExtra("adap_pos", position);
                                    intent.putExtra("lecture_id", item.getLectureId());
                                    intent.putExtra("section_id", item.getSectionId());
                                    intent.putExtra("status", "");
                                    intent.putExtra("from", "preview");
                                    int defaultId = QuizActivity.DEFAULT_ID;
                                    holder.previewView.getContext().startActivity(intent);
                                } else {
                                    intent = new Intent(holder.previewView.getContext(),
                                            LectureDetailActivity.class);
                                    intent.putExtra("type", androidx.appcompat.widget.a_2.d(item.getType()));
                                    intent.putExtra("url", item.getUrl());
                                    intent.putExtra("adap_pos", position);
                                    intent.putExtra("content", item.getContent());
                                    intent.putExtra("course_id", courseId);
                                    intent.putExtra("section_id", item.getSectionId());
                                    intent.putExtra("lecture_id", item.getLectureId());
                                    intent.putExtra("status", "");
                                    intent.putExtra("youtube_id", item.getYoutubeId());
                                    intent.putExtra("from", "preview");

                                    // One empty list instance is sent for all three link extras,
                                    // so preview launches carry no links.
                                    ArrayList<String> links = new ArrayList<>();
                                    intent.putStringArrayListExtra("links", links);
                                    intent.putStringArrayListExtra("links_name", links);
                                    intent.putStringArrayListExtra("links_type", links);
                                    // The flag is cleared before every lecture launch this adapter
                                    // makes.
                                    LectureDetailActivity.statusSyncPending = false;
                                    holder.previewView.getContext().startActivity(intent);
                                }
                                // indexOf maps the row position to its place in lectureIndices. A
                                // row missing from that list sets -1, which makes the next lecture
                                // index 0.
                                currentPosition = lectureIndices.indexOf(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                // The flag is flipped on the item itself and the whole list is refreshed, so the
                // new state survives recycling and every row rebinds.
                holder.expandArrowView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        item.expanded = !item.expanded;

                        notifyDataSetChanged();
                    }
                });

                // Joins label and title with ": ". For example, label "Lecture 1" and title
                // "Intro" give "Lecture 1: Intro", and two null values give ": ".
                holder.titleView.setText(
                        (item.label != null ? item.label : "") + ": " +
                                (item.title != null ? item.title : ""));

                break;
            case 1:
                // A null section name shows as an empty header rather than failing.
                holder.headerView.setText((item.sectionName != null) ? item.sectionName : "");
                break;
        }

        return v;
    }

    /**
     * True when currentPosition + 1 is a valid index into lectureIndices. With 3 lectures, -1 and
     * 1 give true, 2 gives false, and any value below -1 gives false.
     */
    public boolean hasNextLecture() {
        return !this.lectureIndices.isEmpty() && (this.currentPosition + 1 >= 0) && (this.currentPosition + 1 < this.lectureIndices.size());
    }

    /**
     * Moves to the lecture after currentPosition and looks it up in lectures through
     * lectureIndices. It sets currentPosition, finishes the given activity, starts a quiz or
     * lecture screen, and applies the enter/exit animation. It returns without effect when
     * hasNextLecture is false.
     */
    public void openNextLecture(Activity activity) {
        if (!hasNextLecture())
            return;

        // Any position before the first lecture means none has been opened, so the next is index 0.
        if (currentPosition < 0)
            if (!this.lectureIndices.isEmpty())
                currentPosition = -1;

        Intent intent = null;
        try {
            // For example, currentPosition 1 gives temp 2, and lectureIndices.get(2) is the row
            // position looked up in lectures.
            int temp = currentPosition + 1;
            CurriculumItem item = lectures.get(lectureIndices.get(temp));
            if (androidx.appcompat.widget.a_2.a(item.getType())) {
                intent = new Intent(activity, QuizActivity.class);
                intent.putExtra("course_id", this.courseId);
                intent.putExtra("adap_pos", 0);
                intent.putExtra("lecture_id", item.getLectureId());
                intent.putExtra("section_id", item.getSectionId());
                intent.putExtra("from", "preview");
                intent.putExtra("status", "");
                // Set only after the item lookup succeeded, so a failure above leaves
                // currentPosition unchanged.
                this.currentPosition = temp;
                int defaultId = QuizActivity.DEFAULT_ID;
                // The current screen finishes before the next one starts, so moving between
                // lectures replaces the screen instead of stacking a new one.
                activity.finish();
                activity.startActivity(intent);
                // Called right after startActivity so the custom animation applies to this
                // transition.
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                intent = new Intent(activity, LectureDetailActivity.class);
                intent.putExtra("type", androidx.appcompat.widget.a_2.d(item.getType()));
                intent.putExtra("url", item.getUrl());
                intent.putExtra("adap_pos", 0);
                intent.putExtra("content", item.getContent());
                intent.putExtra("course_id", this.courseId);
                intent.putExtra("section_id", item.getSectionId());
                intent.putExtra("lecture_id", item.getLectureId());
                intent.putExtra("status", "");
                intent.putExtra("from", "preview");
                intent.putExtra("youtube_id", item.getYoutubeId());
                ArrayList<String> links = new ArrayList<>();
                intent.putStringArrayListExtra("links", links);
                intent.putStringArrayListExtra("links_name", links);
                intent.putStringArrayListExtra("links_type", links);
                this.currentPosition = temp;
                LectureDetailActivity.statusSyncPending = false;
                activity.finish();
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves back one lecture in the same way as openNextLecture. It needs currentPosition to be at
     * least 1, so from 0 or -1 it returns without doing anything.
     */
    public void openPreviousLecture(Activity activity) {
        if (this.lectureIndices.isEmpty() || this.currentPosition - 1 < 0)
            return;

        Intent intent = null;
        try {
            // For example, currentPosition 2 gives temp 1, the lecture before the current one.
            int temp = currentPosition - 1;
            CurriculumItem item = lectures.get(lectureIndices.get(temp));
            if (androidx.appcompat.widget.a_2.a(item.getType())) {
                intent = new Intent(activity, QuizActivity.class);
                intent.putExtra("course_id", this.courseId);
                intent.putExtra("adap_pos", 0);
                intent.putExtra("lecture_id", item.getLectureId());
                intent.putExtra("section_id", item.getSectionId());
                intent.putExtra("status", "");
                intent.putExtra("from", "preview");
                this.currentPosition = temp;
                int defaultId = QuizActivity.DEFAULT_ID;
                activity.finish();
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                intent = new Intent(activity, LectureDetailActivity.class);
                intent.putExtra("type", androidx.appcompat.widget.a_2.d(item.getType()));
                intent.putExtra("url", item.getUrl());
                intent.putExtra("adap_pos", 0);
                intent.putExtra("content", item.getContent());
                intent.putExtra("course_id", this.courseId);
                intent.putExtra("section_id", item.getSectionId());
                intent.putExtra("lecture_id", item.getLectureId());
                intent.putExtra("status", "");
                intent.putExtra("youtube_id", item.getYoutubeId());
                intent.putExtra("from", "preview");

                ArrayList<String> links = new ArrayList<>();
                intent.putStringArrayListExtra("links", links);
                intent.putStringArrayListExtra("links_name", links);
                intent.putStringArrayListExtra("links_type", links);
                this.currentPosition = temp;
                LectureDetailActivity.statusSyncPending = false;
                activity.finish();
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        } catch (Exception e) {
            // Any failure during lookup or launch is only printed; the activity may already be
            // finished by then.
            e.printStackTrace();
        }
    }

    /**
     * Header rows fill only headerView, while lecture rows fill the rest, so each row type reads
     * only the fields its own layout set.
     */
    public static final class ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView durationView;
        public TextView descriptionView;
        public TextView expandArrowView;
        public View previewView;
        public TextView typeLabelView;
        public TextView headerView;
    }
}
