/*
 * Shows a "more actions" menu as a list of titled icons and opens the screen that matches the
 * entry the user taps. onAttach stores the host activity, onCreateView inflates the layout, logs a
 * screen-tracking call and start time on the host, sets the toolbar, then builds the list;
 * onResume builds it again. A tap is routed by comparing the entry's title with string resources,
 * and each branch logs an event and starts an activity, a web page, an email chooser or a fragment
 * swap. The host must be both a FragmentActivity and a BaseActivity, and the application object
 * must be a DataController, since the code casts to each.
 */
package com.braravia.jjcm.fragment_base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.LanguageActivity;
import com.braravia.jjcm.activity.SignInActivity;
import com.braravia.jjcm.activity.SuggestActivity;
import com.braravia.jjcm.activity.WebViewActiviy;
import com.braravia.jjcm.adapter.NavDrawerListAdapter;
import com.braravia.jjcm.model.NavDrawerItem;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;

import java.util.ArrayList;

public class MoreActionsFragment extends BaseFragment {

	/**
	 * Passed to GTMEmptySectionTracking in onCreateView as the name of this screen.
	 */
	private static final String SCREEN_NAME = "more-options";
	/**
	 * Assigned in onAttach before onCreateView runs; every launch and every cast to BaseActivity
	 * goes through it, so it must not be null when the view is built.
	 */
	private FragmentActivity context;
	/**
	 * Entry order here is the position order the click listener receives, but branches are chosen
	 * by title, not by index.
	 */
	public ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
	public NavDrawerListAdapter navDrawerListAdapter;
	private ListView listView;

