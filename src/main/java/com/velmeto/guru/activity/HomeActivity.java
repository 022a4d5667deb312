/*
 * Runs the main screen. onCreate reads an optional course JSON extra, sends users with an
 * incomplete profile to the profile screen, and sets up the toolbar, a hidden search field, the
 * navigation drawer, the home fragment and a context menu fragment built from buildMenuItems. A
 * submitted search stacks a CourseListFragment over the home content, and each context menu row
 * posts a runnable that receives this activity. The static instance and searchView are shared with
 * other classes, so onCreate must assign them before CloseListener or onResume touch the search
 * field. onDestroy clears instance again.
 */
package com.velmeto.guru.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.fragments.FragmentDrawer;

import java.util.ArrayList;
import java.util.List;

import b8.TextDrawable;
import e8.MenuFragment;
import e8.MenuItemModel;
import e8.MenuParams;
import f8.MenuItemClickListener;
import f8.MenuItemLongClickListener;
import app.util.AppColors;
import app.util.ToastHelper;
import app.courses.CourseListFragment;
import app.courses.DrawerSlideToggle;
import app.courses.DrawerToggleUpdater;
import app.courses.HomeFragment;
import app.screens.HomeLogoutRunnable;
import app.screens.HomeOpenLeaderBoardRunnable;
import app.screens.HomeOpenProfileRunnable;
import app.screens.HomeShowFragmentRunnable;
import app.screens.HomeShowMyCoursesRunnable;
import model.FavoriteItem;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements MenuItemClickListener, MenuItemLongClickListener
{
    /**
     * Set at the start of onCreate and cleared in onDestroy, so it is null whenever no home screen
     * is alive.
     */
    public static HomeActivity     instance;
    /**
     * Static so CloseListener can hide it without holding the activity; it is null until onCreate
     * has run.
     */
    public static SearchView       searchView;
    public        FragmentDrawer   drawer;
    public        MenuFragment     menuFragment;
    public        FragmentManager  fragmentManager;
    public        Toolbar          toolbar;
    /**
     * Holds the list fragment built for a search or for the wishlist row; the wishlist case fills
     * it just before HomeShowFragmentRunnable is posted with this activity.
     */
    public        CourseListFragment searchFragment = null;
    /**
     * Default shared preferences; onCreateOptionsMenu reads "user_id" from it, so onCreate must
     * assign it first.
     */
    public        SharedPreferences preferences;
    /**
     * Raw list that each buildMenuItems call replaces and returns.
     */
    public        ArrayList        menuItems;


    /**
     * Course parsed from the "courseJson" extra; it stays null when the extra is missing, empty or
     * unparseable.
     */
    public FavoriteItem course = null;


    /**
     * Builds the six context menu rows, each with a theme-coloured icon. Every image icon goes
     * through the same wrap-then-tint pair, while the leader board row draws a font glyph instead.
     * The add order at the end fixes the positions that onMenuItemClick switches on.
     */
    public final List<MenuItemModel> buildMenuItems()
    {
        // A fresh list each call, so calling this again never doubles the rows.
        menuItems = new ArrayList<>();

        /*
         * CLOSE
         * */
        MenuItemModel closeMenuItem = new MenuItemModel();
        // The close row is created without a title, only an icon.
        Drawable closeDrawable = ToastHelper.wrapDrawable( getResources().getDrawable(
                R.drawable.close_menu ) );
        int closeDrawableTint = AppColors.themeColor;
        Drawable coloredCloseDrawable = ToastHelper.tintDrawable( closeDrawable, closeDrawableTint );
        closeMenuItem.setDrawable( coloredCloseDrawable );

        /*
         * MY COURSES
         * */
        MenuItemModel myCoursesMenuItem = new MenuItemModel(
                getResources().getString( R.string.my_courses ) );
        Drawable myCoursesDrawable = ToastHelper.wrapDrawable(
                getResources().getDrawable( R.drawable.book_menu ) );
        int myCoursesDrawableTint = AppColors.themeColor;
        Drawable coloredMyCoursesDrawable = ToastHelper.tintDrawable( myCoursesDrawable,
                myCoursesDrawableTint );
        myCoursesMenuItem.setDrawable( coloredMyCoursesDrawable );

        /*
         * MY WISHLIST
         * */
        MenuItemModel wishlistMenuItem = new MenuItemModel(
                getResources().getString( R.string.wishlist ) );
        Drawable wishlistDrawable = ToastHelper.wrapDrawable( getResources().getDrawable(
                R.drawable.wishlist_menu ) );

        int wishlistDrawableTint = AppColors.themeColor;
        Drawable coloredWishlistDrawable = ToastHelper.tintDrawable( wishlistDrawable,
                wishlistDrawableTint );
        wishlistMenuItem.setDrawable( coloredWishlistDrawable );

        /*
         * LEADER BOARD
         * */
        MenuItemModel leaderBoardItem = null;
        // The leader board icon is a TextDrawable that renders a character from a bundled font
        // rather than an image resource.
        leaderBoardItem = new MenuItemModel( getResources().getString( R.string.leader_board ) );
        Context context = this;
        TextDrawable font = new TextDrawable( context );
        // Converts 20 dp to pixels for the current screen density; at density 3.0 this gives 60
        // px.
        float textSize = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 20.0F,
                font.resources.getDisplayMetrics() );
        // The layout is only rebuilt when the size actually differs; the alignment check below
        // follows the same rule.
        if( textSize != font.textPaint.getTextSize() )
        {
            font.textPaint.setTextSize( textSize );
            font.updateLayout();
        }
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        if( font.alignment != alignment )
        {
            font.alignment = alignment;
            font.updateLayout();
        }
        font.setTypeface( Typeface.createFromAsset( getAssets(), "fonts/fontawesome-webfont.ttf" ) );
        CharSequence text = context.getResources().getText( R.string.fa_tasks );
        // A missing string resource falls back to an empty string, so the drawable never holds
        // null text.
        font.text = text == null ? "" : text;
        font.updateLayout();
        font.textColors = ColorStateList.valueOf( AppColors.themeColor );
        // Setting textColors alone does not recolour; updateTextColor applies the new list for the
        // drawable's current state.
        font.updateTextColor( font.getState() );
        leaderBoardItem.drawable = font;
        // Zeroes the resource and colour fields and drops any bitmap, leaving the text drawable as
        // the only icon source set here.
        leaderBoardItem.iconResource = 0;
        leaderBoardItem.iconColor = 0;
        leaderBoardItem.bitmap = null;

        /*
         * SETTINGS
         * */
        MenuItemModel settingsMenuItem = new MenuItemModel(
                getResources().getString( R.string.settings ) );
        Drawable settingsDrawable = ToastHelper.wrapDrawable( getResources().getDrawable(
                R.drawable.settings_menu ) );
        int settingsDrawableTint = AppColors.themeColor;
        Drawable coloredSettingsDrawable = ToastHelper.tintDrawable( settingsDrawable,
                settingsDrawableTint );
        settingsMenuItem.setDrawable( coloredSettingsDrawable );

        /*
         * LOGOUT
         * */
        MenuItemModel logoutMenuItem = new MenuItemModel(
                getResources().getString( R.string.logout ) );
        Drawable logoutDrawable = ToastHelper.wrapDrawable( getResources().getDrawable(
                R.drawable.logout_menu ) );
        int logoutDrawableTint = AppColors.themeColor;
        Drawable coloredLogoutDrawable = ToastHelper.tintDrawable( logoutDrawable,
                logoutDrawableTint );

        //set drawable
        logoutMenuItem.setDrawable( coloredLogoutDrawable );


        // Positions come from this order: close 0 through logout 5. Moving or inserting an add
        // changes which action a row triggers.
        menuItems.add( closeMenuItem );
        menuItems.add( myCoursesMenuItem );
        menuItems.add( wishlistMenuItem );
        menuItems.add( leaderBoardItem );
        menuItems.add( settingsMenuItem );
        menuItems.add( logoutMenuItem );
        return menuItems;
    }


    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Published before the rest of setup, so code started from here can already reach this
        // activity.
        instance = this;


        // A missing extra becomes "", which skips parsing. The null check also covers an extra
        // stored as null.
        String courseJson = ( this.getIntent().hasExtra( "courseJson" ) ) ? this.getIntent()
                .getStringExtra( "courseJson" ) : "";
        if( courseJson != null && !TextUtils.isEmpty( courseJson ) )
        {
            // Malformed JSON is only logged; course stays null and the screen loads as if no
            // course was passed.
            try
            {
                JSONObject jsonObject = new JSONObject( courseJson );
                this.course = FavoriteItem.fromJson( jsonObject );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        // The profile screen is started on top, but this activity keeps setting itself up
        // underneath it.
        if( !App.getSession().isProfileComplete() )
        {
            Intent intent = new Intent( HomeActivity.this, ViewProfileActivity.class );
            startActivity( intent );
            ToastHelper.showToast( R.string.str_plz_complete_profile );
        }

        // Must come before every findViewById below, or those lookups find nothing.
        setContentView( R.layout.activity_main );

        getWindow().setStatusBarColor( AppColors.statusBarColor );

        toolbar = (Toolbar) findViewById( R.id.toolbar );
        toolbar.setBackgroundColor( AppColors.themeColor );
        setSupportActionBar( toolbar );
        // getSupportActionBar is non-null here only because setSupportActionBar has just run.
        getSupportActionBar().setDisplayShowTitleEnabled( false );

        // Assigned here so it is ready before the options menu is created.
        preferences = PreferenceManager.getDefaultSharedPreferences( HomeActivity.this );

        searchView = (SearchView) findViewById( R.id.search_txt );
        // The field starts hidden; the search menu item shows it, and submission, closing and
        // onResume hide it again.
        searchView.setVisibility( View.GONE );
        searchView.setSubmitButtonEnabled( true );
        searchView.setSubmitButtonEnabled( true );
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE );
        // Dismisses any soft keyboard so the screen does not open with input showing for the
        // hidden field.
        imm.hideSoftInputFromWindow( searchView.getWindowToken(), 0 );
        searchView.setOnCloseListener( new CloseListener() );

        // listening to search query text change
        searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit( String query )
            {
                // Hides the field, then passes "which_list" = "search" and the query to a new
                // CourseListFragment. The fragment is added over container_body on the back stack,
                // so Back returns to the previous content. Returning false lets SearchView run its
                // default submit behaviour as well.
                searchView.setVisibility( View.GONE );
                Bundle bundle = new Bundle();
                bundle.putString( "which_list", "search" );
                bundle.putString( "search_txt", query );
                searchFragment = new CourseListFragment();
                searchFragment.setArguments( bundle );
                if( searchFragment != null )
                {
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // Uses add rather than replace, so the current fragment stays underneath the
                    // results.
                    transaction.add( R.id.container_body, searchFragment );
                    transaction.addToBackStack( null );
                    transaction.commit();
                }
                // display the list matching search result
                return false;
            }

            @Override
            public boolean onQueryTextChange( String newText )
            {
                // Typing alone triggers nothing; only submission searches.
                return false;
            }
        } );


        /*
         * INITIALIZE & USE FRAGMENT DRAWER
         * */
        drawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById( R.id.fragment_navigation_drawer );
        // The drawer fragment comes from the inflated layout, so this lookup needs setContentView
        // to have run.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById( R.id.drawer_layout );
        drawer.drawerView = drawer.requireActivity().findViewById( R.id.fragment_navigation_drawer );
        drawer.drawerLayout = drawerLayout;
        // The same toolbar is passed twice to DrawerSlideToggle. The toggle is stored on the
        // drawer and registered as the layout's drawer listener.
        DrawerSlideToggle drawerToggle = drawer.drawerToggle = new DrawerSlideToggle( drawer,
                drawer.requireActivity(), drawerLayout, toolbar, toolbar );
        drawer.drawerLayout.setDrawerListener( drawerToggle );
        // Posted to the layout's message queue, so DrawerToggleUpdater runs after onCreate has
        // returned.
        drawer.drawerLayout.post( new DrawerToggleUpdater( drawer ) );
        // When the drawer is already open, the keyboard is hidden. If no view has focus,
        // getCurrentFocus returns null and the resulting exception is only logged.
        if( drawer.drawerLayout.isDrawerOpen( drawer.drawerView ) )
        {
            try
            {
                ( (InputMethodManager) drawer.requireActivity().getSystemService( Context.INPUT_METHOD_SERVICE ) )
                        .hideSoftInputFromWindow( drawer.requireActivity().getCurrentFocus().getWindowToken(), 0 );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        // Kept in a field for onOptionsItemSelected, which shows the context menu with it.
        fragmentManager = getSupportFragmentManager();


        // set default navigation drawer
        getString( R.string.app_name );
        HomeFragment fragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace without a back-stack entry makes HomeFragment the base that Back cannot pop.
        transaction.replace( R.id.container_body, fragment );
        transaction.commit();


        try
        {
            MenuParams menuParams = new MenuParams();
            // getDimension returns pixels and the cast drops the fraction, so 56.5 px becomes 56.
            menuParams.actionBarSize = (int) getResources().getDimension( R.dimen.tool_bar_height );
            menuParams.menuItems = buildMenuItems();
            menuParams.closableOutside = true;
            MenuFragment contextMenuFragment = new MenuFragment();
            Bundle arguments = new Bundle();
            // The whole parameter set travels to MenuFragment as one parcelable under
            // "BUNDLE_MENU_PARAMS".
            arguments.putParcelable( "BUNDLE_MENU_PARAMS", menuParams );
            contextMenuFragment.setArguments( arguments );
            menuFragment = contextMenuFragment;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        // Both listeners point back to this activity, so row taps reach onMenuItemClick and long
        // presses reach onMenuItemLongClick.
        menuFragment.clickListener = this;
        menuFragment.longClickListener = this;

        // With a parsed course and a non-empty id, the detail screen opens on top of home; a
        // failure to build or start it is only logged.
        if( course != null && ( !TextUtils.isEmpty( course.getId() ) ) )
        {
            try{
                Intent intent = CourseDetailActivity.createIntent( this, course );
                startActivity( intent );
            }catch( Exception e ){
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the intent that starts this screen. The extra is added only for non-empty JSON, so
     * passing null or "" yields an intent that onCreate treats as carrying no course.
     */
    public static Intent newIntent( final Context context, String courseJson )
    {
        final Intent intent = new Intent( context, HomeActivity.class );
        if( !TextUtils.isEmpty( courseJson ) )
            intent.putExtra( "courseJson", courseJson );
        return intent;
    }

    /**
     * Back first closes an open start drawer; only when the drawer is closed does it fall through
     * to the default Back with the custom transition.
     */
    @Override
    public final void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        if( drawer.isDrawerOpen( GravityCompat.START ) ){
            drawer.closeDrawer( GravityCompat.START );
        }
        else{
            super.onBackPressed();
            overridePendingTransition( R.anim.enter, R.anim.exit );
        }
    }

    @Override
    public final boolean onCreateOptionsMenu( Menu menu )
    {
        // Inflate the menu; this adds items to the action bar if it is present.

        if( !TextUtils.isEmpty( preferences.getString( "user_id", "" ) ) )
        {
            getMenuInflater().inflate( R.menu.menu_main, menu );
        }
        else
        {
            getMenuInflater().inflate( R.menu.menu, menu );
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem item )
    {
        int id = item.getItemId();
        // The context menu item shows menuFragment through the manager saved in onCreate.
        if( id == R.id.context_menu )
        {
            // The menu fragment is added only when none with its tag is present, so repeated taps
            // do not stack copies.
            if( fragmentManager.findFragmentByTag( MenuFragment.TAG ) == null )
            {
                menuFragment.show( fragmentManager, MenuFragment.TAG );
            }
            return true;
        }
        else if( id == R.id.action_search )
        {
            // Shows the field already expanded, since setIconified(false) opens it for typing.
            searchView.setVisibility( View.VISIBLE );
            searchView.setIconified( false );
            searchView.setSubmitButtonEnabled( true );
            return true;
        }

        // Items this method does not handle go to the default handling.
        return super.onOptionsItemSelected( item );
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Each return to the foreground hides the search field and re-shows the action bar.
        searchView.setVisibility( View.GONE );
        getSupportActionBar().show();
    }

    /**
     * Context menu rows, in buildMenuItems order: 0 close, 1 my courses, 2 wishlist, 3 leader board,
     * 4 settings, 5 logout. The action runs after the menu has closed.
     */
    @Override
    public void onMenuItemClick( View clickedView, int position )
    {
        // Position 0, the close row, and any unknown position leave action null, so nothing is
        // posted.
        Runnable action = null;
        if( position == 1 )
        {
            action = new HomeShowMyCoursesRunnable( this );
        }
        else if( position == 2 )
        {
            // The wishlist reuses CourseListFragment with "which_list" = "wishlist" and a title,
            // stored in searchFragment before the runnable is posted.
            Bundle args = new Bundle();
            args.putString( "which_list", "wishlist" );
            args.putString( "title", getResources().getString( R.string.wishlist ) );
            searchFragment = new CourseListFragment();
            searchFragment.setArguments( args );
            action = new HomeShowFragmentRunnable( this );
        }
        else if( position == 3 )
        {
            action = new HomeOpenLeaderBoardRunnable( this );
        }
        else if( position == 4 )
        {
            action = new HomeOpenProfileRunnable( this );
        }
        else if( position == 5 )
        {
            action = new HomeLogoutRunnable( this );
        }
        if( action != null )
        {
            // Posting through the toolbar queues the action on the main thread instead of running
            // it inside the menu's click callback.
            toolbar.post( action );
        }
    }

    /**
     * Long presses on menu rows do nothing.
     */
    @Override
    public void onMenuItemLongClick( View clickedView, int position )
    {
    }

    @Override
    public final void onDestroy()
    {
        // Cleared before super.onDestroy, so the static field no longer points at a finishing
        // activity.
        instance = null;
        super.onDestroy();
    }
}
