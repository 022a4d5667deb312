/*
 * Shows the answers to one question in a RecyclerView, and shows or hides a separate empty label
 * whenever the list size is queried. Each row loads the author's image with a circle crop. Each
 * row also shows edit and delete controls only when the stored user id matches the answer's
 * author. Delete queues a request whose response listener removes the row. Edit opens a dialog
 * whose submit listener posts the new text and whose response listener rewrites the row. Those
 * helper classes read the adapter's list, preferences and static context.
 */
package answers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import com.squareup.picasso.RequestCreator;

import app.util.AppColors;
import app.util.CircleCropTransformation;

import models.AnswerItem;

import java.util.ArrayList;

public final class AnswerAdapter extends RecyclerView.Adapter {

    /**
     * Label shown in place of the list; getItemCount switches it on every call, so it must be
     * non-null.
     */
    public  TextView emptyView;
    public  SharedPreferences prefs;
    /**
     * Static so the static view holder can reach it for typefaces and the delete listener can cast
     * it to the detail page; each new adapter overwrites it for every instance.
     */
    public static Context context;
    /**
     * Shared with the response listeners, which remove or rewrite entries by position and then
     * call notifyDataSetChanged.
     */
    public ArrayList<AnswerItem> items;
    public String questionId;

    public AnswerAdapter(Context ctx, ArrayList<AnswerItem> items, String quesId, TextView emptyView) {
        context = ctx;
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.items = items;
        this.questionId = quesId;
        this.emptyView=emptyView;
    }

    @Override
    public final int getItemCount() {
        // RecyclerView calls this whenever it needs the count, so the empty label follows the list
        // after each notify: 0 items shows it, 1 or more hides it.
        if(items.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.answer_repeat_item, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AnswerViewHolder) {
            AnswerViewHolder viewHolder = (AnswerViewHolder) holder;

            // Only the author of an answer may edit or delete it
            if (prefs.getString("user_id", "").equalsIgnoreCase(String.valueOf(items.get(position).userId)))
                viewHolder.updateLayout.setVisibility(View.VISIBLE);
            else
                viewHolder.updateLayout.setVisibility(View.GONE);

            // The circle crop is attached before into(), which starts the Picasso load; the null
            // callback means success and failure both go unreported.
            RequestCreator imageRequest = App.getImageLoader().load(items.get(position).userImage);
            imageRequest.transform(new CircleCropTransformation());
            imageRequest.into(viewHolder.userImage, null);
            viewHolder.userName.setText(items.get(position).userName);
            viewHolder.uploadTime.setText(items.get(position).uploadTime);
            viewHolder.description.setText(items.get(position).description);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the answer id to the delete URL; the row is removed only when the
                    // response listener sees a true status, and request errors are dropped.
                    App.getInstance().getRequestQueue().add(new AnswerRequest(AnswerAdapter.this, AppColors.deleteAnswerUrl, new DeleteResponseListener2(AnswerAdapter.this, position), new IgnoreErrorListener(), items.get(position).answerId));
                }
            });
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are copied before the dialog opens: the answer id names the answer on
                    // the server, while the position picks which local item the reply listener
                    // rewrites.
                    final String questionId = AnswerAdapter.this.questionId;
                    final int position1 = position;
                    final String answerDesc = items.get(position).description;
                    final int finalAnsPostion = items.get(position).answerId;
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.reply_questions);
                    // Not cancelable, so back presses and outside taps do not close it; only the
                    // close icon or submit dismisses it.
                    dialog.setCancelable(false);
                    EditText answerText = (EditText) dialog.findViewById(R.id.your_answer);
                    answerText.setText(answerDesc);
                    ((GradientDrawable)answerText.getBackground()).setStroke(1, AppColors.primaryColor);
                    TextView submitBtn = (TextView) dialog.findViewById(R.id.reply_ques);
                    submitBtn.setBackgroundColor(AppColors.primaryColor);
                    RelativeLayout titleBar = (RelativeLayout) dialog.findViewById(R.id.title_rply);
                    titleBar.setBackgroundColor(AppColors.primaryColor);
                    ImageView closeBtn = (ImageView) dialog.findViewById(R.id.close);
                    closeBtn.setOnClickListener(new DismissClickListener(dialog));
                    // Submit carries the position for the local update, and the answer id and
                    // question id for the server request.
                    submitBtn.setOnClickListener(new ReplySubmitListener(AnswerAdapter.this, answerText, dialog, position1, finalAnsPostion, questionId));
                    dialog.show();
                }
            });
        }
    }

    /**
     * Finds each row view once and sets the shared typeface using the static context, which the
     * adapter constructor must already have set.
     */
    public static final class AnswerViewHolder extends RecyclerView.ViewHolder {

        public ImageView userImage;
        public TextView userName, uploadTime, description, editButton, deleteButton;
        public LinearLayout updateLayout;

        public AnswerViewHolder(View view) {
            super(view);
            userImage = (ImageView) view.findViewById(R.id.user_image);
            userName = (TextView) view.findViewById(R.id.user_name);
            uploadTime = (TextView) view.findViewById(R.id.user_upload_time);
            description = (TextView) view.findViewById(R.id.ans_desc);
            editButton = (TextView) view.findViewById(R.id.edit);
            deleteButton = (TextView) view.findViewById(R.id.delete);
            updateLayout = (LinearLayout) view.findViewById(R.id.update_question_lay);
            uploadTime.setTypeface(androidx.activity.k_2.b(context));
            description.setTypeface(androidx.activity.k_2.b(context));
            editButton.setTypeface(androidx.activity.k_2.b(context));
            deleteButton.setTypeface(androidx.activity.k_2.b(context));
        }
    }
}
