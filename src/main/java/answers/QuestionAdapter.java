/*
 * Shows a list of questions in a RecyclerView, one row per Question with title, description,
 * subject, answer count, author name, time and author image. Rows are styled with the primary
 * colour and a shared typeface. Tapping a row opens the question detail page with the question's
 * id, its position and a marker naming the list it came from. It then applies custom enter and
 * exit animations.
 */
package answers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.QuestionDetailPage;

import app.util.AppColors;

import android.app.Activity;

import models.Question;

import java.util.ArrayList;

public final class QuestionAdapter extends RecyclerView.Adapter {

    /**
     * Static and written by the constructor, so the last adapter built sets it for every instance
     * and for the view holder's typeface calls.
     */
    public static Context context;
    public ArrayList<Question> items;

    public QuestionAdapter(Context ctx, ArrayList<Question> items) {
        this.context = ctx;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but without attaching, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.questions_repeat_item, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder viewHolder = (QuestionViewHolder) holder;

            // Any exception while binding is printed and swallowed. Fields set before the failure
            // keep their new values, and the rest keep what the recycled row last showed.
            try {
                viewHolder.questionTitle.setText(items.get(position).title);
                viewHolder.questionDescription.setText(items.get(position).description);
                viewHolder.subjectTitle.setText(items.get(position).subject);
                // Example: answerCount 4 shows as "4 " followed by the answer string resource.
                viewHolder.answerCount.setText(items.get(position).answerCount + " " + context.getResources().getString(R.string.ans_txt));
                viewHolder.userName.setText(items.get(position).userName);
                viewHolder.updateTime.setText(items.get(position).time);
                // Loaded without a transformation, unlike the circle-cropped answer images; the
                // null callback ignores the load result.
                App.getImageLoader().load(items.get(position).userImage).into(viewHolder.userImage, null);
                viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The question id is passed as a string and the position as an int.
                        // context must be an Activity: the cast for the transition runs after
                        // the activity has already been started and throws otherwise.
                        context.startActivity(new Intent(context, QuestionDetailPage.class).
                                putExtra("question_id", String.valueOf(items.get(position).id)).
                                putExtra("position", position).
                                putExtra("from", "my"));
                        ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up each row view once; the colour and typeface calls need AppColors.primaryColor and
     * the static context ready before the first row is created.
     */
    public static final class QuestionViewHolder extends RecyclerView.ViewHolder {

        public ImageView userImage;
        public TextView questionTitle, questionDescription, subjectTitle, answerCount, updateTime, userName;
        public RelativeLayout rootLayout;
        public View divider;

        public QuestionViewHolder(View view) {
            super(view);
            userImage = (ImageView) view.findViewById(R.id.user_image);
            questionTitle = (TextView) view.findViewById(R.id.qa_title);
            questionDescription = (TextView) view.findViewById(R.id.qa_description);
            subjectTitle = (TextView) view.findViewById(R.id.subject_title);
            answerCount = (TextView) view.findViewById(R.id.anser_count);
            updateTime = (TextView) view.findViewById(R.id.time_update);
            userName = (TextView) view.findViewById(R.id.user_name);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_lay);
            divider = view.findViewById(R.id.divider);
            subjectTitle.setTextColor(AppColors.primaryColor);
            divider.setBackgroundColor(AppColors.primaryColor);
            answerCount.setTextColor(AppColors.primaryColor);
            updateTime.setTextColor(AppColors.primaryColor);
            questionTitle.setTypeface(androidx.activity.k_2.b(context));
            questionDescription.setTypeface(androidx.activity.k_2.b(context));
            subjectTitle.setTypeface(androidx.activity.k_2.b(context));
            answerCount.setTypeface(androidx.activity.k_2.b(context));
            updateTime.setTypeface(androidx.activity.k_2.b(context));
            userName.setTypeface(androidx.activity.k_2.b(context));

        }
    }
}
