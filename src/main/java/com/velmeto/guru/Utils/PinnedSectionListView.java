/*
 * On every draw, after the normal rows, finds the nearest pinned row at or above the first visible
 * row and draws a copy of it at the top padding edge. The copy comes from the adapter's getView,
 * reusing the cached view only for the same section, and is shifted up when the next pinned row
 * would overlap it.
 */
package com.velmeto.guru.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView that keeps the header row of the section being scrolled drawn at its top. The next
 * section's header pushes it up as it arrives.
 */
public class PinnedSectionListView extends ListView {

    /** Adapter that tells which view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * True for the view types that are section headers.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * -1 means no view is cached yet.
     */
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks through a wrapping adapter, such as the one addHeaderView installs; returns null when
     * the real adapter does not implement the interface, which turns pinning off.
     */
    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return position >= 0 && position < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionListAdapter adapter = pinnedAdapter();
        // Adapter position of the first visible row, which is negative while list header views are
        // on screen and so skips pinning.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || getChildCount() == 0 || first < 0) {
            return;
        }
        int section = first;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // Nothing is drawn when no header lies above, or when the first row is itself the header
        // and still sits fully below the top padding.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        View view = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
        pinnedView = view;
        pinnedPosition = section;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact list width inside the padding; the height is whatever the row needs.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                // Only the first pinned row below the top is checked: with a 40 px pinned copy and
                // the next header 25 px down, offset is -15.
                if (top < view.getMeasuredHeight()) {
                    offset = top - view.getMeasuredHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        view.draw(canvas);
        canvas.restore();
    }
}
