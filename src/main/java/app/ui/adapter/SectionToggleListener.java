/*
 * Flips a section's expanded flag on click and asks the adapter to rebind only that row. The
 * position is captured at bind time, so it must still match the section's row when clicked.
 */
package app.ui.adapter;

import android.view.View;

import model.Section;

public final class SectionToggleListener implements View.OnClickListener {

    public final LeaderboardAdapter adapter;
    public final int position;
    public final Section section;

    public SectionToggleListener(LeaderboardAdapter adapter, Section section, int position) {
        this.adapter = adapter;
        this.section = section;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // toggle
        section.expanded = !section.expanded;
        adapter.notifyItemChanged(position);
    }
}
