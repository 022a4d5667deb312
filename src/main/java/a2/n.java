package a2;

/**
 * The result that app.listener.ResultListener receives; the first commit uses no member of it.
 */
public class n {
}
