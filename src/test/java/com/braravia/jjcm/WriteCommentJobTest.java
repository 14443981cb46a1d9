/*
 * Drives the comment flow end to end under Robolectric: each test starts AppHost, signs a user in,
 * builds WriteCommentActivity from an intent, posts through its button and checks both the screen
 * and what the backend now holds. commentsAreStoredAndShown is one ordered story, so its counts
 * build on each other. The seeded restaurant starts with 2 comments; the empty post sends nothing
 * and the blank one is refused; the real post makes 3; the post under a refused token leaves it at
 * 3. The helpers post, send and stored wait with AppHost.idleUntil and read results back through
 * AppHost.api.
 */
package com.braravia.jjcm;

import static com.braravia.jjcm.LikeJobTest.loaded;
import static com.braravia.jjcm.OurPickJobTest.openOurPick;
import static com.braravia.jjcm.RestaurantPageJobTest.openFeaturedRow;
import static com.braravia.jjcm.RestaurantPageJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.WriteCommentActivity;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.Comment;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.request.WriteFeaturedArticleCommentRequest;
import com.braravia.jjcm.request.WriteOurPickArticleCommentRequest;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.widget.ShowLoginDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/** J10: write a comment on a restaurant and on an our pick; an empty or blank one is refused; a refused token ends the session. */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentJobTest {

    @Test
    public void commentsAreStoredAndShown() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        openFeaturedRow(dashboard, 0, 0).performClick(); // Warung Pak Mat
        View page = loaded(dashboard);

        page.findViewById(R.id.btn_write_comment).performClick();
        // The page starts the writer for a result. The recorded intent is used twice: once to
        // build the writer, and later to hand RESULT_OK back through receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        assertEquals(3, asked.intent.getIntExtra("article_type", 0));
        WriteCommentActivity writer = Robolectric.buildActivity(WriteCommentActivity.class, asked.intent).setup().get();
        writer.findViewById(R.id.btn_post_comment).performClick();
        // An empty field is caught before any request is made. After 500 ms of idling the writer
        // is still open and the backend still holds only the 2 seeded comments.
        assertEquals("Please write something.", ShadowToast.getTextOfLatestToast());
        AppHost.idle(500);
        assertFalse(writer.isFinishing());
        assertEquals("nothing was sent", 2, stored("restaurants/1").size());
        ((EditText) writer.findViewById(R.id.edit_write_comment)).setText("   ");
        writer.findViewById(R.id.btn_post_comment).performClick();
        // Three spaces get past the empty check, but Backend.addComment trims the text and answers
        // 422 comment_required. The app's generic error alert is polled for up to 10 s.
        assertTrue("only spaces: the backend refuses it (422 Unprocessable Entity), the app says so", AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && writer.getString(R.string.msg_error_generic).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));

        post(writer, "Lovely sambal & kopi, worth the queue");
        assertTrue("the stand-in keeps it", stored("restaurants/1").contains("Lovely sambal & kopi, worth the queue"));
        // Delivering RESULT_OK for the recorded request comes before the list check. The backend
        // lists comments newest first, so the new text is expected at row 0 of
        // list_detail_comment.
        shadowOf(dashboard).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("back on the page, newest first", "Lovely sambal & kopi, worth the queue", firstComment(page.findViewById(R.id.list_detail_comment)));

        // This is a token the backend never issued. userOfToken finds no row, so need() fails with
        // 400 token_invalid. The app must then show the session-expired login dialog and clear the
        // saved login.
        Login refused = new Login();
        refused.setToken("no-longer-valid");
        LocalCacheManager.saveLoginData(RuntimeEnvironment.getApplication(), refused);
        page.findViewById(R.id.btn_write_comment).performClick();
        // The second writer is built straight from the next started intent; its request code is
        // not checked here.
        WriteCommentActivity again = Robolectric.buildActivity(WriteCommentActivity.class, shadowOf(dashboard).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) again.findViewById(R.id.edit_write_comment)).setText("Another one");
        again.findViewById(R.id.btn_post_comment).performClick();
        assertTrue("the session-expired dialog", AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowLoginDialog, 10000));
        assertEquals(again.getString(R.string.session_expired_title), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.login_dialog_title));
        assertNull("signed out", LocalCacheManager.getLoginData(RuntimeEnvironment.getApplication()));
        // Still 3: the 2 seeded comments plus the one accepted post, since the refused post was
        // not stored.
        assertEquals(3, stored("restaurants/1").size());

        // Signing in again is needed because the saved login was cleared above. The two back
        // presses leave the restaurant page and the article before the our pick is opened.
        AppHost.signIn("demo-uid-1");
        dashboard.onBackPressed(); // the restaurant page, then the article
        dashboard.onBackPressed();
        AppHost.idle(300);
        // Index 1 is the our pick kept under id 2 in the backend. It has no comments yet, so the
        // placeholder must be visible until a comment is received.
        View pick = openOurPick(dashboard, 1); // "Dim Sum Sundays", no comments yet
        assertEquals(View.VISIBLE, pick.findViewById(R.id.txt_no_comment).getVisibility());
        pick.findViewById(R.id.btn_write_comment).performClick();
        asked = shadowOf(dashboard).getNextStartedActivityForResult();
        // Our-pick pages start the writer with request code 103, where the restaurant page used
        // 101.
        assertEquals(103, asked.requestCode);
        post(Robolectric.buildActivity(WriteCommentActivity.class, asked.intent).setup().get(), "Go before 11");
        assertTrue(stored("our-picks/2").contains("Go before 11"));
        shadowOf(dashboard).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("Go before 11", firstComment(pick.findViewById(R.id.comments_list_view)));
        assertEquals(View.GONE, pick.findViewById(R.id.txt_no_comment).getVisibility());

        // the comment requests no screen sends today post the text whole too
        assertEquals("Worth it & more", send(dashboard, new WriteFeaturedArticleCommentRequest(dashboard, 1, "Worth it & more")).getComment());
        // Both request classes go straight through send. The ampersand in each text must come back
        // unchanged, and the our-pick text must also appear in the backend's list for our pick 2.
        assertEquals("Share & enjoy", send(dashboard, new WriteOurPickArticleCommentRequest(dashboard, 2, "Share & enjoy")).getComment());
        assertTrue(stored("our-picks/2").contains("Share & enjoy"));
    }

    /** Runs a comment request through the dashboard's RoboSpice service; answers the stored comment (null on failure). */
    private static Comment send(DashboardActivity dashboard, SpiceRequest<Comment> request) {
        // One-element arrays let the anonymous listener hand results back to this method. answer
        // stays null when the request fails or when 10 s pass first.
        Comment[] answer = new Comment[1];
        boolean[] done = new boolean[1];
        // The request is executed with a null cache key and -1L as the cache duration. done, which
        // either callback sets, is then polled.
        dashboard.getSpiceManager().execute(request, null, -1L, new RequestListener<Comment>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                done[0] = true;
            }

            @Override
            public void onRequestSuccess(Comment comment) {
                answer[0] = comment;
                done[0] = true;
            }
        });
        AppHost.idleUntil(() -> done[0], 10000);
        return answer[0];
    }

    @Test
    public void aFoodItemCommentIsSent() throws Exception {
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        // The writer adds the posted comment into the Singleton's food item, so one must be set
        // first. The assertion below reads the comment back from its getFoodComments.
        Singleton.getInstance().setFoodInfoItem(new ArticleListItem()); // the food item its page shows
        post(Robolectric.buildActivity(WriteCommentActivity.class, writer(101, WriteCommentActivity.FOOD_ITEM_COMMENT, "Nasi Lemak Special")).setup().get(), "Crispy & hot anchovies");
        assertEquals("Crispy & hot anchovies", Singleton.getInstance().getFoodInfoItem().getFoodComments().get(0).getComment());
        // This check passes through the activity log: Backend.addComment records activity type 3
        // with the commented item's title as additional_detail, and profile returns that title in
        // recent_activity.
        assertTrue("the stand-in keeps it", AppHost.api("GET", "profile?token=" + token).contains("Nasi Lemak Special"));
    }

    @Test
    public void aFailedOurPickPostSaysSo() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        WriteCommentActivity writer = Robolectric.buildActivity(WriteCommentActivity.class, writer(2, WriteCommentActivity.OUR_PICK_ARTICLE_COMMENT, "Dim Sum Sundays")).setup().get();
        // This client's proxy points at port 1 on loopback, so the writer's request cannot
        // connect. The finally block resets the field to null whatever the outcome, so this client
        // does not carry into later tests.
        ApiUtil.client = new OkHttpClient.Builder().proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))).build(); // no way out
        try {
            ((EditText) writer.findViewById(R.id.edit_write_comment)).setText("Go before 11");
            writer.findViewById(R.id.btn_post_comment).performClick();
            // On failure the writer must show a Failed toast, leave no ProgressDialog showing and
            // stay open for another try.
            assertTrue(AppHost.idleUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 10000));
            for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("the loading dialog is gone", d instanceof ProgressDialog && d.isShowing());
            assertFalse(writer.isFinishing());
        } finally {
            ApiUtil.client = null;
        }
    }

    /**
     * Builds the writer's launch intent with the extras article_id, article_type and
     * article_title. Callers pass the type constants declared on WriteCommentActivity.
     */
    private static Intent writer(int id, int type, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), WriteCommentActivity.class)
                .putExtra("article_id", id).putExtra("article_type", type).putExtra("article_title", title);
    }

    /**
     * Posts and requires success: the writer must finish within 10 s with RESULT_OK, or the
     * calling test fails here.
     */
    private static void post(WriteCommentActivity writer, String comment) {
        ((EditText) writer.findViewById(R.id.edit_write_comment)).setText(comment);
        writer.findViewById(R.id.btn_post_comment).performClick();
        assertTrue("the writer closes", AppHost.idleUntil(writer::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
    }

    /**
     * The adapter builds row 0 with no recycled view, and its txt_review_content text is returned.
     */
    private static String firstComment(ListView list) {
        return text(list.getAdapter().getView(0, null, list), R.id.txt_review_content);
    }

    /** The comment texts the stand-in keeps on a restaurant or our pick. */
    private static List<String> stored(String path) throws Exception {
        List<String> texts = new ArrayList<>();
        // GET restaurants/<id> and our-picks/<id> answer a one-element array, hence get(0). That
        // object's comments array comes newest first from Backend.comments, and only each entry's
        // comment text is kept.
        for (JsonElement c : JsonParser.parseString(AppHost.api("GET", path)).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("comments"))
            texts.add(c.getAsJsonObject().get("comment").getAsString());
        return texts;
    }
}
