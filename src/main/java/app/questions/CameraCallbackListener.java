/*
 * Implements the camera preview's picture host interface and holds the ask-question fragment given
 * to its constructor.
 */
package app.questions;

import com.velmeto.guru.activity.CameraPreview;
import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

public final class CameraCallbackListener implements CameraPreview.PictureHost {
    public final AskQuestionFragment fragment;
    public CameraCallbackListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
}
