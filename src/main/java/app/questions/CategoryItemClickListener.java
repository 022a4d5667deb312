/*
 * Handles a tap on one row of the first-level category list. It shows the row's name, resets the
 * sub-category field to its hint, stores the row's id and closes the category dialog.
 */
package app.questions;

import android.view.View;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

// Assigns the selected category, resets the sub-category and closes the category dialog
public final class CategoryItemClickListener implements View.OnClickListener {
    public final AskQuestionFragment.SubCategoryAdapter adapter;
    public final int position;
    public CategoryItemClickListener(AskQuestionFragment.SubCategoryAdapter subCategoryAdapter, int position) {
        this.adapter = subCategoryAdapter;
        this.position = position;
    }
    @Override
    public final void onClick(View view) {
        AskQuestionFragment.SubCategoryAdapter subCategoryAdapter = this.adapter;
        int position = this.position;

        subCategoryAdapter.fragment.selectCategoryText.setText(subCategoryAdapter.items.get(position).name);
        subCategoryAdapter.fragment.selectSubCategoryText.setHint("Select sub category type");
        subCategoryAdapter.fragment.selectSubCategoryText.setText("");
        // A new category drops any earlier sub-category choice. QuestionSubmitRequest sends this
        // field as sub_cat_id, so 0 makes it send an empty value.
        subCategoryAdapter.fragment.selectedCategoryId = 0;

        // The chosen row's id goes into selectedSubCategoryId, which QuestionSubmitRequest sends
        // as category_id.
        subCategoryAdapter.fragment.selectedSubCategoryId = subCategoryAdapter.items.get(position).id;
        int id = subCategoryAdapter.fragment.selectedSubCategoryId;
        subCategoryAdapter.fragment.categoryDialog.dismiss();
    }
}
