/*
 * Hosts a two-page tab pager (home, then more actions) and routes deep links, back presses and
 * returned activity results to the home fragment. onCreate goes one of three ways: a restore from
 * saved state restarts at the splash screen, a missing tutorial record opens the tutorial, and
 * otherwise it loads favourites and builds the pager. onResume takes a pending deep-link URL from
 * the application object, splits it into category and id, then either fetches a featured article
 * or our pick with OkHttp or opens restaurant info. Tab, back and result handling share counters
 * and refresh flags on the application object, and the static currentTabPosition and instance
 * fields expose state to other classes.
 */
package com.braravia.jjcm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.MainTabViewPagerAdapter;
import com.braravia.jjcm.fragment_base.FavouriteMainFragment;
import com.braravia.jjcm.fragment_base.HomeFragment;
import com.braravia.jjcm.fragment_base.MoreActionsFragment;
import com.braravia.jjcm.fragment_base.ProfileFragment;
import com.braravia.jjcm.model.AdvancedSearchCriteria;
import com.braravia.jjcm.model.FeaturedListItem;
import com.braravia.jjcm.model.OurPickListItem;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.util.StringUtil;
import com.braravia.jjcm.widget.JJCMCustomDialog;
import com.braravia.jjcm.widget.ReportDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DashboardActivity extends BaseActivity {

  private static final String TAG = "DashboardActivity";
  /**
   * Request codes compared in onActivityResult to choose how a returning screen's result is
   * handled.
   */
  private static final int RESERVATIONS_UPCOMING = 92;
  private static final int ADVANCED_SEARCH = 93;

  private static final int RESRAURANT_INFO_COMMENT_REQUEST_CODE = 101;
  private static final int FOOD_INFO_COMMENT_REQUEST_CODE = 102;
  private static final int ADD_OUR_PICK_COMMENT_REQUEST_CODE = 103;
  public static final int AFTER_UPLOAD_MEDIA = 104;
  public static final int REPORT_REQUEST_CODE = 105;
  private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
  /**
   * Positions compared with TabLayout and ViewPager indexes; initializeViewPager supplies only two
   * pages, so positions 0 and 1 are the ones backed by fragments here.
   */
  public static final int HOME_TAB_POSITION = 0;
  public static final int OTHER_TAB_POSITION = 1;
  public static final int FAVOURITE_TAB_POSITION = 2;
  public static final int PROFILE_TAB_POSITION = 3;
  public static final int BOOKING_TAB_POSITION = 4;
  /**
   * Static, so it is shared across instances and read through getCurrentPosition. It is set to the
   * page shown when the pager is set up, and updated at the end of every onTabSelected.
   */
  public static int currentTabPosition;
  /**
   * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so the
   * first such press can never exit.
   */
  private long mBackPressed;
  public ViewPager mainViewPager;
  private TabLayout tabLayout;
  private Toolbar toolbar;
  /**
   * Assigned at the start of onCreate before any branch, so it refers to the most recently created
   * dashboard even when that one finishes at once.
   */
  public static DashboardActivity instance;
  /**
   * Both are filled from the deep-link URL in onResume and keep their last values after it.
   */
  private String category, id;

  public String selectedState;
  public String selectedCuisine;
  public MainTabViewPagerAdapter mainTabViewPagerAdapter;

  /**
   * Page list handed to the adapter; initializeViewPager clears it first, so calling it again does
   * not add duplicate pages.
   */
  List<Fragment> mainFragments = new ArrayList<Fragment>();
  private HomeFragment homeFragment;
  private FavouriteMainFragment favouriteFragment;
  private ProfileFragment profileEditFragment;

  /**
   * Indexed by tab position: entry 0 is home, entry 1 is more.
   */
  private int[] tabIconsInactive = {
      R.mipmap.img_icon_home_inactive,
      R.mipmap.img_icon_more_inactive
  };

  /**
   * Active icons with the same indexing as tabIconsInactive.
   */
  private int[] tabIcons = {
      R.mipmap.img_icon_home,
      R.mipmap.img_icon_more,
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    SCREEN_NAME = "dashboard-activity";
    super.onCreate(savedInstanceState);
    instance = this;
    if (savedInstanceState != null) {
      // Restored from saved state: restart from the splash screen.
      Intent myIntent = new Intent(this, SplashScreenActivity.class);
      // CLEAR_TOP removes activities above an existing splash screen in the stack, and finish()
      // drops this dashboard so it is not left behind the splash.
      myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(myIntent);
      finish();
    } else {
      // Finishing here means pressing back from the tutorial does not come back to an empty
      // dashboard.
      if (LocalCacheManager.getInstance().getTutorial(this) == null) {
        startActivity(new Intent(this, TutorialActivity.class));
        finish();
      } else {
        ((DataController) getApplicationContext()).loadRestaurantFavouritesToSingleton(this);
        setContentView(R.layout.dashboard_activity);
        // Must run before initializeViewPager, because setupFragmentComponents uses mainViewPager
        // and tabLayout, which are found here.
        setupComponents();
        initializeViewPager();
        Window window = getWindow();
        // The status bar colour API exists only from Lollipop on; earlier devices keep the theme's
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
          window.setStatusBarColor(getResources().getColor(R.color.dark_orange));
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.i("### Test", "TESTING..." + ((DataController) getApplicationContext()).urlScheme);
    // Clearing the field right after reading it makes each deep link run once; a later resume
    // without a new link sees null and skips the block.
    String url = ((DataController) getApplicationContext()).urlScheme;
    ((DataController) getApplicationContext()).urlScheme = null;
    if (!StringUtil.isNullOrEmpty(url)) {
      String[] prefixes = new String[]{"https://jjcm://", "http://jjcm//"};
      String prefix = url.contains(prefixes[1]) ? prefixes[1] : prefixes[0];
      // indexOf returns -1 for a missing character, so a URL without "?", or with "=" missing or
      // placed before "?", fails this test and is ignored.
      if (url.indexOf("?") < prefix.length() || url.indexOf("=") < url.indexOf("?")) return; // not "<prefix><category>?<key>=<id>"

      // The fields are assigned inside the Log calls; the query key between "?" and "=" is only
      // logged and is never checked.
      Log.i("### Category: ", category = url.substring(prefix.length(), url.indexOf("?")));
      Log.i("### Query: ", url.substring(url.indexOf("?") + 1, url.indexOf("=")));
      Log.i("### ID: ", id = url.substring(url.indexOf("=") + 1));

      // The category is compared ignoring case, and matches() needs the whole id to be digits, so
      // "42" passes and "4a" does not.
      if (category.equalsIgnoreCase("feature") && id.matches("\\d+")) {
        FeaturedListItem featuredViewObj = new FeaturedListItem();
        // Only a numeric id opens an article or our pick; any other id opens nothing. The
        // restaurant branch below keeps it as text.
        featuredViewObj.setId(Integer.parseInt(id));
        loadFeaturedArticleDetails(featuredViewObj);
      } else if (category.equalsIgnoreCase("ourpick") && id.matches("\\d+")) {
        OurPickListItem ourPickListItem = new OurPickListItem();
        ourPickListItem.setId(Integer.parseInt(id));
        loadOurPickArticleDetails(ourPickListItem);
      } else if (category.equalsIgnoreCase("restaurant")) {
        Bundle footNoteBundle = new Bundle();
        footNoteBundle.putString("restaurant_id", String.valueOf(id));
        footNoteBundle.putString("previous_title", "previous_title");
        changeHomeFragment(footNoteBundle);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Requests one our-pick item asynchronously. OkHttp runs the callbacks on a background thread,
   * so isFinishing is checked both there and again inside the posted UI runnable.
   */
  public void loadOurPickArticleDetails(OurPickListItem ourPickListItem) {
    ApiUtil.getInstance().newCall(ApiUtil.getOurPickListItemDetails(this, ourPickListItem)).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (isFinishing())
          return;

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (isFinishing())
              return;
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (isFinishing())
          return;

        if (response.isSuccessful()) {
          String myResponse = response.body().string();
          // A non-empty Authorization header on the response is handed to refreshToken before the
          // body is parsed.
          String auth = response.header("Authorization");
          if (!StringUtil.isNullOrEmpty(auth)) {
            refreshToken(auth);
          }
          Gson gson = new Gson();
          // The JSON array is parsed on the background thread; only the fragment update is posted
          // to the main thread.
          OurPickListItem[] articleListDetails = gson.fromJson(myResponse, OurPickListItem[].class);
          // Run view-related code back on the main thread
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (isFinishing())
                return;
              // A null or empty array, or a null first element, leaves the screen unchanged.
              if (articleListDetails != null && articleListDetails.length > 0) {
                if (articleListDetails[0] != null) {
                  Gson gson = new Gson();
                  String jsonOutput = gson.toJson(articleListDetails[0]);
                  Log.i("### Ourpick: ", jsonOutput);
                  // changeOurPickFragment takes no item, so the selection reaches the fragment
                  // only through this singleton; it must be set before that call.
                  Singleton.getInstance().setSelectedOurPickListItem(articleListDetails[0]);
                  // Lastly Inflate new Fragment
                  changeOurPickFragment();
                }
              }
            }
          });
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (isFinishing())
                return;
            }
          });
        }
      }
    });
  }

  /**
   * Same flow as loadOurPickArticleDetails, but every returned item goes to the home fragment,
   * with the first one as the item to show.
   */
  public void loadFeaturedArticleDetails(FeaturedListItem featuredViewObj) {

    ApiUtil.getInstance().newCall(ApiUtil.getFeatureArticlesDetails(this, featuredViewObj)).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (isFinishing())
          return;

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (isFinishing())
              return;
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (isFinishing())
          return;

        if (response.isSuccessful()) {
          String myResponse = response.body().string();
          String auth = response.header("Authorization");
          if (!StringUtil.isNullOrEmpty(auth)) {
            refreshToken(auth);
          }
          Gson gson = new Gson();
          FeaturedListItem[] featuredListItems = gson.fromJson(myResponse, FeaturedListItem[].class);
          // Run view-related code back on the main thread
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (isFinishing())
                return;
              if (featuredListItems != null && featuredListItems.length > 0) {
                // The ArrayList copy gives a resizable list instead of the fixed-size view from
                // Arrays.asList; page 0 of the adapter is cast to HomeFragment, matching the order
                // set in initializeViewPager.
                ArrayList<FeaturedListItem> articleArrayList = new ArrayList<FeaturedListItem>(Arrays.asList(featuredListItems));
                ((HomeFragment) mainTabViewPagerAdapter.getItem(0)).populateFeaturedDetailedData(articleArrayList, featuredListItems[0], 0, true);
              }
            }
          });
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (isFinishing())
                return;
            }
          });
        }
      }
    });
  }

  private void setupComponents() {
    mainViewPager = (ViewPager) findViewById(R.id.main_content);
    tabLayout = (TabLayout) findViewById(R.id.tabs);
  }

  /**
   * Installs the layout's toolbar as the action bar and hides its title text.
   */
  public void setupToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
  }

  /**
   * Page order matters: home is page 0 and more is page 1, and homeFragment keeps the instance
   * that later delegations and back handling call.
   */
  public void initializeViewPager() {
    mainFragments.clear();
    homeFragment = new HomeFragment();
    mainFragments.add(homeFragment);
    MoreActionsFragment more = new MoreActionsFragment();
    mainFragments.add(more);

    mainTabViewPagerAdapter = new MainTabViewPagerAdapter(getSupportFragmentManager(), mainFragments);
    setupFragmentComponents(mainTabViewPagerAdapter);
  }


  private void setupFragmentComponents(MainTabViewPagerAdapter adapter) {
    if (isFinishing()) return;
    // A limit of 4 pages on each side keeps both pages alive, so homeFragment's views stay in
    // place while the other tab is shown.
    mainViewPager.setOffscreenPageLimit(4);
    mainViewPager.setAdapter(adapter);
    // Tabs are created from the adapter here, so this must come before setupTabIcons, whose
    // getTabAt calls need existing tabs.
    tabLayout.setupWithViewPager(mainViewPager);
    currentTabPosition = mainViewPager.getCurrentItem();
    adapter.notifyDataSetChanged();
    setupTabIcons();
    // The listener extends ViewPagerOnTabSelectedListener, so calls to super keep the pager's
    // built-in tab handling.
    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mainViewPager) {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {

        // Without login data, positions 2, 3 and 4 show the token dialog and send the user back to
        // page 0; tabs 0 and 1 swap their icons by hand.
        if (LocalCacheManager.getInstance().getLoginData(DashboardActivity.this) == null) {
          if (tab.getPosition() == 2||tab.getPosition() == 4 ||tab.getPosition() == 3) {
            createTokenNothingDialog(getBaseContext());
            // The reset is posted rather than run inline, so it happens after this selection
            // callback has returned.
            Handler han = new Handler();
            han.postAtTime(new Runnable() {
              public void run() {
                mainViewPager.setCurrentItem(0);
                tabLayout.getTabAt(0).setIcon(tabIcons[0]);

              }
            }, 0);
          } else if(tab.getPosition() == 1) {
            tabLayout.getTabAt(0).setIcon(tabIconsInactive[0]);

            // Reset and change Icon image of a selected tab to active image
            tabLayout.getTabAt(tab.getPosition()).setIcon(tabIcons[tab.getPosition()]);
            // Passing false switches pages without the smooth-scroll animation.
            mainViewPager.setCurrentItem(tab.getPosition(), false);
          }else if(tab.getPosition() == 0) {
              tabLayout.getTabAt(1).setIcon(tabIconsInactive[1]);

              // Reset and change Icon image of a selected tab to active image
              tabLayout.getTabAt(tab.getPosition()).setIcon(tabIcons[tab.getPosition()]);
              mainViewPager.setCurrentItem(tab.getPosition(), false);
            }
        } else {

          // With login data, any tab switches directly and gets its active icon.
          mainViewPager.setCurrentItem(tab.getPosition(), false);
          // Reset and change Icon image of a selected tab to active image
          tabLayout.getTabAt(tab.getPosition()).setIcon(tabIcons[tab.getPosition()]);

          // Each refresh flag is consumed once: the fragment refreshes and the flag is cleared, so
          // later selections skip it until it is set again.
          if (tab.getPosition() == FAVOURITE_TAB_POSITION) {
            if (((DataController)getApplicationContext()).needRefreshFav) {
              favouriteFragment.refreshRestaurantFavourite();
              ((DataController)getApplicationContext()).needRefreshFav = false;
            }
          }
          if (tab.getPosition() == PROFILE_TAB_POSITION) {
            if (((DataController)getApplicationContext()).needRefreshProf) {
              profileEditFragment.refreshProfile();
              ((DataController)getApplicationContext()).needRefreshProf = false;
            }
          }
        }
        // Recorded after all branches, so onBackPressed and getCurrentPosition see the position of
        // this selection.
        currentTabPosition = tab.getPosition();
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        // Without login data, tabs 0 and 1 run neither the base handler nor an icon reset here;
        // their icons are swapped in onTabSelected instead.
        if (LocalCacheManager.getInstance().getLoginData(DashboardActivity.this) == null) {
          if(tab.getPosition() == 0||tab.getPosition() == 1) {
            tab.isSelected();
          }else {
            super.onTabUnselected(tab);
            // Reset the Icon image to unselected state of tabs.
            tabLayout.getTabAt(tab.getPosition()).setIcon(tabIconsInactive[tab.getPosition()]);
          }
        } else {
          // With login data, every unselected tab gets its inactive icon back.
          super.onTabUnselected(tab);
          // Reset the Icon image to unselected state of tabs.
          tabLayout.getTabAt(tab.getPosition()).setIcon(tabIconsInactive[tab.getPosition()]);
        }
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting home unwinds the named back-stack entries for each container that holds a
        // fragment. POP_BACK_STACK_INCLUSIVE pops the named entry and everything above it.
        if (tab.getPosition() == 0) {
          if (getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) != null) {
            getSupportFragmentManager().popBackStack("home", FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
          if (getSupportFragmentManager().findFragmentById(R.id.other_fragment_container) != null) {
            getSupportFragmentManager().popBackStack("other", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().popBackStack("booking", FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
          if (getSupportFragmentManager().findFragmentById(R.id.booking_fragment_container) != null) {
            getSupportFragmentManager().popBackStack("booking", FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
          // Closes any open search views and restores the article content, the same steps as in
          // onBackPressed.
          if (homeFragment.searchRecentPopularContent.getVisibility() == View.VISIBLE || homeFragment.searchView.getVisibility() == View.VISIBLE || homeFragment.advancedSearchView.getVisibility() == View.VISIBLE) {

            homeFragment.enableSpinners();
            homeFragment.frameLayout.setVisibility(View.VISIBLE);
            homeFragment.articleMainContent.setVisibility(View.VISIBLE);
            homeFragment.searchRecentPopularContent.setVisibility(View.GONE);
            homeFragment.searchView.setVisibility(View.GONE);
            homeFragment.advancedSearchView.setVisibility(View.GONE);
          }
        }
        super.onTabReselected(tab);
      }
    });
  }

  // Set the default icons to tabs
  private void setupTabIcons() {
    // The current item picks the icons; for positions 2, 3 and 4 both existing tabs show inactive
    // icons.
    if (mainViewPager.getCurrentItem() == 0) {
      tabLayout.getTabAt(0).setIcon(tabIcons[0]);
      tabLayout.getTabAt(1).setIcon(tabIconsInactive[1]);
    } else if (mainViewPager.getCurrentItem() == 2) {
      tabLayout.getTabAt(0).setIcon(tabIconsInactive[0]);
      tabLayout.getTabAt(1).setIcon(tabIconsInactive[1]);
    } else if (mainViewPager.getCurrentItem() == 4) {
      tabLayout.getTabAt(0).setIcon(tabIconsInactive[0]);
      tabLayout.getTabAt(1).setIcon(tabIconsInactive[1]);
    } else if (mainViewPager.getCurrentItem() == 3) {
      tabLayout.getTabAt(0).setIcon(tabIconsInactive[0]);
      tabLayout.getTabAt(1).setIcon(tabIconsInactive[1]);
    } else if (mainViewPager.getCurrentItem() == 1) {
      tabLayout.getTabAt(1).setIcon(tabIcons[1]);
      tabLayout.getTabAt(0).setIcon(tabIconsInactive[0]);

    }

  }

  /**
   * Coordinates live on the application object, so every screen reading them sees the same last
   * location.
   */
  public double getLastLat() {
    return ((DataController) getApplicationContext()).lastLat;
  }

  public double getLastLng() {
    // Longitude is kept in the application field lastLng.
    return ((DataController) getApplicationContext()).lastLng;
  }

  public void setLastLat(double lat) {
    ((DataController) getApplicationContext()).lastLat = lat;
  }

  public void setLastLng(double lng) {
    ((DataController) getApplicationContext()).lastLng = lng;
  }

  @Override
  public void onBackPressed() {
    /**Order of handling:
     * 1.if favourite tab has stacked fragments, remove the top one
     * 2.if current tab is not home, back to home tab
     * 3.if home tab has stacked restaurant fragments, remove the top one
     * 4.if search_advanced or searching, close the search views
     * 5.if pressed twice within 2 seconds, close the app.
     */
    ((DataController) getApplicationContext()).fromWhere = 0;
    // Favourite sub-screens are tagged "FAVOURITE" plus a running count, so a count of 3 removes
    // "FAVOURITE3" and leaves 2. The count drops only when the tagged fragment is found, and both
    // refresh flags are checked on every such press.
    if ((currentTabPosition == FAVOURITE_TAB_POSITION) && ((DataController) getApplicationContext()).favouriteCount != 0) {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag("FAVOURITE" + ((DataController) getApplicationContext()).favouriteCount);
      if (fragment != null) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        ((DataController) getApplicationContext()).favouriteCount -= 1;
      }
      if (((DataController) getApplicationContext()).needRefreshFav) {
        favouriteFragment.refreshRestaurantFavourite();
        ((DataController) getApplicationContext()).needRefreshFav = false;
      }
      if (((DataController) getApplicationContext()).needRefreshProf) {
        profileEditFragment.refreshProfile();
        ((DataController) getApplicationContext()).needRefreshProf = false;
      }
    } else if (currentTabPosition != HOME_TAB_POSITION) {
      // Selecting tab 0 runs onTabSelected, which switches the pager and updates
      // currentTabPosition.
      tabLayout.getTabAt(0).select();
    } else if (currentTabPosition == HOME_TAB_POSITION && ((DataController) getApplicationContext()).homeRestaurantCount != 0) {
      // Home restaurant screens use "HOME" plus a count, unwound one per press like the favourite
      // stack.
      Fragment fragment = getSupportFragmentManager().findFragmentByTag("HOME" + ((DataController) getApplicationContext()).homeRestaurantCount);
      if (fragment != null) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        ((DataController) getApplicationContext()).homeRestaurantCount -= 1;
      }
    } else if (homeFragment.searchRecentPopularContent.getVisibility() == View.VISIBLE || homeFragment.searchView.getVisibility() == View.VISIBLE || homeFragment.advancedSearchView.getVisibility() == View.VISIBLE) {
      // Reached only on the home tab with no stacked restaurant screens.
      homeFragment.enableSpinners();
      homeFragment.frameLayout.setVisibility(View.VISIBLE);
      homeFragment.articleMainContent.setVisibility(View.VISIBLE);
      homeFragment.searchRecentPopularContent.setVisibility(View.GONE);
      homeFragment.searchView.setVisibility(View.GONE);
      homeFragment.advancedSearchView.setVisibility(View.GONE);
    } else {
      // Example: a press at 10000 ms shows the toast and stores the time; a second press at 11500
      // ms satisfies 10000 + 2000 > 11500 and exits, while one at 12500 ms shows the toast again
      // and restarts the window.
      if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
        // Return skips storing a new press time once the activity is closing.
        super.onBackPressed();
        finish();
        return;
      } else {
        Toast.makeText(getBaseContext(), getString(R.string.msg_tab_back), Toast.LENGTH_SHORT).show();
      }
      mBackPressed = System.currentTimeMillis();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {

        // A successful result for request code 1 opens a ReportDialog built with the argument 1.
        ReportDialog editDialog = new ReportDialog(DashboardActivity.this, 1);
        editDialog.show();

      }
    } else if (requestCode == RESERVATIONS_UPCOMING) {
      if (resultCode == RESULT_OK) {
        // With only two tabs, selectReservationTab finds no tab at position 4 and does nothing;
        // the pop of the "booking" entry is posted so it runs on a later pass of the main loop.
        selectReservationTab(BOOKING_TAB_POSITION);
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            getSupportFragmentManager().popBackStack("booking", FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
        });
      } else if (resultCode == RESULT_CANCELED) {
        // The error text is shown only when the extra is present and not empty.
        if (data != null) {
          if (data.getStringExtra("errorMsg") != null) {
            if (data.getStringExtra("errorMsg").length() > 0) {
              createAlertDialog(data.getStringExtra("errorMsg"));
            }
          }
        }
      }
    } else if (requestCode == ADVANCED_SEARCH) {
      if (resultCode == RESULT_OK) {
        // The criteria are read from the application object and applied only when they are marked
        // as ready to search.
        AdvancedSearchCriteria searchCriteria = ((DataController) getApplicationContext()).searchCriteria;
        if (searchCriteria != null && searchCriteria.isToSearch()) {
          homeFragment.toLoadAdvancedSearch(((DataController) getApplicationContext()).searchCriteria);
        }
      }
    } else if (requestCode == FOOD_INFO_COMMENT_REQUEST_CODE || requestCode == RESRAURANT_INFO_COMMENT_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        // Comments are reloaded synchronously from the singleton's restaurant info item, so the
        // progress dialog is dismissed right after it is shown.
        homeFragment.restaurantInfoFragment.loadComments(Singleton.getInstance().getRestaurantInfoItem().getComments());
        showProgressDialogWithCustomizedMsg("Refreshing Comments...");
        dismissProgressDialog();
      }
    } else if (requestCode == ADD_OUR_PICK_COMMENT_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        showProgressDialogWithCustomizedMsg("Refreshing Comments...");
        // Same refresh for our-pick comments, read from the selected our-pick item in the
        // singleton.
        homeFragment.ourPickFragment.loadComments(Singleton.getInstance().getSelectedOurPickListItem().getComments());
        dismissProgressDialog();
      }
    } else if (requestCode == AFTER_UPLOAD_MEDIA) {
      if (resultCode == RESULT_OK) {
        JJCMCustomDialog jjcmCustomDialog = new JJCMCustomDialog(this, getString(R.string.dialog_upload_media_title), getString(R.string.dialog_upload_media_desc));
        jjcmCustomDialog.show();
      }
    } else if (requestCode == REPORT_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        JJCMCustomDialog jjcmCustomDialog = new JJCMCustomDialog(this, getString(R.string.dialog_report_title), getString(R.string.dialog_report_desc));
        jjcmCustomDialog.show();
      }
    } else if (requestCode == 111) {
      // For request code 111 a back-key down event is built and dispatched through this activity's
      // key handling.
      Log.i("### Testing: ", "Passed...");
      KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
      dispatchKeyEvent(event);
    }

  }

  /**
   * A position without a tab (this dashboard has only Home and More) selects nothing.
   */
  public void selectReservationTab(int position) {
    if (tabLayout.getTabAt(position) != null) tabLayout.getTabAt(position).select();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * These change methods forward the bundle to the matching fragment and keep no state of their
   * own.
   */
  public void changeHomeFragment(Bundle bundle) {
    homeFragment.populatedRestaurantInfo(bundle);
  }

  public void changeReservationFragment(Bundle bundle) {
    homeFragment.populatedReservation(bundle);
  }

  public void changeBookingFragment(Bundle bundle) {
    homeFragment.populatedBooking(bundle);
  }

  public void changeFavouriteBookingFragment(Bundle bundle) {
    favouriteFragment.populatedBooking(bundle);
  }

  public void changeOurPickFragment() {
    homeFragment.populatedOurPickInfo();
  }

  public void changeFavouriteFragment(Bundle bundle) {
    // This call goes through the FavouriteMainFragment class itself, not through the
    // favouriteFragment field.
    FavouriteMainFragment.populatedRestaurantInfo(bundle);
  }

  /**
   * Static, so other classes can read the last selected tab without a reference to the activity.
   */
  public static int getCurrentPosition() {
    return DashboardActivity.currentTabPosition;
  }
}
