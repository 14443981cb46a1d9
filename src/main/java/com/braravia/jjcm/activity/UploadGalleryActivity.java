/*
 * Collects photos one at a time from the camera or the photo library and sends their paths for
 * upload. addPhoto launches the app for the chosen source. onActivityResult turns each result into
 * a bitmap and a path, and appends them to photos and imagePaths together so both lists keep the
 * same order and size. The grid adapter was built with the photos list and is told to refresh
 * after each addition or tap. The upload button picks the menu or food request from "foodOrMenu"
 * and passes the collected paths.
 */
package com.braravia.jjcm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.AddedPhotoAdapter;
import com.braravia.jjcm.util.CapturePhotoUtils;
import com.braravia.jjcm.util.FileUtil;
import com.braravia.jjcm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds food or menu photos of a restaurant ("restaurantId", "foodOrMenu") and uploads them. With
 * "isCamera" each photo is taken with the camera app, otherwise picked from the photo library.
 * A camera photo is first saved to the gallery so that it has a path like a library photo. The
 * paths go to BaseActivity's upload request, whose success returns RESULT_OK.
 */
public class UploadGalleryActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell a camera result from a library pick.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private GridView photoGrid;
    private Button addPhotoBtn;
    private Button uploadBtn;
    private AddedPhotoAdapter adapter;

    private boolean isCamera;
    private int restaurantId;
    private String foodOrMenu;
    /**
     * photos feeds the grid and imagePaths the upload; nothing in this class removes from either,
     * and each add goes to both.
     */
    private final List<Bitmap> photos = new ArrayList<Bitmap>();
    private final List<String> imagePaths = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SCREEN_NAME = "upload-media";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_gallery_activity);

        GTMEmptySectionTracking(SCREEN_NAME);

        isCamera = getIntent().getBooleanExtra("isCamera", false);
        // Defaults to 0 when the extra is missing.
        restaurantId = getIntent().getIntExtra("restaurantId", 0);
        foodOrMenu = getIntent().getStringExtra("foodOrMenu");

        setupToolbar();

        adapter = new AddedPhotoAdapter(this, photos);
        photoGrid = findViewById(R.id.upload_photo_grid);
        photoGrid.setAdapter(adapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.updatePosition(position);
                adapter.notifyDataSetChanged();
            }
        });

        addPhotoBtn = findViewById(R.id.upload_add_photo_btn);
        addPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoto();
            }
        });

        uploadBtn = findViewById(R.id.upload_send_btn);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking imagePaths is enough, since it always has as many entries as photos.
                if (imagePaths.isEmpty()) {
                    createAlertDialog(getString(R.string.upload_no_photo));
                    return;
                }
                showProgressDialog();
                // The match ignores case, and any other value, null included, uploads as food
                // photos.
                if ("menu".equalsIgnoreCase(foodOrMenu)) {
                    uploadMenuImageRequest(imagePaths, restaurantId);
                } else {
                    uploadImageRequest(imagePaths, restaurantId);
                }
            }
        });

        // The camera or the library opens straight away for the first photo.
        if (savedInstanceState == null) {
            // Skipped when the activity is recreated, so turning the device does not open a second
            // camera or picker.
            addPhoto();
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("menu".equalsIgnoreCase(foodOrMenu) ? R.string.upload_menu_title : R.string.upload_food_title);

        toolbar.setNavigationIcon(R.mipmap.img_icon_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * When no installed app handles the intent, startActivityForResult throws
     * ActivityNotFoundException; the catch turns that into an alert instead of a crash.
     */
    private void addPhoto() {
        try {
            if (isCamera) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        } catch (ActivityNotFoundException e) {
            createAlertDialog(getString(R.string.upload_photo_failed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result adds nothing; the camera branch needs data because
        // the photo arrives in its extras.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        // Both bitmap and uri have to end up set for the photo to be kept; an exception in either
        // branch leaves one null and leads to the failure alert.
        Bitmap bitmap = null;
        Uri uri = null;
        try {
            if (requestCode == TAKE_PHOTO) {
                // Without an output file the camera app returns the photo as the "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");
                // The title joins the restaurant id and the current time; for restaurant 12 it is
                // "restaurant_12_" followed by the millisecond count. A null return leaves uri
                // null and the photo is rejected.
                String url = CapturePhotoUtils.insertImage(getContentResolver(), bitmap,
                        "restaurant_" + restaurantId + "_" + System.currentTimeMillis(), foodOrMenu);
                uri = url != null ? Uri.parse(url) : null;
            } else if (requestCode == PICK_PHOTO) {
                uri = data.getData();
                // Loads the whole picked image into memory as a bitmap for the grid.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null || uri == null) {
            createAlertDialog(getString(R.string.upload_photo_failed));
            return;
        }

        // A uri without a file behind it is sent as it is.
        String path = null;
        try {
            path = FileUtil.getRealPathFromURI(this, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imagePaths.add(StringUtil.isNullOrEmpty(path) ? uri.toString() : path);
        photos.add(bitmap);
        // The newest photo becomes the adapter's selected position, the same call a tap on the
        // grid makes.
        adapter.updatePosition(photos.size() - 1);
        adapter.notifyDataSetChanged();
    }
}