	/**
	 * Android re-creates fragments through a public no-argument constructor, so this one must
	 * stay.
	 */
	public MoreActionsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.more_actions_fragment,
				container, false);

		// Must be found before addNavDrawerMenuItems runs, because that method sets the adapter
		// and listener on it.
		listView = (ListView) rootView.findViewById(R.id.nav_list);

		((BaseActivity) context).GTMEmptySectionTracking(SCREEN_NAME);
		((BaseActivity) context).startTime = System.currentTimeMillis();

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        ImageView toolbarIcon = (ImageView) rootView.findViewById(R.id.toolbar_icon);

        // Title and icon come from resources, so they follow the current locale when the view is
        // rebuilt.
        toolbarTitle.setText(R.string.navigation_more_actions);
        toolbarIcon.setImageResource(R.mipmap.img_icon_more);
		// Fills the list once the view exists; onResume calls it again, which is why it clears
		// first.
		addNavDrawerMenuItems();
		

		return rootView;
	}

	public void addNavDrawerMenuItems() {

		// With the clear, any number of calls from onCreateView and onResume still leaves exactly
		// five entries.
		navDrawerItems.clear(); // To avoid from adding several instances

		// adding nav drawer items to array
		navDrawerItems.add(new NavDrawerItem(getString(R.string.navigation_language), R.mipmap.img_icon_language));
		navDrawerItems.add(new NavDrawerItem(getString(R.string.navigation_privacy), R.mipmap.img_icon_globe));
		navDrawerItems.add(new NavDrawerItem(getString(R.string.navigation_terms), R.mipmap.img_icon_terms));
		navDrawerItems.add(new NavDrawerItem(getString(R.string.navigation_about), R.mipmap.img_icon_about));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.navigation_report), R.mipmap.img_icon_report));

		// A new adapter is made on every call and bound to the same list object.
		navDrawerListAdapter = new NavDrawerListAdapter(context,
				navDrawerItems);
		listView.setAdapter(navDrawerListAdapter);
		navDrawerListAdapter.notifyDataSetChanged();

		listView.setClickable(true);
		// Each tap walks an else-if chain: the tapped entry's title is compared with localized
		// strings, and the first match wins; a title with no match does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Language entry records the chosen title in DataController.currentPosition, logs
				// the click, then opens LanguageActivity with the enter/exit animation.
				if (navDrawerItems
						.get(position)
						.getTitle()
						.equals(context
								.getString(R.string.navigation_language))) {

					((DataController) context.getApplicationContext()).currentPosition = context
							.getString(R.string.navigation_language);
					((BaseActivity) context).TrackerEventNew(
							"More Action Page",
							"Clicked "
									+ context
											.getString(R.string.navigation_language));

					Intent intent = new Intent(context, LanguageActivity.class);
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.enter, R.anim.exit);
				} else if (navDrawerItems
						.get(position)
						.getTitle()
						.equals(context
								.getString(R.string.navigation_favourites))) {

					// Favourites needs cached login data; with none, the host shows its dialog and
					// nothing is opened.
					if (LocalCacheManager.getInstance().getLoginData(context) ==null) {
						((BaseActivity) context)
								.createTokenNothingDialog(context);
					} else {
						((DataController) context.getApplicationContext()).currentPosition = context
								.getString(R.string.navigation_favourites);
						((BaseActivity) context).TrackerEventNew(
								"More Action Page",
								"Clicked "
										+ context
												.getString(R.string.navigation_favourites));
						try {
							// The interstitial step runs before the swap; the fragment replaces
							// main_content and is put on the back stack, so Back returns to this
							// menu.
							DataController.stepInterstitial();
							FavouriteMainFragment mainPage = new FavouriteMainFragment();
							context.getSupportFragmentManager().beginTransaction()
									.replace(R.id.main_content, mainPage).addToBackStack(null)
									.commit();
						} catch (Exception ex) {
							Intent intent = new Intent(context,
									FavouriteMainFragment.class);
							context.startActivity(intent);
							context.overridePendingTransition(R.anim.enter,
									R.anim.exit);
						}

					}
				} else if (navDrawerItems
						.get(position)
						.getTitle()
						.equals(context
								.getString(R.string.navigation_terms))) {

					((BaseActivity) context).TrackerEventNew(
							"More Action Page",
							"Clicked "
									+ context
											.getString(R.string.navigation_terms));

					((BaseActivity) context).GTMEventTracking(
							"terms and conditions", "click",
							"terms and conditions");

					// The terms URL resource is a format pattern filled with the product site URL
					// as its one argument; the page title goes in a separate extra.
					Intent intent = new Intent(context, WebViewActiviy.class);
					intent.putExtra(
							"websiteURL",
							String.format(
									context.getString(R.string.website_terms_url),
									context.getString(R.string.product_site_url)));
					intent.putExtra("websiteTitle",
							context.getString(R.string.website_terms_title));

					context.startActivity(intent);
					context.overridePendingTransition(R.anim.enter, R.anim.exit);

				} else if (navDrawerItems
						.get(position)
						.getTitle()
						.equals(context
								.getString(R.string.navigation_privacy))) {

					((BaseActivity) context).TrackerEventNew(
							"More Action Page","Clicked "
									+ context
											.getString(R.string.navigation_privacy));

					((BaseActivity) context).GTMEventTracking("privacy policy",
							"click", "privacy policy");

					// Same as terms, but with the privacy URL pattern and privacy title.
					Intent intent = new Intent(context, WebViewActiviy.class);
					intent.putExtra(
							"websiteURL",
							String.format(
									context.getString(R.string.website_privacy_url),
									context.getString(R.string.product_site_url)));
					intent.putExtra("websiteTitle",
							context.getString(R.string.website_privacy_title));

					context.startActivity(intent);
					context.overridePendingTransition(R.anim.enter, R.anim.exit);
				} else if (navDrawerItems
						.get(position)
						.getTitle()
						.equals(context.getString(R.string.navigation_about))) {

					((BaseActivity) context).TrackerEventNew(
							"More Action Page",
							"Clicked "
									+ context
											.getString(R.string.navigation_about));

					String lang = "";

					// Reads the language id from cached settings; getContext() here and context
					// elsewhere both reach the host activity while attached.
					int language = LocalCacheManager.getInstance().getSettings(getContext())
							.getLanguage().getLanguageId();

					// Id 1 gives "en", id 2 gives "bm"; any other id leaves lang empty.
					if (language == 1) {
						lang = "en";
					} else if (language == 2) {
						lang = "bm";
					}

					// The about pattern takes two arguments: the site URL first, then the language
					// code, so id 2 fills the second slot with "bm".
					Intent intent = new Intent(context, WebViewActiviy.class);
					intent.putExtra(
							"websiteURL",
							String.format(
									context.getString(R.string.website_about),
									context.getString(R.string.product_site_url),
									lang));
					intent.putExtra("websiteTitle",
							context.getString(R.string.website_about_title));
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.enter, R.anim.exit);
				} else if (navDrawerItems
						.get(position)
						.getTitle()
						.equals(getString(R.string.navigation_report))) {

					((BaseActivity) context).TrackerEventNew(
							"More Action Page",
							"Clicked "
									+context.getString(R.string.navigation_report));

					// ACTION_SENDTO with a mailto URI addresses only email apps; the recipient is
					// URI-encoded and the subject and body are left empty.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse("mailto:"
							+ Uri.encode(getString(R.string.make_a_report_email))
							+ "?subject=" + Uri.encode("") + "&body="));
					// Shown through a chooser titled from resources, started from the fragment
					// rather than from context.
					startActivity(Intent.createChooser(emailIntent, getString(R.string.make_a_report_title)));
				} else if (navDrawerItems
						.get(position)
						.getTitle()
						.equals(context
								.getString(R.string.navigation_logout))) {

					((BaseActivity) context).TrackerEventNew(
							"More Action Page",

							"Clicked "
									+ context
											.getString(R.string.navigation_logout));

					((BaseActivity) context).GTMEventTracking("logout", "click",
									"logout");

					// Logout order: clear cache and session, reset the user fields on
					// DataController, clear the singleton data, then start the login screen.
					LocalCacheManager.getInstance().clearCacheAndSession(context);

					((DataController) context.getApplicationContext()).userId = null;
					((DataController) context.getApplicationContext()).userFrequency = null;
					((DataController) context.getApplicationContext()).userEmail = "";
					((DataController) context.getApplicationContext()).loginStatus = "not logged in";
					Singleton.getInstance().clearSingletionData();

					((BaseActivity) context).startMainLoginActivity();
					context.overridePendingTransition(R.anim.enter, R.anim.exit);

				}

				else if (navDrawerItems
						.get(position)
						.getTitle()
						.equals(context
								.getString(R.string.skip_log_required_login))) {

					((BaseActivity) context)
							.TrackerEventNew(
									"More Action Page",
									"Clicked "
											+ context
													.getString(R.string.skip_log_required_login));

					// Opens sign-in with askLogin set to "Yes" and uses the left/right slide
					// animations instead of enter/exit.
					Intent intent = new Intent(context, SignInActivity.class);
					intent.putExtra("askLogin", "Yes");
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

				} else if (navDrawerItems
						.get(position)
						.getTitle()
						.equals(context
								.getString(R.string.navigation_suggest))) {

					// Suggest also needs login data; otherwise the host shows its dialog.
					if (LocalCacheManager.getInstance().getLoginData(context) == null) {
						((BaseActivity) context)
								.createTokenNothingDialog(context);
					} else {
						((BaseActivity) context)
								.TrackerEventNew(
										"More Action Page",
										"Clicked "
												+ context
														.getString(R.string.navigation_suggest));

						Intent intent = new Intent(context,
								SuggestActivity.class);
						// Request code 1 is started on the host activity, so its result reaches
						// the activity's onActivityResult rather than this fragment.
						context.startActivityForResult(intent, 1);
						context.overridePendingTransition(R.anim.enter, R.anim.exit);
					}
				}

			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws if the host is not a FragmentActivity; it is stored before
		// super.onAttach, and either order works, since the field is only read later.
		context = (FragmentActivity) activity;
		super.onAttach(activity);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on each resume re-reads the titles from resources, for example after
		// returning from the language screen.
		addNavDrawerMenuItems();
	}

}
