package s8;

import h8.m_2;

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

    public m_2 e();

    public m_2 f();
}
