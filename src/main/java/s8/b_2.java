/*
 * Interface with two nested two-value enums and five accessors, two of which return Apache
 * HttpHost.
 */
package s8;

import org.apache.http.HttpHost;

public interface b_2 {

    public enum a_2 {
        PLAIN,
        LAYERED
    }

    public enum b_3 {
        PLAIN,
        TUNNELLED
    }

    public boolean b();

    public int c();

    public boolean d();

    public HttpHost e();

    public HttpHost f();
}
