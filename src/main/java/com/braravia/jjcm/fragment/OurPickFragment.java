/*
 * Shows the detail screen for one selected "our pick" entry: title, header image, a description
 * rendered in a WebView, a grid of featured items, a like counter and a short preview of its
 * comments. The entry is taken from the Singleton's selected item, or from a JSON string saved
 * under "item" when the saved state holds one. onAttach stores the activity in context, and every
 * later step casts it to BaseActivity. onCreateView then runs initializeComponents,
 * populateDetails and setupToolbar in that order. Likes change the screen first and are then sent
 * through the activity's SpiceManager, and failures undo the change; comment deletions rewrite the
 * Singleton's comment array before the preview is redrawn.
 */
package com.braravia.jjcm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.WriteCommentActivity;
import com.braravia.jjcm.activity.ZoomablePhotoGalleryActivity;
import com.braravia.jjcm.adapter.CommentListAdapter;
import com.braravia.jjcm.adapter.OurPickFeaturedItemGridViewAdapter;
import com.braravia.jjcm.model.Comment;
import com.braravia.jjcm.model.Like;
import com.braravia.jjcm.model.OurPickFeaturedItem;
import com.braravia.jjcm.model.OurPickListItem;
import com.braravia.jjcm.model.RecommendationDesc;
import com.braravia.jjcm.model.UserLiked;
import com.braravia.jjcm.request.DeleteCommentRequest;
import com.braravia.jjcm.request.LikeOurPickRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.util.StringUtil;
import com.braravia.jjcm.util.VolleyHelper;
import com.braravia.jjcm.widget.CommentsDialog;
import com.braravia.jjcm.widget.ExpandableHeightGridView;
import com.braravia.jjcm.widget.ExpandableHeightListView;
import com.android.volley.toolbox.NetworkImageView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the scroll view's callback in populateDetails, but all three callback
 * methods are empty, so scrolling triggers no behaviour here.
 */
