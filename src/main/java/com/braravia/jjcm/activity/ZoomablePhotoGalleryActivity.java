/*
 * Shows one or more photos as swipeable zoomable pages with a caption line. onCreate builds the
 * list either from a single IMAGE_URL or from a MEDIA_LIST JSON array plus SELECTED_POSITION.
 * loadZoomableImageViewComponent then sets the adapter and the start page, and attaches a listener
 * that keeps the caption matched to the visible page.
 */
package com.braravia.jjcm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.ZoomableImageAdapter;
import com.braravia.jjcm.model.MediaManagement;
import com.google.gson.Gson;
import com.mikeortiz.touch.TouchImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZoomablePhotoGalleryActivity extends BaseActivity{

	public static final String IMAGE_URL = "IMAGE_URL";
	public static final String SELECTED_POSITION = "SELECTED_POSITION";
	public static final String MEDIA_LIST = "MEDIA_LIST";
	public static final String IMAGE_USERNAME = "IMAGE_USERNAME";
	public static final String IMAGE_COMMENTS = "IMAGE_COMMENTS";
	private static final int DEFAULT_ZOOM_MULTIPLIER = 4;
	private static final String TITLE_NAME = "Foto";

	private ImageView backButton;
	
	private TouchImageView imageView;
	private ViewPager viewPager;
	/**
	 * Updated on each page selection. It is not set for the starting page.
	 */
	private int currentSelectedIndex;
	private List<MediaManagement> mediaManagementList;
	private TextView captionTV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SCREEN_NAME = "zoomable-photo";

		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_image_viewpager);

		captionTV = (TextView) findViewById(R.id.text_image_caption);

		// IMAGE_URL wins when both extras are present. With neither extra, no pager is loaded and
		// the list stays null.
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(IMAGE_URL)){
			String selectedImageUrl = getIntent().getExtras().getString(IMAGE_URL);
			
			// A single URL is wrapped as a one-item list, so the same pager code serves both
			// modes, starting at index 0.
			MediaManagement mediaManagement = new MediaManagement();
			mediaManagement.setUrl(selectedImageUrl);
			mediaManagementList = new ArrayList<MediaManagement>();
			mediaManagementList.add(mediaManagement);
			
			loadZoomableImageViewComponent(mediaManagementList, 0);
		}else if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(MEDIA_LIST)){
			String mediaList = getIntent().getExtras().getString(MEDIA_LIST);

			Gson gson = new Gson();
			// MEDIA_LIST must be a JSON array of MediaManagement objects; its order sets the page
			// order.
			MediaManagement[] mediaManagement = gson.fromJson(mediaList, MediaManagement[].class);
			mediaManagementList = new ArrayList<MediaManagement>(Arrays.asList(mediaManagement));

			// Bundle.getInt returns 0 when SELECTED_POSITION is missing, so the gallery then opens
			// on the first photo.
			int selectedPosition = getIntent().getExtras().getInt(SELECTED_POSITION);
			loadZoomableImageViewComponent(mediaManagementList, selectedPosition);
		}

		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
	}
	

	
	private void loadZoomableImageViewComponent(final List<MediaManagement> mediaManagementList,int position){
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		// Pages up to 100 positions away from the current one stay created instead of being
		// rebuilt as the user swipes back and forth.
		viewPager.setOffscreenPageLimit(100);

		// The starting caption is set directly, before any swipe. position must lie inside the
		// list, or get throws IndexOutOfBoundsException.
		captionTV.setText(mediaManagementList.get(position).getCaption());

		ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int selectedPosition) {
				// Caption and index follow each settled page change; for example, swiping from
				// page 0 to page 1 shows item 1's caption.
				currentSelectedIndex = selectedPosition;	
				captionTV.setText(mediaManagementList.get(selectedPosition).getCaption());
			}
		};
		viewPager.setOnPageChangeListener(pageListener);
		
		ZoomableImageAdapter adapter = new ZoomableImageAdapter(ZoomablePhotoGalleryActivity.this, mediaManagementList);
		viewPager.setAdapter(adapter);
		// Jumps to the requested photo after the adapter is attached.
		viewPager.setCurrentItem(position);
	}
	

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
}
