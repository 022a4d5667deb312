package answers;

import com.velmeto.guru.ques_and_ans.AskQuestionPage;

import n1.q_2;

import org.json.JSONObject;

public final class DeleteResponseListener implements q_2.b_2 {
    public final int position;
    public final FileUploadAdapter adapter;

    public DeleteResponseListener(FileUploadAdapter fileUploadAdapter, int i) {
        this.adapter = fileUploadAdapter;
        this.position = i;
    }

    @Override
    public final void a(Object obj) {
        String response = (String) obj;
        try {
            if (new JSONObject(response).getBoolean("status")) {
                if (this.position >= 0 && this.position < this.adapter.items.size()) {
                    this.adapter.items.remove(this.position);
                }
                if (this.position >= 0 && this.position < AskQuestionPage.selectedTags.size())
                {
                    AskQuestionPage.selectedTags.remove(position);
                }
                this.adapter.c();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