public class OurPickFragment extends Fragment implements
		ObservableScrollViewCallbacks {

	/**
	 * Activity
	 */
	private Activity context;
	private Menu menu;

	/**
	 * Data Object
	 */
	private OurPickListItem item;

	/**
	 * Views
	 */
	private ExpandableHeightListView commentsListView;
	/**
	 * loadmoreTextView is shown only when there are more than TOTAL_PREVIEW_COMMENTS comments, and
	 * noCommentTextView only when there are none.
	 */
	private TextView loadmoreTextView, noCommentTextView;
	private Toolbar toolbar;
    private TextView toolbarTitle;
	private ImageView toolbarIcon,viewColor;
	private TextView totalLikeTextView;
	private FrameLayout likeButton;
	private ObservableScrollView mScrollView;
	private OurPickFeaturedItemGridViewAdapter gridAdapter;
	private WebView webView;
	private View rootView;

	/**
	 * Local Variables
	 */
	private Boolean isLiked,likeDone = true;
    private long startTime;

	private Window window;
	/**
	 * Constants
	 */
	private static final int OUR_PICK_TYPE = 4;
	/**
	 * Passed to the activity's startActivityForResult when opening the comment editor, and matched
	 * again in onActivityResult.
	 */
	private static final int ADD_OUR_PICK_COMMENT_REQUEST_CODE = 103;
	/**
	 * Number of comments shown inline; the rest are reachable only through the "load more" dialog.
	 */
	private static final int TOTAL_PREVIEW_COMMENTS = 3;
	/**
	 * Assigned only when "load more" is tapped, so it stays null until then; a successful delete
	 * tries to dismiss it.
	 */
	private CommentsDialog commentsDialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.our_pick_detail_activity,container, false);

        startTime = System.currentTimeMillis();
		// get our pick object from Singleton
		item = Singleton.getInstance().getSelectedOurPickListItem();
		// load previous item
		if (savedInstanceState != null) {
			// A non-empty JSON copy in the saved state replaces the Singleton's item, so a
			// restored screen shows the entry it had before rather than whatever is currently
			// selected.
			String prevItem = savedInstanceState.getString("item");
			if (!StringUtil.isNullOrEmpty(prevItem)) {
				Gson gson = new Gson();
				item = gson.fromJson(prevItem, OurPickListItem.class);
			}
		}

		// Must run before populateDetails, because populateDetails ends in loadComments, which
		// uses the comment views looked up here.
		initializeComponents();

		// populate data
        populateDetails();
		// Runs after populateDetails and reads the same item field, so it shows the restored title
		// when there is one.
		setupToolbar();

		// Without this call the host never calls onCreateOptionsMenu, and the share action would
		// not appear.
		setHasOptionsMenu(true);
		return rootView;
	}


	/**
	 * Construct the menu in the bar.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflates through the activity's MenuInflater rather than the one passed in; the result
		// is the same menu resource added to the menu.
		this.context.getMenuInflater().inflate(R.menu.menu_share_new, menu);

	}

	/**
	 * Set what options when item is selected in menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:

			// Share.
			int languagePref = LocalCacheManager.getInstance() .getSettings(getContext()) .getLanguage().getLanguageId();
			String langCode = "";
			// Language id 1 maps to "en" and 2 to "bm"; any other id leaves langCode as an empty
			// string inside the URL.
			if (languagePref == 1) {
				langCode = "en";
			} else if (languagePref == 2) {
				langCode = "bm";
			} 
			// The title becomes a URL segment: spaces turn into underscores and slashes are
			// removed, so "Best Nasi / Lemak" gives "Best_Nasi__Lemak", followed by the numeric id
			// and the language code.
			String base_url_for_item = String.format(
					context.getString(R.string.url_view_ourpicks),
					context.getString(R.string.product_site_url),
					this.item.getTitle().replace(" ", "_").replace("/", ""),
					this.item.getId() + "", langCode);

            AppUtil.shareRestaurantLink(context, base_url_for_item, this.item.getTitle());
            ((BaseActivity)context).GTMEventTracking("social share", "social media platform", this.item.getTitle());
			break;

		default:
			break;
		}

		// Every item, share included, is also passed on to the superclass, and its return value is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	private void initializeComponents() {
		// list view
		commentsListView = rootView.findViewById(R.id.comments_list_view);
		loadmoreTextView = rootView.findViewById(R.id.btn_load_more_comments);
		noCommentTextView = rootView.findViewById(R.id.txt_no_comment);
	}

	/**
	 * User Interface setting - app bar
	 */
	private void setupToolbar() {
		toolbar = rootView.findViewById(R.id.toolbar);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarIcon = rootView.findViewById(R.id.toolbar_icon);

        // When the fragment is not attached there is no activity to host the toolbar, so the
        // title, icon and back handling are all left unset.
        if(context == null)
            return;
        
        ((BaseActivity)context).setSupportActionBar(toolbar);
		((BaseActivity)context).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		((BaseActivity)context).getSupportActionBar().setHomeButtonEnabled(false);

        if(context == null)
            return;
        
        toolbarIcon.setImageDrawable(getResources().getDrawable(R.mipmap.img_icon_leftchev));
        toolbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom left-chevron icon stands in for the hidden home button and hands back
                // navigation to the activity.
                context.onBackPressed();
            }
        });
        toolbarTitle.setText(this.item != null ? this.item.getTitle() : "");
	}

	private void populateDetails() {

		TextView title = rootView.findViewById(R.id.txt_detail_title);
		TextView title_food = rootView.findViewById(R.id.txt_featured_food_title);
		TextView desc = rootView.findViewById(R.id.txt_detail_desc);
		ExpandableHeightGridView gridView = rootView.findViewById(R.id.gridView);
		NetworkImageView imageView = rootView.findViewById(R.id.img_detail_title);
		likeButton = rootView.findViewById(R.id.panel_total_likes);
		totalLikeTextView = rootView.findViewById(R.id.txt_total_like);
		viewColor = rootView.findViewById(R.id.like_color);
		mScrollView = rootView.findViewById(R.id.scroll_view_content);
		webView = rootView.findViewById(R.id.web_detail_description);

		// The fragment is registered here, but its three scroll callbacks are empty, so this
		// wiring has no visible effect.
		mScrollView.setScrollViewCallbacks(OurPickFragment.this);

		// With no item every view keeps its layout defaults, and no listeners, comments or
		// tracking are set up.
		if (item != null) {
			((BaseActivity) context).gtmScreenName = item.getTitle();
			((BaseActivity) context).GTMTracking(item.getTitle());
			title.setText(item.getTitle());
			// The TextView always receives the untranslated description parsed as HTML, while the
			// WebView below prefers the translation.
			desc.setText(item.getDescription() != null ? Html.fromHtml(item.getDescription()) : "");

			LocalCacheManager cacheManager = LocalCacheManager.getInstance();

			final int languageId = cacheManager.getSettings(OurPickFragment.this.getContext()).getLanguage().getLanguageId();

			// description translated into the selected language, if any
			String dataBaseTransDesc = "";
			// The first translation whose language id matches the current setting wins; if none
			// matches, dataBaseTransDesc stays empty and the untranslated text is used.
			if (item.getTransDescriptions() != null && item.getTransDescriptions().size() > 0) {
				for (RecommendationDesc transDescription : item.getTransDescriptions()) {
					if (transDescription.getLanguageId() == languageId) {
						dataBaseTransDesc = transDescription.getDescription();
						break;
					}
				}
			}
			final String format = " %s ";
			// The span is opened here and closed by the "</span>" appended below. For a
			// description "<b>Hi</b>", String.format gives " " + templateBody + "<b>Hi</b> ", and
			// "</span>" is then added.
			final String templateBody = "<span style=\"font-family: HelveticaNeue-Light; color: #8B8B8B; line-height:1.50; font-size: 14\";>";

			// Order of preference: a translation, then the untranslated description, and the
			// WebView is hidden only when both are empty or missing.
			if (dataBaseTransDesc.length() == 0 && item.getDescription() != null && item.getDescription().length() > 0) {
				String tags = String.format(format, templateBody + item.getDescription()) + "</span>";
				// The HTML is loaded with no base URL and no history URL, as UTF-8 text/html.
				webView.loadDataWithBaseURL(null, tags, "text/html", "UTF-8", null);
				webView.setVisibility(View.VISIBLE);
			} else if (dataBaseTransDesc.length() > 0) {
				String tags = String.format(format, templateBody + dataBaseTransDesc) + "</span>";
				webView.loadDataWithBaseURL(null, tags, "text/html", "UTF-8", null);
				webView.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.GONE);
			}

            List<OurPickFeaturedItem> featuredItems = new ArrayList<OurPickFeaturedItem>();
            if(item.getFeaturedItems() != null && item.getFeaturedItems().size() > 0){
            	for (OurPickFeaturedItem featuredItem : item.getFeaturedItems()) {
            		// Only featured items of type 1 go into the grid; if none qualify, the grid
            		// and its heading are hidden just as when the list is missing.
            		if (featuredItem.getType() == 1) {
            			featuredItems.add(featuredItem);
            		}
            	}
            	if (featuredItems.size() > 0) {
                    title_food.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
            		gridAdapter = new OurPickFeaturedItemGridViewAdapter(context, featuredItems);
                    gridView.setAdapter(gridAdapter);
                    gridView.setExpanded(true);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    title_food.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            } else {
                title_food.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }

			if(item.getImageUrl() != null && item.getImageUrl().length() > 0) {

                // Copied into a final local so the click listener below can capture it.
                final String imagelink = item.getImageUrl();
				// The placeholder is shown by NetworkImageView until the remote image loads or if
				// loading fails.
				imageView.setDefaultImageResId(R.mipmap.img_placeholder);
				imageView.setImageUrl(imagelink, VolleyHelper.getInstance(context).getImageLoader());

						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
                                ((BaseActivity)context).GTMEventTracking("photo", "click", item.getTitle());
								// The zoom screen receives the same URL under the "IMAGE_URL"
								// extra and opens with a fade transition.
								Intent detailPage = new Intent(context, ZoomablePhotoGalleryActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("IMAGE_URL", imagelink);
								detailPage.putExtras(bundle);
								startActivity(detailPage);
								context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							}
						});

            }else{
                imageView.setImageResource(R.mipmap.img_placeholder);
            }

			totalLikeTextView.setText(String.valueOf(item.getLike()));
			
			// A non-null userLiked is read as "the current user already liked this", which picks
			// both the heart colour and the starting isLiked state.
			if (item.getUserLiked() == null){
				viewColor.setBackgroundResource(R.drawable.shape_circle_gray);
				isLiked = false;
				}
			else {
				viewColor.setBackgroundResource(R.drawable.shape_circle);
				isLiked = true;
			}


			likeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) context).TrackerEventNew("Our Pick Page",
							"Clicked Like Button");
					// Logged-out users only get the login prompt; the count, the heart and the
					// item stay unchanged and no request is sent.
					if (LocalCacheManager.getInstance().getLoginData(context) == null) {
						((BaseActivity) context).createTokenNothingDialog(context);
					} else {

                        ((DataController)context.getApplicationContext()).needRefreshProf = true;
						// The count is parsed from the label, not from item, so the label is the
						// source of truth. With "12" shown, liking gives 13 and unliking gives 11.
						int currentTotal = Integer.valueOf(totalLikeTextView.getText().toString());
                        UserLiked userLiked = new UserLiked();
						if (!isLiked) {
							isLiked = true;
							currentTotal += 1;
							totalLikeTextView.setText(String.valueOf(currentTotal));
							// The pick's id goes into the restaurant id field of UserLiked, which
							// marks the item as liked.
							userLiked.setRestaurantId(item.getId());
                            item.setUserLiked(userLiked);
							item.setLike(currentTotal);
							viewColor.setBackgroundResource(R.drawable.shape_circle);
						} else {
							isLiked = false;
							currentTotal -= 1;
							totalLikeTextView.setText(String.valueOf(currentTotal));
                            item.setUserLiked(null);
							item.setLike(currentTotal);
							viewColor.setBackgroundResource(R.drawable.shape_circle_gray);
						}
						// Sent after the screen and item already show the new state, carrying the
						// new isLiked; the listener reverses all of this if the request fails.
						likeUnlikeRequest(context, item.getId(), isLiked);
					}
				}

			});

			// show comments of the item
			loadComments(item.getComments());
            // Setup event listener
            setupEventListener(item);
		}
	}

    private void setupEventListener(final OurPickListItem item) {
        // Write a comment
        Button writeCommentBtn = rootView.findViewById(R.id.btn_write_comment);
        writeCommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (LocalCacheManager.getInstance().getLoginData(context) == null) {
                    ((BaseActivity) context).createTokenNothingDialog(context);
                } else {


                    ((BaseActivity) context).TrackerEventNew(
                            "Our Pick Page",
                            "Clicked Write a comment Button");


                    Intent intent = new Intent(context, WriteCommentActivity.class);
                    // The editor gets the pick's id, its title and the our-pick comment type, so
                    // it can post to the matching article.
                    intent.putExtra("article_id", item.getId());
                    intent.putExtra("article_title", item.getTitle());
                    intent.putExtra("article_type", WriteCommentActivity.OUR_PICK_ARTICLE_COMMENT);
                    // Started from the activity with ADD_OUR_PICK_COMMENT_REQUEST_CODE, which
                    // onActivityResult below checks before refreshing.
                    context.startActivityForResult(intent,
                            ADD_OUR_PICK_COMMENT_REQUEST_CODE);
                    context.overridePendingTransition(R.anim.enter, R.anim.exit);
                }

            }
        });

        // View all comments (more than 3)
        loadmoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).TrackerEventNew("Our Pick Page", "Clicked Load More Comments Button");

                // show dialog with comments
                commentsDialog = new CommentsDialog(context, new ArrayList(
                        Arrays.asList(item.getComments())), OUR_PICK_TYPE);
                commentsDialog.show();
            }
        });

    }

	/**
	 * Shows at most TOTAL_PREVIEW_COMMENTS comments. With 5 comments the first 3 are listed and
	 * "load more" appears; with 2, both are listed and it is hidden; with null or none, only the
	 * "no comment" text shows.
	 */
	public void loadComments(Comment[] comments) {
		// For three or fewer comments the list is a fixed-size view over the array itself; a new
		// list is built only when trimming.
		List<Comment> items = comments != null ? Arrays.asList(comments) : null;

		if (comments != null && comments.length > 0) {
			if (comments.length > TOTAL_PREVIEW_COMMENTS) {
				items = new ArrayList<Comment>();
				for (int i = 0; i < TOTAL_PREVIEW_COMMENTS; i++) {
					items.add(comments[i]);
				}
				loadmoreTextView.setVisibility(View.VISIBLE);
			} else {
				loadmoreTextView.setVisibility(View.GONE);
			}

			CommentListAdapter commentsAdapter = new CommentListAdapter(
					context, items, false, OUR_PICK_TYPE);
			commentsListView.setAdapter(commentsAdapter);
			commentsAdapter.notifyDataSetChanged();
			noCommentTextView.setVisibility(View.GONE);
			commentsListView.setExpanded(true);
		} else {
			noCommentTextView.setVisibility(View.VISIBLE);
			loadmoreTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a result other than RESULT_OK, leaves the preview as it is.
		if (requestCode == ADD_OUR_PICK_COMMENT_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				((BaseActivity) context).showProgressDialogWithCustomizedMsg("Refreshing Comments...");

				// Reloads from the Singleton's selected item, not from the item field, so the
				// preview shows whatever comments that shared object now holds.
				loadComments(Singleton.getInstance().getSelectedOurPickListItem().getComments());
				((BaseActivity) context).dismissProgressDialog();
			}
		}

	}

	/**
	 * The context parameter hides the field of the same name, so the request and the SpiceManager
	 * lookup use the argument passed in.
	 */
	public void likeUnlikeRequest(final Context context, int id,
			Boolean isLiked) {
		LikeOurPickRequest request = new LikeOurPickRequest(context, id, isLiked);
		request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
		((BaseActivity) context).getSpiceManager().execute(request, null,
				-1L, new LikeUnlikeRequestListener());
	}


	/*
	 *  Service Request
	 */
	private class LikeUnlikeRequestListener implements
			RequestListener<Like[]> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// The tap handler already flipped isLiked, the count and the heart before sending, so
			// this branch flips them back to where they were before the tap. A refused token is then
			// treated as an expired session: the session is marked expired and the login prompt is
			// shown.
			int currentTotal = Integer.valueOf(totalLikeTextView.getText()
					.toString());

            UserLiked userLiked = new UserLiked();

			if (!isLiked) {
				isLiked = true;
				currentTotal += 1;
				totalLikeTextView.setText(String.valueOf(currentTotal));
				userLiked.setRestaurantId(item.getId());
                item.setUserLiked(userLiked);
				item.setLike(currentTotal);
				viewColor.setBackgroundResource(R.drawable.shape_circle);
			} else {
				isLiked = false;
				currentTotal -= 1;
				totalLikeTextView.setText(String.valueOf(currentTotal));
                item.setUserLiked(null);
				item.setLike(currentTotal);
				viewColor.setBackgroundResource(R.drawable.shape_circle_gray);
			}

			// Only the "token_not_provided" message ends the session; other failures just undo the
			// like change silently.
			if (AppUtil.getSpiceRequestExceptionMsg(context, spiceException).equals("token_not_provided")) {
				LocalCacheManager.getInstance().setSessionExpired(
						context);

				((BaseActivity) context).createTokenNothingDialog(context);
			}
		}

		@Override
		public void onRequestSuccess(Like[] response) {
			// On success the screen already shows the new state, so only a tracking event is sent,
			// named after the current isLiked value.
			if (isLiked)
				((BaseActivity) context).TrackerEvent(
						"Our Pick Page", "Clicked to Like");
			else
				((BaseActivity) context).TrackerEvent(
						"Our Pick Page", "Clicked to Un-like");
		}
	}

	/**
	 * Shows a progress dialog that DeleteCommentRequestListener dismisses on both success and
	 * failure.
	 */
	public void DeleteCommentRequest(int articleId, int commentId,
			int articleType) {
		((BaseActivity) context).showProgressDialogWithCustomizedMsg(getString(R.string.msg_loading_please_wait));
		DeleteCommentRequest request = new DeleteCommentRequest(context,
				articleId, commentId, articleType);
		request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
		((BaseActivity) context).getSpiceManager().execute(request, null,
				-1L, new DeleteCommentRequestListener());
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
	 * #onScrollChanged(int, boolean, boolean)
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}


	// *********************************************************
	// ******************** Spice Listener ********************
	// *********************************************************

	private class DeleteCommentRequestListener implements
			RequestListener<String> {

		/**
		 * Shows the server's error as an alert and leaves the comment list untouched.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			((BaseActivity) context)
					.createAlertDialog(AppUtil.getSpiceRequestExceptionMsg(context, spiceException));
			((BaseActivity) context).dismissProgressDialog();
		}

		@Override
		public void onRequestSuccess(String response) {
			((BaseActivity) context).dismissProgressDialog();
			Toast.makeText(context, getString(R.string.msg_remove_comment),
					Toast.LENGTH_SHORT).show();

			// The index of the deleted comment is read from the application's DataController,
			// which must hold it before this runs.
			int position = ((DataController) context
					.getApplicationContext()).commentPosition;

			Comment[] commentList = Singleton.getInstance()
					.getSelectedOurPickListItem().getComments();
			List<Comment> commentslist = new ArrayList<Comment>(
					Arrays.asList(commentList));
			// Removes by index: with 4 comments and position 1, the remaining comments are the old
			// 0, 2 and 3, in that order.
			commentslist.remove(position);
			// The shortened list is turned back into an array of matching length and stored on the
			// Singleton's selected item.
			commentList = new Comment[commentslist.toArray().length];
			commentList = commentslist.toArray(commentList);
			Singleton.getInstance().getSelectedOurPickListItem()
					.setComments(commentList);

			// Redraws the preview from the updated array, so a deletion can bring a fourth comment
			// into view or hide "load more".
			loadComments(Singleton.getInstance()
					.getSelectedOurPickListItem().getComments());

			// Dismmiss dialog
			try {
				// commentsDialog is null when no "load more" dialog was ever opened. The catch swallows that
				// NullPointerException and any dismiss failure.
				commentsDialog.dismiss();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Saves the host activity before onCreateView runs, because every later step uses context as a
	 * BaseActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

}
