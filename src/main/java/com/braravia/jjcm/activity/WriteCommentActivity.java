/*
 * Lets the user write a comment on one item and posts it to the backend endpoint matching the
 * article_type extra, which onCreate reads along with the article id and title. The post button
 * escapes the text, rejects empty input and sends it through one of five request methods. Four of
 * them run RoboSpice requests through getSpiceManager(); the our-pick path runs an OkHttp call
 * directly. On success the new comment goes into shared state and the screen closes: nearby
 * comments go to the application's commentList, and the other types go to the item held by
 * Singleton. Every request first shows a progress dialog, which each success and failure path
 * dismisses.
 */
package com.braravia.jjcm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Comment;
import com.braravia.jjcm.request.WriteCommentRequest;
import com.braravia.jjcm.request.WriteFeaturedArticleCommentRequest;
import com.braravia.jjcm.request.WriteFoodItemCommentRequest;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang.StringEscapeUtils;

public class WriteCommentActivity extends BaseActivity {
	
	private EditText writeCommentEdit;
	private Button 	postCommentBtn;
	private TextView toolbarTitle;
	private ImageView toolbarIcon;
	private Toolbar toolbar;
	/**
	 * Id of the item being commented on and sent with every request. It stays 0 when the extras
	 * lack article_type, because it is only read inside that check.
	 */
	private int articleId;
	/**
	 * Chooses both the request method in the click handler and, in
	 * writeOurPickCommentRequestListener, which Singleton item receives the new comment.
	 */
	private int articleType;
	/**
	 * Used only as the label of the analytics event sent when a comment is posted.
	 */
	private String articleTitle;
	
