package answers;

import java.util.HashMap;
import java.util.Map;

import n1.q_2;

import o1.i_2;

public final class AnswerRequest extends i_2 {
     public final AnswerAdapter owner;
     public final int answerId;
     public AnswerRequest(AnswerAdapter answerAdapter, String str, q_2.b_2 successListener, q_2.a_2 errorListener, int i) {
        super(1, str, successListener, errorListener);
        this.owner = answerAdapter;
        this.answerId = i;
    }

    /**
     * Sends user_id, empty if not stored, and answer_id as its decimal string, e.g. 42 becomes
     * "42".
     */
    @Override
    public final Map o() {
        Map hashMap = new HashMap();
        hashMap.put("user_id", this.owner.prefs.getString("user_id", ""));
        hashMap.put("answer_id", String.valueOf(this.answerId));
        hashMap.toString();
        return hashMap;
    }
}
