/*
 * Hides HomeActivity's shared search field on close; returning false keeps the SearchView's own
 * close handling.
 */
package com.velmeto.guru.activity;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class CloseListener implements SearchView.OnCloseListener
{
    @Override
    public final boolean onClose()
    {
        HomeActivity.searchView.setVisibility( View.GONE );
        return false;
    }
}
