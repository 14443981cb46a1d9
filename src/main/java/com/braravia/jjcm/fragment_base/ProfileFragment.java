/*
 * Shows the signed-in user's profile: name, location, photo, like and comment counts, social links
 * and up to five recent activities. On resume, if login data is cached, checkToken calls the
 * token-check endpoint through OkHttp. On a successful response it forwards any Authorization
 * header, then on the UI thread reads the cached token and calls profileRequest. That RoboSpice
 * request's listener fills the views through setUpAllProfileDetail and reports the load time. The
 * context field is set in onAttach and cleared in onDetach, and every asynchronous callback checks
 * it before touching the activity or views.
 */
package com.braravia.jjcm.fragment_base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.ProfileEditActivity;
import com.braravia.jjcm.activity.WebViewActiviy;
import com.braravia.jjcm.adapter.RecentListAdapter;
import com.braravia.jjcm.model.Users;
import com.braravia.jjcm.model.UsersProfile;
import com.braravia.jjcm.model.UsersRecent;
import com.braravia.jjcm.request.ProfileGetRequest;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.StringUtil;
import com.braravia.jjcm.widget.ExpandableHeightListView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ProfileFragment extends BaseFragment {

    /**
     * The same key names both the section-tracking event and the timing event, so the two can be
     * matched.
     */
    private static final String SCREEN_NAME = "profile";

    /**
     * The host activity is held here and cast to BaseActivity for tracking, so the host must be a
     * BaseActivity or those casts throw ClassCastException.
     */
    private FragmentActivity context;
    /**
     * Assigned only in checkToken's UI-thread runnable, so editProfile and refreshProfile pass
     * null if they run before the first successful token check.
     */
    private String token;

    private TextView profileNameText;
    private TextView profileStateText;
    private TextView profileDescriptionText;
    private TextView profileLikesText;
    private TextView profileCommentText;
    private TextView profileRecentTextView;

    /**
     * Holds the first profile of the last successful response and stays null until then;
     * editProfile and the social-icon click handlers read it.
     */
    private UsersProfile item;
    private List<UsersRecent> itemRecent;

    private ImageView profileFacebookImage;
    private ImageView profileGooglePlusImage;
    private ImageView profileUserImage;
    private ImageView profilePointImage;

    private ExpandableHeightListView profileRecentList;
    private ImageButton profileEditButton;

    private RecentListAdapter recentListAdapter;

    private LinearLayout loadingContent;
    private LinearLayout profileContent;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView toolbarIcon;

    /**
     * onActivityResult matches this code to tell an edit-screen result apart from any other
     * result.
     */
    private static final int EDIT_PROFILE_REQUEST_CODE = 201;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The context cast below works because onAttach has already run by the time onCreateView
        // is called.
        View view = inflater.inflate(R.layout.profile_activity, container, false);

        // Track the "profile" screen section and start timing the load
        ((BaseActivity) context).GTMEmptySectionTracking(SCREEN_NAME);
        ((BaseActivity) context).startTime = System.currentTimeMillis();

        initializeComponents(view);
        setupToolbar(view);

        return view;
    }

    public void editProfile() {

        // Extras are added only once a profile has loaded; otherwise the edit screen opens with
        // none of them.
        Intent intent = new Intent(getActivity(), ProfileEditActivity.class);
        if (item != null) {
            intent.putExtra("userName", item.getName());
            intent.putExtra("userDesc", item.getDescription());
            intent.putExtra("userLoct", item.getLocation());
            intent.putExtra("userToken", token);
        }
        startActivityForResult(intent, EDIT_PROFILE_REQUEST_CODE);
        // Called after startActivityForResult so the custom enter and exit animations apply to
        // that transition.
        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A canceled edit, or any other request code, leaves the shown data as it is; only a
        // successful edit reloads it.
        if (requestCode == EDIT_PROFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            profileRequest(token);
        }
    }

    private void setupToolbar(View view) {

        setHasOptionsMenu(true);
        toolbar = view.findViewById(R.id.profile_toolbar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarIcon = view.findViewById(R.id.toolbar_icon);
        toolbarIcon.setImageDrawable(getResources().getDrawable(R.mipmap.img_icon_account));
        toolbarTitle.setText(R.string.navigation_profile);
    }

    public void refreshProfile() {

        // Reuses the token stored by the last successful token check.
        profileRequest(token);
    }

    public void initializeComponents(View view) {

        profileNameText = view.findViewById(R.id.txt_profile_name);
        profileStateText = view.findViewById(R.id.txt_profile_state);
        profileDescriptionText = view.findViewById(R.id.txt_profile_description);
        profileLikesText = view.findViewById(R.id.txt_profile_likes);
        profileCommentText = view.findViewById(R.id.txt_profile_comments);

        profileFacebookImage = view.findViewById(R.id.img_icon_facebook);
        profileGooglePlusImage = view.findViewById(R.id.img_icon_instagram);
        profileRecentList = view.findViewById(R.id.list_profile_recent);
        profileEditButton = view.findViewById(R.id.btn_profile_edit);
        profileUserImage = view.findViewById(R.id.img_profile_name);
        profilePointImage = view.findViewById(R.id.point_facebook);

        // The click is tracked before the edit screen opens.
        profileEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((BaseActivity) getActivity()).TrackerEventNew("Profile", "Clicked Edit Profile");

                editProfile();
            }
        });

        profileRecentList.setExpanded(true);
        profileRecentTextView = view.findViewById(R.id.no_any_recent);

        loadingContent = view.findViewById(R.id.layout_data_loading);
        profileContent = view.findViewById(R.id.profile_content);
    }

    /**
     * The loader shows and the content hides until the listener responds. On failure, only the
     * loader is hidden, so the content stays hidden.
     */
    public void profileRequest(String token) {

        loadingContent.setVisibility(View.VISIBLE);
        profileContent.setVisibility(View.GONE);

        ProfileGetRequest profileRequest = new ProfileGetRequest(getActivity(), token);
        profileRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        // A new listener is created for each call, and it checks the context before touching any
        // view.
        getSpiceManager().execute(profileRequest, null, -1L, new profileRequestListener());
    }

    private void setUpAllProfileDetail(Users usersObject) {

        // Only the first profile is used; an empty profile list throws IndexOutOfBoundsException
        // here.
        item = usersObject.getProfiles().get(0);

        // A null or empty name falls back to the email address.
        if (item.getName() != null && item.getName().length() > 0) {
            profileNameText.setText(item.getName());
        } else {
            profileNameText.setText(item.getEmail());
        }
        // The description view is hidden on every load, whatever the profile holds.
        profileDescriptionText.setVisibility(View.GONE);

        if (item.getLocation() != null && item.getLocation().length() > 0) {
            profileStateText.setVisibility(View.VISIBLE);
            profileStateText.setText(item.getLocation());
        } else {
            profileStateText.setVisibility(View.GONE);
        }

        ((DataController) getActivity().getApplication()).userEmail = item.getEmail();

        // If building the Picasso request throws, the catch shows the same placeholder that
        // Picasso uses while loading.
        try {
            Picasso.get().load(item.getImageUrl())
                    .placeholder(R.mipmap.img_placeholder_profile_initial)
                    .centerCrop()
                    .fit()
                    .noFade()
                    .into(profileUserImage);
        } catch (Exception ex) {
            profileUserImage.setImageResource(R.mipmap.img_placeholder_profile_initial);
        }

        // The count and the label are joined with a space; for example, 12 likes shows as "12"
        // followed by the title_likes string.
        profileLikesText.setText(usersObject.getLikeCount() + " " + getString(R.string.title_likes));
        profileCommentText.setText(usersObject.getCommentCount() + " " + getString(R.string.title_comments));

        if (item.getFacebookUID() != null && item.getFacebookUID().length() > 0) {
            profileFacebookImage.setVisibility(View.VISIBLE);
            // The click handler reads item when the icon is tapped, so it uses the profile from
            // the latest load.
            profileFacebookImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // This tries a Facebook app deep link first; if no activity handles it,
                        // startActivity throws ActivityNotFoundException and the in-app web view
                        // opens the web profile instead.
                        Uri uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/" + item.getFacebookUID());
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        Intent requestIntent = new Intent(getActivity(), WebViewActiviy.class);
                        requestIntent.putExtra("websiteURL", "https://www.facebook.com/" + item.getFacebookUID());
                        requestIntent.putExtra("websiteTitle", "Facebook");
                        startActivity(requestIntent);
                    }
                }
            });
        } else {
            profileFacebookImage.setVisibility(View.GONE);
        }

        if (item.getGoogleUID() != null && item.getGoogleUID().length() > 0) {
            profileGooglePlusImage.setVisibility(View.VISIBLE);
            profileGooglePlusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent gpIntent = new Intent(Intent.ACTION_VIEW);
                        gpIntent.setData(Uri.parse("https://plus.google.com/" + item.getGoogleUID() + "/"));
                        // Setting the package limits the intent to that one app, so when the app
                        // is missing the intent throws, and the fallback opens the profile's posts
                        // page in the web view.
                        gpIntent.setPackage("com.google.android.apps.plus");
                        startActivity(gpIntent);
                    } catch (ActivityNotFoundException e) {
                        Intent requestIntent = new Intent(getActivity(), WebViewActiviy.class);
                        requestIntent.putExtra("websiteURL", "https://plus.google.com/" + item.getGoogleUID() + "/posts");
                        requestIntent.putExtra("websiteTitle", "Google Plus");
                        startActivity(requestIntent);
                    }
                }
            });
        } else {
            profileGooglePlusImage.setVisibility(View.GONE);
        }

        // The point image shows only when both the Google and Facebook IDs are present.
        if ((item.getGoogleUID() != null && item.getGoogleUID().length() > 0) && (item.getFacebookUID() != null && item.getFacebookUID().length() > 0)) {
            profilePointImage.setVisibility(View.VISIBLE);
        } else {
            profilePointImage.setVisibility(View.GONE);
        }

        itemRecent = usersObject.getRecentActivity();
        List<UsersRecent> recent = new ArrayList<>();
        // Items are taken from the end of the list in reverse. For example, with 7 items (indices
        // 0 to 6) the result is 6, 5, 4, 3, 2; with 3 items it is 2, 1, 0.
        if (itemRecent != null && itemRecent.size() > 0) {
            if (itemRecent.size() > 5) {
                for (int j = 1; j <= 5; j++) {
                    recent.add(itemRecent.get(itemRecent.size() - j));
                }
            } else {
                for (int j = 1; j <= itemRecent.size(); j++) {
                    recent.add(itemRecent.get(itemRecent.size() - j));
                }
            }
            profileRecentList.setVisibility(View.VISIBLE);
            profileRecentTextView.setVisibility(View.GONE);

            // A new adapter is built on each load and gets the profile image and name along with
            // the trimmed list.
            recentListAdapter = new RecentListAdapter(getActivity(), recent, item.getImageUrl(), item.getName());
            profileRecentList.setAdapter(recentListAdapter);
            recentListAdapter.notifyDataSetChanged();
        } else {
            // A null or empty list hides the list and shows the no_any_recent text.
            profileRecentList.setVisibility(View.GONE);
            profileRecentTextView.setVisibility(View.VISIBLE);
        }
    }

    // Handles the profile request result and records the load duration
    private class profileRequestListener implements RequestListener<Users> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // A null context means the fragment was detached during the request, and casting it
            // would fail.
            if (context == null) return;

            ((BaseActivity) context).endTime = System.currentTimeMillis();
            ((BaseActivity) context).GTMTimingTracking(SCREEN_NAME, ((BaseActivity) context).endTime - ((BaseActivity) context).startTime);

            loadingContent.setVisibility(View.GONE);

            // An error message equal to "token_not_provided" marks the cached session as expired
            // before the login data is checked below.
            if (AppUtil.getSpiceRequestExceptionMsg(context, spiceException).equals("token_not_provided"))
                LocalCacheManager.getInstance().setSessionExpired(context);

            // The dialog appears only when no login data or no token is cached.
            if (LocalCacheManager.getInstance().getLoginData(context) == null || LocalCacheManager.getInstance().getLoginData(context).getToken() == null) {
                createTokenNothingDialog(getContext());
            }
        }

        @Override
        public void onRequestSuccess(Users users) {

            if (context == null) return;

            // Beyond the context check, this also skips updates when the fragment is no longer
            // added, since setUpAllProfileDetail needs getActivity and getString.
            if (getActivity() == null || !isAdded()) return;

            // The views are filled before the content layout is revealed, so stale or empty fields
            // never show.
            setUpAllProfileDetail(users);

            loadingContent.setVisibility(View.GONE);
            profileContent.setVisibility(View.VISIBLE);

            ((BaseActivity) context).endTime = System.currentTimeMillis();
            ((BaseActivity) context).GTMTimingTracking(SCREEN_NAME, ((BaseActivity) context).endTime - ((BaseActivity) context).startTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without cached login data no token check runs, so no profile request is made on resume.
        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
            checkToken();
        }

        // Handling Back Pressed
        if (((DataController) getActivity().getApplicationContext()).onBackPressedEvent == 2) {
            ((DataController) getActivity().getApplicationContext()).onBackPressedEvent = 0;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The context is stored before super.onAttach so it is available to anything that runs
        // from the superclass call onward.
        context = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context turns any in-flight request or token-check callback into a no-op.
        context = null;
    }

    private void checkToken() {
        // OkHttp runs this callback on a background thread, so view work is posted to the UI
        // thread below.
        ApiUtil.getInstance().newCall(ApiUtil.getCheckToken(context)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The fragment may have been detached while the call was running
                    if (context == null) return;

                    // A non-empty Authorization header on the response is passed to refreshToken
                    // before the token is read from the cache.
                    String authorization = response.header("Authorization");
                    if (!StringUtil.isNullOrEmpty(authorization)) {
                        ((BaseActivity) context).refreshToken(authorization);
                    }

                    // Views may only be changed on the main thread, so profileRequest runs inside
                    // runOnUiThread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is checked again because the fragment may detach between
                            // posting the runnable and running it.
                            if (context == null) return;
                            // The token read here is kept in the field for later refreshes and for
                            // the edit screen.
                            token = LocalCacheManager.getInstance().getLoginData(getActivity()).getToken();
                            profileRequest(token);
                        }
                    });
                }
            }
        });
    }
}
