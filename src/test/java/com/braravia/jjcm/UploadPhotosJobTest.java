/*
 * Checks uploading photos to a restaurant's media in four parts. A food photo is taken with the
 * camera from the restaurant page, and a menu photo is picked from the library through the gallery
 * screen. Each UploadGalleryActivity is built from the intent its opener started for a result, fed
 * the camera or picker result, sent, and its result handed back so the opener shows the upload
 * confirmation. The backend's gallery lists are then checked for both items. Finally an offline
 * send must leave the login alone, while a refused token must raise the session-expired sign-in
 * dialog and clear the login.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.GalleryActivity;
import com.braravia.jjcm.activity.UploadGalleryActivity;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.widget.JJCMCustomDialog;
import com.braravia.jjcm.widget.ShowLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** J12: food and menu photos taken or picked, uploaded to the restaurant's media; confirmation; a refused token asks to sign in. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotosJobTest {

    @Test
    public void uploadsFromThePageAndTheGallery() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        // openRestaurant is used to open restaurant 1's page and return its view.
        View page = GalleryJobTest.openRestaurant(dashboard, 1, "Warung Pak Mat");

        // restaurant page: upload, food, take a photo
        page.findViewById(R.id.action_upload_media).performClick();
        page.findViewById(R.id.food_panel).performClick();
        page.findViewById(R.id.take_photo_video_panel).performClick();
        // The page's take-photo action starts the upload screen for a result with request code
        // 104; the test builds UploadGalleryActivity from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(104, started.requestCode);
        UploadGalleryActivity upload = Robolectric.buildActivity(UploadGalleryActivity.class, started.intent).setup().get();
        // The upload screen at once asks the camera for an image; the result carries an 8×8 bitmap
        // under "data".
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("the photo is shown", 1, ((GridView) upload.findViewById(R.id.upload_photo_grid)).getAdapter().getCount());
        send(upload);
        // Passes the upload's result code back to the dashboard as if the upload screen had
        // returned, which triggers the confirmation dialog.
        shadowOf(dashboard).receiveResult(started.intent, resultOf(upload), null);
        assertConfirmed(dashboard);

        // gallery (menu): add, choose from the library
        ((GridView) page.findViewById(R.id.photo_gallery_grid_view)).performItemClick(null, 1, 0);
        GalleryActivity gallery = AppHost.follow(dashboard, GalleryActivity.class);
        gallery.findViewById(R.id.action_add_media).performClick();
        gallery.findViewById(R.id.choose_from_library_panel).performClick();
        started = shadowOf(gallery).getNextStartedActivityForResult();
        upload = Robolectric.buildActivity(UploadGalleryActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/77");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers PNG bytes for the picked content URI so the upload screen can open and decode
        // the chosen image.
        shadowOf(upload.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        send(upload);
        shadowOf(gallery).receiveResult(started.intent, resultOf(upload), null);
        assertConfirmed(gallery);

        // the stand-in added both to the restaurant's media
        String food = AppHost.api("GET", "restaurants/1/gallery?type=food&page=2");
        String menu = AppHost.api("GET", "restaurants/1/gallery?type=menu&page=1");
        assertTrue(food, food.contains("/Pictures/restaurant_1_")); // the camera photo, as the app saved it to the device's gallery
        assertTrue(menu, menu.contains(picked.toString()));

        // no network: the user is told and stays signed in
        ConnectivityManager cm = (ConnectivityManager) dashboard.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // A copy of the last intent with foodOrMenu set to "food" gives an upload screen that
        // needs no earlier step in the test.
        UploadGalleryActivity offline = Robolectric.buildActivity(UploadGalleryActivity.class, new Intent(started.intent).putExtra("foodOrMenu", "food")).setup().get();
        // Answers whatever request the new screen started with the picked image.
        shadowOf(offline).receiveResult(shadowOf(offline).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Keeps the current latest alert so the wait below stops only at a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        offline.findViewById(R.id.upload_send_btn).performClick();
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("the loading dialog is gone", d instanceof ProgressDialog && d.isShowing());
        assertNotNull(LocalCacheManager.getLoginData(dashboard).getToken());
        // Restores a connected Wi-Fi network so the refused-token step reaches the backend.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // a refused token: the sign-in dialog, and the stale login is dropped
        Login stale = new Login();
        stale.setToken("refused-token");
        LocalCacheManager.saveLoginData(dashboard, stale);
        // The upload screen must start with a token the backend refuses so the send itself meets
        // the refusal.
        UploadGalleryActivity refused = Robolectric.buildActivity(UploadGalleryActivity.class, started.intent).setup().get();
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, ((GridView) refused.findViewById(R.id.upload_photo_grid)).getAdapter().getCount());
        refused.findViewById(R.id.upload_send_btn).performClick();
        // The refusal surfaces as a ShowLoginDialog, polled for up to 20 s because the send runs
        // in the background.
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowLoginDialog, 20000));
        assertEquals(refused.getString(R.string.session_expired_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_title)).getText().toString());
        assertTrue(!refused.isFinishing());
        assertNull(LocalCacheManager.getLoginData(dashboard));
    }

    /**
     * Presses send and waits up to 20 s for the screen to finish, which is how a successful upload
     * ends.
     */
    private static void send(UploadGalleryActivity upload) {
        upload.findViewById(R.id.upload_send_btn).performClick();
        assertTrue("the upload finishes", AppHost.idleUntil(upload::isFinishing, 20000));
    }

    private static int resultOf(UploadGalleryActivity upload) {
        return shadowOf(upload).getResultCode();
    }

    /**
     * Gives the result 100 ms to be handled, checks that the latest dialog is the upload
     * confirmation, then dismisses it before the next step.
     */
    private static void assertConfirmed(Activity shownOn) {
        AppHost.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof JJCMCustomDialog);
        assertEquals(shownOn.getString(R.string.dialog_upload_media_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_txt)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
    }
}
