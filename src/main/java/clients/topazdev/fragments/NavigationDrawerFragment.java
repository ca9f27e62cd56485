/*
 * Runs a left-hand navigation drawer: it builds a fixed list of section rows, shows them in a
 * ListView, and reports the chosen section to the host activity through NavigationDrawerCallbacks.
 * The host must call setUp with its DrawerLayout and Toolbar, which wires an
 * ActionBarDrawerToggle, before the activity-created callback, because that callback closes the
 * drawer. The selected position is saved across recreation and restored in onCreate, where the
 * first selection after a restore is applied without notifying the host. Each drawer open rebuilds
 * the list and hides the soft keyboard, and showBackButton and showHamburger switch the toolbar
 * between an up arrow and the drawer icon.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.utils.SectionsType;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key for the checked row; written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Key in the default SharedPreferences; once it is true, setUp no longer opens the drawer by
     * itself.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Master list of rows built by setupDrawerItems; its order defines list positions, and the
     * adapter is refilled from it.
     */
    private ArrayList<DrawerMenuItem> mDrawerItems;
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Index into the list rows, so 0 is the first item added by setupDrawerItems.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True from a restore of saved state until the next selectItem call, which then skips
     * notifying the host.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;
    private Toolbar mToolbar;
    private ArrayAdapter<DrawerMenuItem> mDrawerListAdapter;
    private TextView mFtVersion;

    public NavigationDrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // A non-null bundle means the fragment is being recreated, so the saved row is used
        // instead of the default 0.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        setupDrawerItems();
        // This runs before onCreateView, so the list view and adapter are still null and
        // selectItem reads from mDrawerItems; on a fresh start position 0 is INBOX and the host
        // receives onNavigationDrawerItemSelected(INBOX).
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets onOptionsItemSelected receive the home button tap so the toggle can open and close
        // the drawer.
        setHasOptionsMenu(true);
        // close dereferences mDrawerLayout, so setUp must already have run by this point.
        close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer,container, false);
        ImageView twitter = rootView.findViewById(R.id.twitter);
        ImageView facebook = rootView.findViewById(R.id.facebook);

        twitter.setOnClickListener(this);
        facebook.setOnClickListener(this);

        mDrawerListView = rootView.findViewById(R.id.drawerList);
        // Tapping a row selects it, which checks it, closes the drawer and notifies the host.
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position,long id){
                selectItem(position);
            }
        });

        mDrawerListAdapter = new DrawerMenuAdapter(getActivity(), R.layout.list_item_drawer_menu);
        mDrawerListView.setAdapter(mDrawerListAdapter);

        // Fills the new adapter from mDrawerItems, which onCreate has already built.
        setupListAgainAndRefresh();

        // Checks the row chosen or restored in onCreate, since the list view did not exist when
        // selectItem ran there.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        mFtVersion = rootView.findViewById(R.id.ftVersion);
        // Fills the version placeholders with fixed values; the English locale keeps the
        // formatting the same whatever the device language.
        mFtVersion.setText(String.format(Locale.ENGLISH, getString(R.string.version), "6.3.1", String.valueOf(409)));
        return rootView;
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void close() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * The host passes the id of the view that holds this fragment; that view becomes the drawer
     * view used by the open and close calls.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mToolbar = toolbar;
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        //noinspection deprecation
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Stops when the fragment is no longer attached, since the steps below need
                // getActivity().
                if (!isAdded()) {
                    return;
                }
                // Rebuilds the rows on every open so the list reflects the current login state.
                setupListAgainAndRefresh();
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard so it does not stay over the opened drawer.
                inputManager.hideSoftInputFromWindow(drawerView.getWindowToken() ,0);

                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };

        // Opens the drawer once for a user who has never opened it, except when the fragment was
        // recreated from saved state.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Aligns the toolbar icon with the drawer's actual open or closed state once the
                // layout has settled.
                mDrawerToggle.syncState();
            }
        });

        // Routes drawer open and close events to the toggle so the overrides above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Locks the drawer shut and swaps the drawer icon for an up arrow; showHamburger reverses each
     * of these steps.
     */
    public void showBackButton() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow gets its click listener only while a host is attached; a tap then calls
        // onBackArrowPressed instead of opening the drawer.
        if (mCallbacks != null) {
            mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallbacks.onBackArrowPressed();
                }
            });
        }
    }

    public void showHamburger() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Replaces the adapter contents with the rows from mDrawerItems, reading the login state from
     * the application object, and does nothing until the adapter exists.
     */
    private void setupListAgainAndRefresh() {
        ApplicationController applicationController = (ApplicationController) getActivity().getApplication();
        if (applicationController != null && mDrawerListAdapter != null) {
            // Cleared first so rows are not duplicated on each drawer open.
            mDrawerListAdapter.clear();
            boolean isUserLogged = applicationController.getIsUserLogged();
            ArrayList<DrawerMenuItem> tempDrawerItems = new ArrayList<>();

            for (DrawerMenuItem drawerItem : mDrawerItems) {
                if (!isUserLogged) {
                    tempDrawerItems.add(drawerItem);
                } else {
                    if (isUserLogged) {
                        tempDrawerItems.add(drawerItem);
                    }
                }
            }
            mDrawerListAdapter.addAll(tempDrawerItems);
        }
    }

    public void updateDrawerBadges(int playOrParkBadgeCount, int perksBadgeCount) {
        // Items are found by their section type, so a section without a row gets no badge. The
        // visible list is not refreshed here.
        if (mDrawerItems != null && mDrawerItems.size() > 0) {
            for (DrawerMenuItem drawerItem : mDrawerItems) {
                if (drawerItem.getSectionType() == SectionsType.PLAY_OR_PARK) {
                    drawerItem.setBadgeCount(playOrParkBadgeCount);
                } else if (drawerItem.getSectionType() == SectionsType.PERKS) {
                    drawerItem.setBadgeCount(perksBadgeCount);
                }
            }
        }
    }

    /**
     * Records and checks the row, closes the drawer if it is set up, and tells the host which
     * section was picked.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        // The host is not notified right after a restore, while detached, or before the rows
        // exist.
        if (mCallbacks != null && !mFromSavedInstanceState && mDrawerItems != null) {
            SectionsType section = SectionsType.HOME;
            // Reads the adapter when it exists so the section matches the visible row, and before
            // onCreateView falls back to mDrawerItems at the same index; HOME is used when the row
            // is null.
            if (mDrawerListAdapter != null) {
                DrawerMenuItem menuItem = mDrawerListAdapter.getItem(position);
                if (menuItem != null) {
                    section = menuItem.getSectionType();
                }
            } else {
                DrawerMenuItem menuItem = mDrawerItems.get(position);
                if (menuItem != null) {
                    section = menuItem.getSectionType();
                }
            }
            mCallbacks.onNavigationDrawerItemSelected(section);
        }
        // Cleared so only the first selection after a restore skips the host.
        mFromSavedInstanceState = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, with a clear message, if the host activity does not implement the
        // callbacks.
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so later selections skip the host callback instead of calling a detached
        // activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adjust its icon to the new configuration; needs setUp to have run.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer; other items go to
        // the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        // Assumes the host is an AppCompatActivity; any other activity throws ClassCastException
        // here.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(SectionsType itemRes);

        void onBackArrowPressed();
    }

    /**
     * Hands the address to an app that handles VIEW for browsable links; startActivity throws
     * ActivityNotFoundException when no app can.
     */
    private void openLinkInBrowser (String href){

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(href));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the two social icons register this fragment as their listener, and each opens its
        // own profile page.
        switch (v.getId()){
            case R.id.twitter:
                openLinkInBrowser("https://twitter.com/examplebrand");
                break;
            case R.id.facebook:
                openLinkInBrowser("https://www.facebook.com/examplebrand/");
                break;
        }
    }

    public void setNotifications(int playOrParkCount, int perksTreatsCount, int rewardsCount, int inboxCount){
        if(mDrawerItems != null && mDrawerItems.size() > 0) {
            // Sets inboxCount as the badge of row 0, which setupDrawerItems makes the inbox row.
            mDrawerItems.get(0).setBadgeCount(inboxCount);
        }

        // Setting the same adapter again makes the list redraw its rows so the badge appears;
        // mDrawerListView must exist, so this needs onCreateView to have run.
        mDrawerListView.setAdapter(mDrawerListAdapter);
    }

    /**
     * The add order fixes positions 0 inbox, 1 contact us, 2 my account, which saved positions and
     * the row 0 badge rely on.
     */
    public void setupDrawerItems() {

        mDrawerItems = new ArrayList<>();
        mDrawerItems.add(new DrawerMenuItem(SectionsType.INBOX, R.string.inbox));
        mDrawerItems.add(new DrawerMenuItem(SectionsType.CONTACT_US, R.string.contact_us));
        mDrawerItems.add(new DrawerMenuItem(SectionsType.MY_ACCOUNT, R.string.my_account));
    }
}
