/*
 * Schedules each page move as a delayed message on a main-looper handler that reposts itself while
 * auto-scroll is on; detaching drops the pending message, and attaching again restarts it.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for Trinea's AutoScrollViewPager (android-auto-scroll-view-pager), which no registry
 * serves: a ViewPager that moves to the next page every interval, wrapping from the last page to
 * the first.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int SCROLL = 0;

    private long interval = 1500;
    private boolean borderAnimation = true;
    private boolean autoScroll;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == SCROLL && autoScroll) {
                scrollOnce();
                sendEmptyMessageDelayed(SCROLL, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeMessages(SCROLL);
        handler.sendEmptyMessageDelayed(SCROLL, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(SCROLL);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            setCurrentItem(0, borderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(SCROLL);
        super.onDetachedFromWindow();
    }
}
