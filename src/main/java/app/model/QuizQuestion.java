package app.model;

import java.util.ArrayList;

/**
 * A quiz question: the page that shows it, its number and its answer options.
 */
public class QuizQuestion {
    public String id;
    public String url;
    public int chapterNumber;
    public ArrayList<Option> options = new ArrayList<>();

    public QuizQuestion(String id, String url, int chapterNumber) {
        this.id = id;
        this.url = url;
        this.chapterNumber = chapterNumber;
    }

    /**
     * An answer option; selected is the user's current choice.
     */
    public static class Option {
        public String id;
        public String text;
        public boolean selected;

        public Option(String id, String text) {
            this.id = id;
            this.text = text;
        }
    }
}
