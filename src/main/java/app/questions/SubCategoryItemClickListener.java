/*
 * Handles a tap on one sub-category row: it shows the row's name, stores its categoryId and closes
 * the sub-category dialog.
 */
package app.questions;

import android.view.View;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

// Assigns selected sub-category and closes the sub-category dialog
public final class SubCategoryItemClickListener implements View.OnClickListener {
    public final AskQuestionFragment.CategoryAdapter adapter;
    public final int position;
    public SubCategoryItemClickListener(AskQuestionFragment.CategoryAdapter categoryAdapter, int position) {
        this.adapter = categoryAdapter;
        this.position = position;
    }
    @Override
    public final void onClick(View view) {
        AskQuestionFragment.CategoryAdapter categoryAdapter = this.adapter;
        int position = this.position;

        categoryAdapter.fragment.selectSubCategoryText.setText(categoryAdapter.items.get(position).name);
        // QuestionSubmitRequest sends this field as sub_cat_id. Any non-zero value replaces the 0
        // that a fresh category choice leaves behind.
        categoryAdapter.fragment.selectedCategoryId = categoryAdapter.items.get(position).categoryId;
        categoryAdapter.fragment.subCategoryDialog.dismiss();
    }
}
