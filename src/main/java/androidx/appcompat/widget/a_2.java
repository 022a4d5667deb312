package androidx.appcompat.widget;

/**
 * Lecture-type helper of the app (an app class, although its package is named like AndroidX's).
 */
public final class a_2 {

    /** The lecture type, or "" for none. */
    public static String d(String type) {
        return type == null ? "" : type;
    }

    /** True when the lecture type names a quiz, in any letter case. */
    public static boolean a(String type) {
        return "quiz".equalsIgnoreCase(type);
    }
}
