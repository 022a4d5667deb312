/*
 * Binds a list of questions to RecyclerView rows showing title, description, subject, answer
 * count, author, time and avatar, and opens the question detail screen when a row is tapped. The
 * context is kept in a static field that view holders read and that row taps use to start the
 * detail activity. That context must be an AppCompatActivity, because the tap casts it to set the
 * transition animation.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.QuestionDetailPage;

import java.util.ArrayList;

import app.util.AppColors;

import models.Question;

public final class QuestionsAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all instances and overwritten by each constructor. Holders read it while they are
     * being built, so it must be set before any row is inflated.
     */
    public static Context context;
    public ArrayList<Question> items;

    /**
     * Applies the theme colour and typefaces once per inflated row, not on every bind.
     */
    public static final class QuestionViewHolder extends RecyclerView.ViewHolder {
        public ImageView userImage;
        public RelativeLayout rootLayout;
        public TextView titleText, descriptionText, subjectText,answerCount, userName, timeText;
        public View divider;
        public QuestionViewHolder(View view) {
            super(view);
            this.userImage = (ImageView) view.findViewById(R.id.user_image);
            this.titleText = (TextView) view.findViewById(R.id.qa_title);
            this.descriptionText = (TextView) view.findViewById(R.id.qa_description);
            this.subjectText = (TextView) view.findViewById(R.id.subject_title);
            this.answerCount = (TextView) view.findViewById(R.id.anser_count);
            this.timeText = (TextView) view.findViewById(R.id.time_update);
            this.userName = (TextView) view.findViewById(R.id.user_name);
            this.rootLayout = (RelativeLayout) view.findViewById(R.id.root_lay);
            this.divider = view.findViewById(R.id.divider);
            // AppColors.themeColor is read when the holder is created, so a later change affects
            // only newly inflated rows.
            this.subjectText.setTextColor(AppColors.themeColor);
            this.divider.setBackgroundColor(AppColors.themeColor);
            this.answerCount.setTextColor(AppColors.themeColor);
            this.timeText.setTextColor(AppColors.themeColor);
            // Each of the six text views gets its typeface from the same call on the static
            // context.
            this.titleText.setTypeface(androidx.activity.k_2.b(context));
            this.descriptionText.setTypeface(androidx.activity.k_2.b(context));
            this.subjectText.setTypeface(androidx.activity.k_2.b(context));
            this.answerCount.setTypeface(androidx.activity.k_2.b(context));
            this.timeText.setTypeface(androidx.activity.k_2.b(context));
            this.userName.setTypeface(androidx.activity.k_2.b(context));
        }
    }

    public QuestionsAdapter(Context context, ArrayList<Question> arrayList) {
        QuestionsAdapter.context = context;
        items = arrayList;
        // Calling size() has no effect except throwing at once if the list is null.
        arrayList.size();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(context).inflate(R.layout.questions_repeat_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
            questionViewHolder.titleText.setText(((Question) items.get(i)).title);
            questionViewHolder.descriptionText.setText(((Question) items.get(i)).description);
            questionViewHolder.subjectText.setText(((Question) items.get(i)).subject);
            // With answerCount 3 the text becomes "3 " followed by the ans_txt string.
            questionViewHolder.answerCount.setText(new StringBuilder(String.valueOf(((Question) items.get(i)).answerCount)).append(" ").append(context.getResources().getString(R.string.ans_txt)).toString());
            questionViewHolder.userName.setText(((Question) items.get(i)).userName);
            questionViewHolder.timeText.setText(((Question) items.get(i)).time);
            // The avatar is requested from App's shared image loader on every bind, keyed by the
            // question's userImage.
            App.getImageLoader().load(items.get(i).userImage).into(questionViewHolder.userImage, null);
            final int i2 = i;
            questionViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The extras sent are question_id as a string, the row position as an int, and
                    // "from" set to "all". The enter and exit animations then replace the default
                    // transition.
                    context.startActivity(new Intent(context, QuestionDetailPage.class).putExtra("question_id", String.valueOf(((Question) items.get(i2)).id)).putExtra("position", i2).putExtra("from", "all"));
                    ((AppCompatActivity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }
    }
}
