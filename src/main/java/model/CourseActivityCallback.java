package model;

/**
 * Told the enrolled course's quiz state once the curriculum has loaded.
 */
public interface CourseActivityCallback {
    void setQuizState(boolean quizCompleted, String quizDownloadUrl);
}
