package a2;

/**
 * The result that app.listener.ResultListener receives; the app reads nothing from it, so it has no members.
 */
public class n {
}
