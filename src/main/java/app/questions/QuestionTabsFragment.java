/*
 * Shows the question lists as pages of a ViewPager under a PagerSlidingTabStrip. onCreate picks
 * the tab titles from whether a user id is stored, and the adapter's page count follows that
 * array, so the second page, a QuestionsFragment, exists only when a user id is present.
 * onCreateView therefore relies on onCreate having run first. Changing pages hides the soft
 * keyboard, and the search menu action is hidden while this fragment is shown.
 */
package app.questions;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.AppColors;

import com.astuetz.PagerSlidingTabStrip;
import com.velmeto.guru.R;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

public class QuestionTabsFragment extends Fragment {

    /**
     * Empty until onCreate fills it; its length is the page count and its entries are the tab
     * labels.
     */
    public String[] tabTitles = {};
    public PagerSlidingTabStrip tabStrip;
    /**
     * Static, so it holds the pager from the latest onCreateView; each new view replaces it.
     */
    public static ViewPager pager;
    public Typeface typeface;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Any non-empty stored user_id yields two tabs; the default empty string yields only the
        // first.
        if(!TextUtils.isEmpty(prefs.getString("user_id", ""))) {
            tabTitles = new String[]{getResources().getString(R.string.all_quest), getResources().getString(R.string.my_ques)};
        } else {
            tabTitles = new String[]{getResources().getString(R.string.all_quest)};
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.questions_list_all, container, false);
        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.root_view);
        root.setFocusable(false);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.slidingTabs);
        tabStrip.setIndicatorColor(AppColors.themeColor);
        tabStrip.setTextColor(AppColors.themeColor);
        // The soft keyboard is hidden from onPageSelected. The other two callbacks do nothing.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tabStrip.getWindowToken(), 0);
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // The font is read from the app assets on every view creation; createFromAsset throws if
        // the asset is absent.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        tabStrip.setTypeface(typeface, Typeface.NORMAL);
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for this screen, e.g. 8 px at density 2.0, as the gap between
        // pages.
        final int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The strip takes its tab count and titles from the pager's adapter, so the adapter is set
        // just above.
        tabStrip.setViewPager(pager);
        return rootView;
    }

    /**
     * Creates a new fragment for every position the pager asks for; only positions below getCount
     * are requested.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager discard and recreate every page whenever the
            // adapter is notified, instead of keeping existing fragments.
            return POSITION_NONE;
        }

        public TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the QuestionListFragment; any other position, which exists only with
            // two titles, gets a QuestionsFragment.
            switch (position) {
                case 0:
                    return new QuestionListFragment();
            }
            return new QuestionsFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        // Only the action_search item is touched; the rest of the menu stays as prepared by
        // others.
        item.setVisible(false);
        return;
    }
}
