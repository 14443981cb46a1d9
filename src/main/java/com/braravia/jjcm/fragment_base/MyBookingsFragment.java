package com.braravia.jjcm.fragment_base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.BookingViewPagerAdapter;
import com.braravia.jjcm.fragment.BookingHistoryFragment;
import com.braravia.jjcm.fragment.BookingUpcomingFragment;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookings screen with two swipeable tabs: upcoming and history.
 */
public class MyBookingsFragment extends BaseFragment {

	private static final String SCREEN_NAME = "bookings";
	/**
	 * Set in onAttach; onResume reads the login data through it.
	 */
	private FragmentActivity context;

	private TextView toolbarTitle;
	private ImageView toolbarIcon;
    private Toolbar toolbar;

	List<Fragment> bookingFragments;
	public BookingViewPagerAdapter bookingViewPagerAdapter;
	public ViewPager pager;
	public SlidingTabLayout tabs;

	private CharSequence Titles[] = new CharSequence[] { "UPCOMING", "HISTORY" };

	// This is the number of tabs.
	private int numOftabs = Titles.length;

	public MyBookingsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.my_booking_activity,
				container, false);

        toolbar = (Toolbar)rootView.findViewById(R.id.my_booking_toolbar);

        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        toolbarIcon = (ImageView) rootView.findViewById(R.id.toolbar_icon);

        toolbarIcon.setImageDrawable(getResources().getDrawable(R.mipmap.img_icon_reservations));
        toolbarTitle.setText(R.string.navigation_bookings);

		// Must run before pager.setAdapter, which would otherwise receive a null adapter.
		initializeViewPager();

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(bookingViewPagerAdapter);
		tabs = (SlidingTabLayout) rootView.findViewById(R.id.booking_tabs);
		tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true,
										// This makes the tabs Space Evenly in
										// Available width

		// Setting Custom Color for the Scroll bar indicator of the Tab View
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Every tab position gets the same indicator color.
				return getResources().getColor(R.color.tabs_scroll_color);
			}

		});

		// Setting the ViewPager For the SlidingTabsLayout
		tabs.setViewPager(pager);

		return rootView;
	}

	/**
	 * Creates new page fragments on each call, with the upcoming page first and the history page
	 * second.
	 */
	public void initializeViewPager() {

		bookingFragments = new ArrayList<Fragment>();
		BookingUpcomingFragment upcoming = new BookingUpcomingFragment();
		upcoming.setFragmentTitle(getString(R.string.upcoming_fragment_title));
		bookingFragments.add(upcoming);
		BookingHistoryFragment history = new BookingHistoryFragment();
		history.setFragmentTitle(getString(R.string.history_fragment_title));
		bookingFragments.add(history);

		// The pages are managed by this fragment's child manager, so they live and go with it.
		bookingViewPagerAdapter = new BookingViewPagerAdapter(
				getChildFragmentManager(), bookingFragments);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (FragmentActivity) activity;
	}


	@Override
	public void onResume() {
		super.onResume();
		LocalCacheManager.getInstance().getLoginData(context);
	}
}