	public final static int FEATURED_ARTICLE_COMMENT = 1;
	public final static int OUR_PICK_ARTICLE_COMMENT = 2;
	public final static int RESTAURANT_INFO_COMMENT  = 3;
	public final static int FOOD_ITEM_COMMENT  		 = 4;
	public final static int NEARBY_ARTICLE_COMMENT   = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so any use of SCREEN_NAME inside the base onCreate already
		// sees this screen's value.
		SCREEN_NAME = "write-comment";
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.write_comment_activity);
		
		// Both calls look up views by id, so they must follow setContentView; before that,
		// findViewById would return null and the listener setup would throw.
		setupToolbar();
		initializeComponents();
		
		// Without an article_type extra, articleId and articleType keep their default of 0, which
		// equals NEARBY_ARTICLE_COMMENT, and the keyboard is not forced open.
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("article_type")){
			this.articleId = getIntent().getExtras().getInt("article_id");
			this.articleType = getIntent().getExtras().getInt("article_type");
			this.articleTitle = getIntent().getExtras().getString("article_title");
			
			displayKeyboard();
		}
	
	}
	
	private void displayKeyboard(){
		// Show software keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(writeCommentEdit, InputMethodManager.SHOW_IMPLICIT);
		// Besides the direct show request, the window's soft input mode asks for the keyboard to
		// be visible whenever this window takes input focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);		
	}
	
	private void initializeComponents(){
		writeCommentEdit = (EditText)findViewById(R.id.edit_write_comment);
		postCommentBtn = (Button)findViewById(R.id.btn_post_comment);
		
		postCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Escaping uses Java string rules, so a typed line break becomes the two
				// characters backslash and n, and a double quote becomes backslash-quote. Every
				// request sends this escaped form.
				String comment = StringEscapeUtils.escapeJava(writeCommentEdit.getText().toString());
				//when user send an comment with some content
				if(writeCommentEdit.getText().toString().length() > 0 && writeCommentEdit.getText().toString() != null){
					// The analytics event fires before the request is sent, so it is recorded
					// whether or not the post later succeeds.
					GTMEventTracking("comment","post",articleTitle);
					
					// 0 is nearby, 1 is featured, 2 is our pick, 3 is restaurant info and 4 is food
					// item. Values without a branch post nothing.
					if(articleType==NEARBY_ARTICLE_COMMENT){
						// Only the nearby path uses writeCommentRequestListener, which stores the
						// result in the application object instead of Singleton.
						writeCommetRequest(articleId, comment);
					}else if(articleType==OUR_PICK_ARTICLE_COMMENT){
						writeOurPickCommentRequest(articleId, comment);
					}else if(articleType==FEATURED_ARTICLE_COMMENT){
						writeFeaturedCommentRequest(articleId, comment);
					}else if(articleType==RESTAURANT_INFO_COMMENT){
						// Sends the same WriteCommentRequest as the nearby path. Only the listener
						// differs, and it stores the result on Singleton's restaurant item.
						writeRestaurantInfoCommentRequest(articleId, comment);
					}else if(articleType==FOOD_ITEM_COMMENT){
						writeFoodItemCommentRequest(articleId, comment);
					}

				}else{		
					Toast.makeText(WriteCommentActivity.this, "Please write something.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void setupToolbar() {
		//custom toolbar -> give title (instead from string.xml)
    	toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must run before the getSupportActionBar calls below, which configure this toolbar once
        // it is installed as the action bar.
        setSupportActionBar(toolbar);
        
        //remove back image left from the ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        //remove default title (application name)
    	getSupportActionBar().setDisplayShowTitleEnabled(false); 
    	
    	toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
		toolbarIcon = (ImageView)findViewById(R.id.toolbar_icon);
	    
	    //accustomed the layout, from the original toolbar
	    toolbarIcon.setImageDrawable(getResources().getDrawable(R.mipmap.img_icon_downchev));
	    toolbarTitle.setText(R.string.title_write_comment);
	    
	    toolbarIcon.setOnClickListener(new View.OnClickListener(){
	    	@Override
			public void onClick(View v) {
				// Goes through the onBackPressed override, so closing with the toolbar icon plays
				// the same slide transition as the back key.
				onBackPressed();
				finish();
			}
	    });
	}
	
	private void writeFeaturedCommentRequest(int articleId,String comment){
		showProgressDialogWithCustomizedMsg(getString(R.string.msg_loading_please_wait));
		WriteFeaturedArticleCommentRequest writeFeaturedArticleCommentRequest = new WriteFeaturedArticleCommentRequest(WriteCommentActivity.this, articleId, comment);
		writeFeaturedArticleCommentRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
		// Passes no cache key and a duration of -1L. The result reaches
		// writeOurPickCommentRequestListener, whose FEATURED_ARTICLE_COMMENT branch updates
		// Singleton's featured item.
		getSpiceManager().execute(writeFeaturedArticleCommentRequest, null, -1L, new writeOurPickCommentRequestListener());
	}
	
	private void writeOurPickCommentRequest(int articleId,String comment){
		showProgressDialogWithCustomizedMsg(getString(R.string.msg_loading_please_wait));

		// OkHttp's enqueue delivers callbacks off the main thread, so every dialog, toast and
		// Singleton update below is wrapped in runOnUiThread.
		ApiUtil.getInstance().newCall(ApiUtil.postOurPickComment(WriteCommentActivity.this, String.valueOf(articleId), comment)).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// isSuccessful covers HTTP status codes 200 to 299. Any other status ends with the
				// same "Failed" toast as a network error.
				if (response.isSuccessful()) {
					// The body is read and parsed on the background thread, and only the parsed
					// Comment is passed to the UI runnable. A body can be read just once.
					final Comment comment = new Gson().fromJson(response.body().string(), Comment.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run(){
							
							dismissProgressDialog();

							TrackerEvent("Our Picks Page", "Wrote A Comment");

							Comment[] manipulatedArticleComment = Singleton.getInstance().getSelectedOurPickListItem().getComments();
				    		// Arrays.asList gives a fixed-size view, so it is copied into an
				    		// ArrayList before the insert. For example, stored comments [a, b]
				    		// become [new, a, b], with the newest first.
				    		List<Comment> manipulatedCommentList = new ArrayList<Comment>(Arrays.asList(manipulatedArticleComment));
							manipulatedCommentList.add(0, comment);
							Comment[] comments = manipulatedCommentList.toArray(new Comment[manipulatedCommentList.size()]);
							Singleton.getInstance().getSelectedOurPickListItem().setComments(comments);

			    			// RESULT_OK tells the starting activity that a comment was added. The
			    			// toast is built from this activity's context and still shows after
			    			// finish().
			    			setResult(Activity.RESULT_OK);
							finish();
							Toast.makeText(WriteCommentActivity.this, getString(R.string.msg_comment_added2), Toast.LENGTH_SHORT).show();

						}
					});
				} else {
					// Toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run(){
							dismissProgressDialog();
							Toast.makeText(WriteCommentActivity.this, "Failed", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run(){
						dismissProgressDialog();
						Toast.makeText(WriteCommentActivity.this, "Failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	private void writeRestaurantInfoCommentRequest(int articleId, String comment){
		showProgressDialogWithCustomizedMsg(getString(R.string.msg_loading_please_wait));
		WriteCommentRequest writeCommentRequest = new WriteCommentRequest(WriteCommentActivity.this, articleId, comment);
		writeCommentRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
		// Only the listener differs from writeCommetRequest below: this one updates Singleton's
		// restaurant item instead of the application list.
		getSpiceManager().execute(writeCommentRequest, null, -1L, new writeOurPickCommentRequestListener());		
	}
	
	private void writeFoodItemCommentRequest(int articleId, String comment){
		showProgressDialogWithCustomizedMsg(getString(R.string.msg_loading_please_wait));
		WriteFoodItemCommentRequest writeFoodItemCommentRequest = new WriteFoodItemCommentRequest(WriteCommentActivity.this, articleId, comment);
		writeFoodItemCommentRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
		getSpiceManager().execute(writeFoodItemCommentRequest, null, -1L, new writeOurPickCommentRequestListener());
	}
	
	private void writeCommetRequest(int articleId,String comment){
		showProgressDialogWithCustomizedMsg(getString(R.string.msg_loading_please_wait));
		WriteCommentRequest writeCommentRequest = new WriteCommentRequest(WriteCommentActivity.this, articleId, comment);
		writeCommentRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
		getSpiceManager().execute(writeCommentRequest, null, -1L, new writeCommentRequestListener());		
	}
	
	/**
	 * Handles results of nearby comment requests only.
	 */
	private class writeCommentRequestListener implements RequestListener<Comment> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {

			// Skips all UI work once the activity is closing, so no dialog is shown on a finishing
			// window.
			if (isFinishing()) return;
			
			dismissProgressDialog();
			
			// A "token_not_provided" message marks the session as expired in LocalCacheManager and
			// shows the token dialog. Any other message is shown as-is in an alert.
			if(AppUtil.getSpiceRequestExceptionMsg(WriteCommentActivity.this,spiceException).equals("token_not_provided")){
				LocalCacheManager.getInstance().setSessionExpired(WriteCommentActivity.this);
				createTokenNothingDialog(WriteCommentActivity.this);
			}else{
				createAlertDialog(AppUtil.getSpiceRequestExceptionMsg(WriteCommentActivity.this,spiceException));
			}
		}

		@Override
		public void onRequestSuccess(Comment comment) {
			if(isFinishing())
				return;		
			else{
				dismissProgressDialog();
				
				// The cast requires the application class to be DataController. The list is
				// created on first use, so the first nearby comment of the process starts it.
				if(((DataController)getApplicationContext()).commentList==null){
					((DataController)getApplicationContext()).commentList = new ArrayList<Comment>();
				}
				((DataController)getApplicationContext()).commentList.add(comment);
					
				Toast.makeText(WriteCommentActivity.this, getString(R.string.msg_comment_added2), Toast.LENGTH_SHORT).show();
				// Leaves through onBackPressed with its slide animation and sets no result, unlike
				// writeOurPickCommentRequestListener, which reports RESULT_OK.
				onBackPressed();
			}
		}
	}
	
	/**
	 * Handles featured, our pick, restaurant and food item comments. The target shared item is
	 * chosen from articleType.
	 */
	private class writeOurPickCommentRequestListener implements RequestListener<Comment> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {

			if (isFinishing()) return;
			
			dismissProgressDialog();
			
			if(AppUtil.getSpiceRequestExceptionMsg(WriteCommentActivity.this,spiceException).equals("token_not_provided")){
				LocalCacheManager.getInstance().setSessionExpired(WriteCommentActivity.this);
				createTokenNothingDialog(WriteCommentActivity.this);
			}else{
				createAlertDialog(AppUtil.getSpiceRequestExceptionMsg(WriteCommentActivity.this,spiceException));
			}
		}

		@Override
		public void onRequestSuccess(Comment comment) {
			if(isFinishing()){
				return;		
			}else{
				
				dismissProgressDialog();
				
				// An articleType outside these four branches updates nothing but still reports
				// RESULT_OK and closes.
				if(articleType == OUR_PICK_ARTICLE_COMMENT){

					TrackerEvent("Our Picks Page", "Wrote A Comment");

					Comment[] manipulatedArticleComment = Singleton.getInstance().getSelectedOurPickListItem().getComments();
					List<Comment> manipulatedCommentList = new ArrayList<Comment>(Arrays.asList(manipulatedArticleComment));
					manipulatedCommentList.add(0, comment);
					Comment[] comments = manipulatedCommentList.toArray(new Comment[manipulatedCommentList.size()]);

					Singleton.getInstance().getSelectedOurPickListItem().setComments(comments);
				}else if(articleType == FEATURED_ARTICLE_COMMENT){

					TrackerEvent("Featured Page", "Wrote A Comment");

					Comment[] manipulatedArticleComment = Singleton.getInstance().getFeaturedListItem().getComments();
					List<Comment> manipulatedCommentList = new ArrayList<Comment>(Arrays.asList(manipulatedArticleComment));
					manipulatedCommentList.add(0, comment);
					Comment[] comments = manipulatedCommentList.toArray(new Comment[manipulatedCommentList.size()]);
										
					Singleton.getInstance().getFeaturedListItem().setComments(comments);
				}else if(articleType == RESTAURANT_INFO_COMMENT){

					TrackerEvent("Restaurant Page", "Wrote A Comment");

					// This list is changed in place. The setter call matters when the getter
					// returned null, because the new list would otherwise not be attached to the
					// item.
					List<Comment> manipulatedCommentList = Singleton.getInstance().getRestaurantInfoItem().getComments();

					if (manipulatedCommentList == null)
						manipulatedCommentList =  new ArrayList<Comment>();

					manipulatedCommentList.add(0, comment);
					
					Singleton.getInstance().getRestaurantInfoItem().setComments(manipulatedCommentList);

				}else if(articleType == FOOD_ITEM_COMMENT){

					TrackerEvent("Food Page", "Wrote A Comment");

					// Same in-place insert as the restaurant branch, applied to the food item's
					// comment list.
					List<Comment> manipulatedFoodComment = Singleton.getInstance().getFoodInfoItem().getFoodComments();

					if (manipulatedFoodComment == null)
						manipulatedFoodComment =  new ArrayList<Comment>();

					manipulatedFoodComment.add(0, comment);
					
					Singleton.getInstance().getFoodInfoItem().setFoodComments(manipulatedFoodComment);
					
				}

				setResult(Activity.RESULT_OK);
				finish();
					
				Toast.makeText(WriteCommentActivity.this, getString(R.string.msg_comment_added2), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}
}
