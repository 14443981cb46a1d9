/*
 * Shows a restaurant's media in a grid and lets the user start an upload into the food or menu
 * album. onCreate picks the source from the "mediaCategories" extra: food or menu fetch their
 * first page through GetGalleryRequest, all media shows the list passed in "imageList" and then
 * fetches both albums, and any other category shows only the passed list.
 * GetGalleryRequestListener appends each first page to the shared data list and hands any
 * next-page URL to GetGalleryNextPage, which keeps following URLs until one comes back empty. A
 * sliding panel holds the upload menus, and a back press collapses it before the screen can close.
 */
package com.braravia.jjcm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.GalleryGridAdapter;
import com.braravia.jjcm.model.GalleryData;
import com.braravia.jjcm.model.MediaManagement;
import com.braravia.jjcm.request.GetGalleryRequest;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.widget.JJCMCustomDialog;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GalleryActivity extends BaseActivity {

    public static final String IMAGE_URL = "IMAGE_URL";
    private static final String ALLMEDIA = "All Media";
    private static final String FOOD = "Food";
    private static final String MENU = "Menu";
    private static final String VIDEOS = "Videos";

    private GridView galleryGridView;
    /**
     * Backing list shared with the grid adapter; the request listener and the next-page callback
     * both append to it on the UI thread and then notify the adapter.
     */
    private List<MediaManagement> data = new ArrayList<>();
    private String albumType = "food";
    private GalleryGridAdapter galleryGridAdapter;
    private LinearLayout dataLoadingLayout;

    private SlidingUpPanelLayout uploadPanelLayout;
    private LinearLayout methodMenu, albumMenu;
    private LinearLayout foodPanel, menuPanel, takePhotoPanel, chooseFromLibraryPanel;
    private ImageView addButton, exit;

    /**
     * Album the next upload goes to, "food" or "menu"; the add button sets it for a single-album
     * gallery, the album panels set it in all media, and both launch paths pass it to
     * UploadGalleryActivity as the "foodOrMenu" extra.
     */
    private String foodOrMenu;

    private String typeTitle;
    private int restaurantId;
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_grid_layout);

        Intent i = getIntent();
        // typeTitle must be read before initializeComponents, which uses it to choose the title
        // and whether the add button shows.
        typeTitle = i.getStringExtra("mediaCategories");
        restaurantId = i.getIntExtra("id", 0);
        page = 1;
        initializeComponents();

        galleryGridAdapter = new GalleryGridAdapter(this, data);
        galleryGridView.setAdapter(galleryGridAdapter);
        galleryGridAdapter.notifyDataSetChanged();

        // A food or menu gallery loads from the server; the loading layout stays up until the
        // listener reports success or failure.
        if(typeTitle.equals("menu") || typeTitle.equals("food")) {
            showLoadingLayout();
            GetGalleryRequest(String.valueOf(page), typeTitle);

        } else if(typeTitle.equals("all media")) {
            // Example: for all media the passed items are added first, then the first page of food
            // and the first page of menu are both requested, so server items land after the passed
            // ones in whatever order the responses arrive, and the first response hides the
            // loading layout.
            showLoadingLayout();
            String allMediaList = getIntent().getExtras().getString("imageList");

            List<MediaManagement> mediaManagementList = new ArrayList<>();
            // An empty string skips parsing and leaves the list empty.
            if (allMediaList.length() > 0) {
                MediaManagement[] mediaManagements = new Gson().fromJson(allMediaList, MediaManagement[].class);
                mediaManagementList = Arrays.asList(mediaManagements);
            }
            data.addAll(mediaManagementList);

            GetGalleryRequest(String.valueOf(page), "food");
            GetGalleryRequest(String.valueOf(page), "menu");
        } else {
            // Any other category, such as videos, starts no request, so the data field is replaced
            // by the fixed-size list from Arrays.asList and a fresh adapter is bound to that list.
            String allMediaList = getIntent().getExtras().getString("imageList");
            if (allMediaList.length() > 0) {
                MediaManagement[] mediaManagements = new Gson().fromJson(allMediaList, MediaManagement[].class);
                data = Arrays.asList(mediaManagements);
            }

            galleryGridAdapter = new GalleryGridAdapter(this, data);
            galleryGridView.setAdapter(galleryGridAdapter);
            galleryGridAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Looks up the views, sets the title and add-button visibility from typeTitle, then attaches
     * listeners, which need these views already found; a null or unmatched typeTitle leaves the
     * layout's defaults.
     */
    private void initializeComponents() {
        addButton = findViewById(R.id.action_add_media);
        methodMenu = findViewById(R.id.camera_or_gallery);
        foodPanel = findViewById(R.id.food_panel);
        menuPanel = findViewById(R.id.menu_panel);
        albumMenu = findViewById(R.id.food_or_menu);
        takePhotoPanel = findViewById(R.id.take_photo_video_panel);
        dataLoadingLayout = findViewById(R.id.layout_data_loading);
        chooseFromLibraryPanel = findViewById(R.id.choose_from_library_panel);
        exit = findViewById(R.id.dialogExit);

        // Initialize the UI components.
        galleryGridView = findViewById(R.id.gallery_grid_view);
        uploadPanelLayout = findViewById(R.id.sliding_layout);
        uploadPanelLayout.setEnabled(true);

        TextView galleryTitle = findViewById(R.id.gallery_title);

        if (typeTitle != null && typeTitle.equals("food")) {
            addButton.setVisibility(View.VISIBLE);
            galleryTitle.setText(getString(R.string.album_food));
        } else if (typeTitle != null && typeTitle.equalsIgnoreCase("menu")) {
            addButton.setVisibility(View.VISIBLE);
            galleryTitle.setText(getString(R.string.album_menu));
        } else if (typeTitle != null && typeTitle.equalsIgnoreCase("videos")) {
            // Videos get no add button; the upload flow only offers the food and menu albums.
            addButton.setVisibility(View.GONE);
            galleryTitle.setText(getString(R.string.album_video));
        } else if (typeTitle != null && typeTitle.equalsIgnoreCase("all media")) {
            addButton.setVisibility(View.VISIBLE);
            galleryTitle.setText(getString(R.string.album_all));
        }
        setupListener();
    }

    private void setupListener() {

        // Tapping the dimmed area outside the panel collapses it.
        uploadPanelLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPanelLayout.setPanelState(PanelState.COLLAPSED);
            }
        });

        // In all media the user first picks an album here, which swaps the album menu for the
        // camera-or-library menu.
        foodPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methodMenu.setVisibility(View.VISIBLE);
                albumMenu.setVisibility(View.GONE);
                foodOrMenu = "food";
            }
        });

        menuPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methodMenu.setVisibility(View.VISIBLE);
                albumMenu.setVisibility(View.GONE);
                foodOrMenu = "menu";
            }
        });

        // Opens the upload screen on the camera path and collapses the panel, so returning lands
        // on the plain grid.
        takePhotoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GalleryActivity.this, UploadGalleryActivity.class);
                i.putExtra("isCamera", true);
                i.putExtra("restaurantId", restaurantId);
                i.putExtra("foodOrMenu", foodOrMenu);
                // AFTER_UPLOAD_MEDIA is matched in onActivityResult to show the upload notice.
                startActivityForResult(i, DashboardActivity.AFTER_UPLOAD_MEDIA);
                uploadPanelLayout.setPanelState(PanelState.COLLAPSED);
            }
        });

        chooseFromLibraryPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch as the camera panel, differing only in isCamera being false.
                Intent i = new Intent(GalleryActivity.this, UploadGalleryActivity.class);
                i.putExtra("isCamera", false);
                i.putExtra("restaurantId", restaurantId);
                i.putExtra("foodOrMenu", foodOrMenu);
                startActivityForResult(i, DashboardActivity.AFTER_UPLOAD_MEDIA);
                uploadPanelLayout.setPanelState(PanelState.COLLAPSED);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Food and menu galleries already know their album, so the panel opens straight on
                // the camera-or-library choice; all media opens on the album choice and leaves
                // foodOrMenu untouched until a panel is picked.
                uploadPanelLayout.setPanelState(PanelState.EXPANDED);
                if (typeTitle != null && typeTitle.equalsIgnoreCase("food")) {
                    methodMenu.setVisibility(View.VISIBLE);
                    albumMenu.setVisibility(View.GONE);
                    foodOrMenu = "food";
                } else if (typeTitle != null && typeTitle.equalsIgnoreCase("menu")) {
                    methodMenu.setVisibility(View.VISIBLE);
                    albumMenu.setVisibility(View.GONE);
                    foodOrMenu = "menu";
                } else if (typeTitle != null && typeTitle.equalsIgnoreCase("all media")) {
                    methodMenu.setVisibility(View.GONE);
                    albumMenu.setVisibility(View.VISIBLE);
                }
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open panel; only a collapsed panel lets the activity close.
        if (uploadPanelLayout.getPanelState() == PanelState.EXPANDED) {
            uploadPanelLayout.setPanelState(PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful upload only shows a notice; the grid is not reloaded here.
        if (requestCode == DashboardActivity.AFTER_UPLOAD_MEDIA && resultCode == RESULT_OK) {
            JJCMCustomDialog jjcmCustomDialog = new JJCMCustomDialog(this,
                    getString(R.string.dialog_upload_media_title),
                            getString(R.string.dialog_upload_media_desc));
            jjcmCustomDialog.show();
        }
    }

    /**
     * Starts the first-page fetch for one album through the spice manager; the listener, not the
     * caller, updates the grid, and lastPage is the page number as a string.
     */
    public void GetGalleryRequest(String lastPage, String typeTitle) {

        GetGalleryRequest request = new GetGalleryRequest(this, String.valueOf(restaurantId), lastPage, typeTitle);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());

        getSpiceManager().execute(request, null, -1L, new GetGalleryRequestListener());
    }

    /**
     * Fetches one follow-up page by URL with OkHttp and recurses on its next-page URL, so a
     * gallery with three pages takes the first request plus two calls here. The callback runs off
     * the UI thread, hence the runOnUiThread hop before touching data and the adapter.
     */
    private void GetGalleryNextPage(String nextPageUrl){

        Call call = ApiUtil.getInstance().newCall(ApiUtil.getGalleryNextPage(this, nextPageUrl));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Responses arriving after the activity has started finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccessful()) {
                    final GalleryData galleryData = new Gson().fromJson(response.body().string(), GalleryData.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            data.addAll(galleryData.getGalleryList());
                            galleryGridAdapter.notifyDataSetChanged();

                            // Only a non-null, non-empty next URL continues the chain; the last
                            // page ends it.
                            if(galleryData.getNextPageUrl() != null && galleryData.getNextPageUrl().length() > 0) {
                                GetGalleryNextPage(galleryData.getNextPageUrl());
                            }
                        }
                    });
                }
            }
        });
    }

    private void showLoadingLayout() {
        dataLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void showContentLayout() {
        dataLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * RoboSpice delivers these callbacks on the main thread, so they update views and the list
     * directly.
     */
    private class GetGalleryRequestListener implements RequestListener<GalleryData> {

        @Override
        public void onRequestFailure(SpiceException e) {
            // Skips UI work when the activity is already finishing.
            if (isFinishing()) {
                return;
            }
            showContentLayout();
            // Hides the loader and shows the mapped error text in a dialog.
            createAlertDialog(AppUtil.getSpiceRequestExceptionMsg(GalleryActivity.this, e));
        }

        @Override
        public void onRequestSuccess(GalleryData galleryData) {
            if (isFinishing()) {
                return;
            }
            showContentLayout();
            data.addAll(galleryData.getGalleryList());
            galleryGridAdapter.notifyDataSetChanged();

            //load the next page if have....

            if(galleryData.getNextPageUrl() != null && galleryData.getNextPageUrl().length() > 0) {
                GetGalleryNextPage(galleryData.getNextPageUrl());
            }
        }
    }
}
