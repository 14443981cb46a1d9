/*
 * Hosts a web page in a WebView and, in booking mode, intercepts the pages that end the booking
 * flow. The WebViewClient passes every navigation and every page start to handleBookingUrl, which
 * decides from the address path alone whether the page may load. A done page leads to
 * saveReservation, which posts the booking details with OkHttp off the main thread and returns
 * through finishBookingOnUiThread. An error page finishes straight away. Each booking outcome ends
 * in finishBooking, which sets the result and closes the screen.
 */
package com.braravia.jjcm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.R;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * In-app browser: shows "websiteURL" under the toolbar title "websiteTitle".
 *
 * Started for a booking (the "off_peak_id" extra is present), it watches the booking page's
 * address. A page whose path ends in "/booking/done" (query: booking_id, date, pax, discount_rate)
 * means the booking was made: it is recorded with the app's reservation API and the screen returns
 * RESULT_OK. A path ending in "/booking/error" (query: msg) returns RESULT_CANCELED with that
 * message as "errorMsg".
 */
public class WebViewActiviy extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set from whether "off_peak_id" is present, whatever its value.
     */
    private boolean isBooking;
    /**
     * The same end page can reach both shouldOverrideUrlLoading and onPageStarted, and can be
     * reported more than once; this flag makes only the first sighting save or finish.
     */
    private boolean bookingHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SCREEN_NAME = "webview";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        GTMEmptySectionTracking(SCREEN_NAME);

        isBooking = getIntent().hasExtra("off_peak_id");

        setupToolbar();

        progressBar = findViewById(R.id.web_view_progress);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the address; false lets it load as
                // usual.
                return handleBookingUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Loads started by loadUrl do not pass through shouldOverrideUrlLoading, so the
                // check is repeated here and the load stopped.
                if (handleBookingUrl(url)) {
                    view.stopLoading();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        // With no address nothing is loaded and the page stays blank.
        String url = getIntent().getStringExtra("websiteURL");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("websiteTitle"));

        toolbar.setNavigationIcon(R.mipmap.img_icon_leftchev_orange);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns true when the address is the booking page's done or error page, which this screen
     * handles itself instead of showing.
     */
    private boolean handleBookingUrl(String url) {
        // Outside booking mode every address is left to load normally.
        if (!isBooking || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        // Only the path's ending counts; host and query are ignored, so a path such as
        // "/shop/booking/done" matches on any host.
        if (path.endsWith("/booking/done")) {
            if (!bookingHandled) {
                bookingHandled = true;
                saveReservation(uri);
            }
            // True is returned even on repeat sightings, so the done page itself is never shown.
            return true;
        }
        if (path.endsWith("/booking/error")) {
            if (!bookingHandled) {
                bookingHandled = true;
                // msg may be absent, in which case finishBooking adds no errorMsg extra.
                finishBooking(RESULT_CANCELED, uri.getQueryParameter("msg"));
            }
            return true;
        }
        return false;
    }

    private void saveReservation(Uri uri) {
        // The reservation API needs the user's token; without one there is nothing to record.
        if (LocalCacheManager.getInstance().getLoginData(this) == null
                || LocalCacheManager.getInstance().getLoginData(this).getToken() == null) {
            // The booking already went through on the web page, so the screen still returns
            // RESULT_OK, only without recording it.
            finishBooking(RESULT_OK, null);
            return;
        }

        // The dialog is closed in finishBookingOnUiThread, which both callbacks below reach.
        showProgressDialog();
        // Ids are sent as strings; a missing "off_peak_id" or "restaurant_id" int extra becomes
        // "0", and a missing query value or mobile number becomes an empty string.
        ApiUtil.getInstance().newCall(ApiUtil.postSendReserveData(this,
                String.valueOf(getIntent().getIntExtra("off_peak_id", 0)),
                String.valueOf(getIntent().getIntExtra("restaurant_id", 0)),
                queryValue(uri, "date"), queryValue(uri, "pax"),
                getIntent().getStringExtra("mobile_no") != null ? getIntent().getStringExtra("mobile_no") : "",
                queryValue(uri, "booking_id"), queryValue(uri, "discount_rate")))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp runs these callbacks off the main thread, hence the switch back
                        // before touching the dialog or finishing.
                        finishBookingOnUiThread(RESULT_CANCELED, getString(R.string.msg_error_network_unavailable));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // A successful reply may carry a renewed token in the Authorization
                            // header; it is handed to refreshToken, and an absent or empty header
                            // is skipped.
                            String auth = response.header("Authorization");
                            if (!StringUtil.isNullOrEmpty(auth)) {
                                refreshToken(auth);
                            }
                            finishBookingOnUiThread(RESULT_OK, null);
                        } else {
                            // Any status outside 200–299 counts as a failure with a generic
                            // message.
                            finishBookingOnUiThread(RESULT_CANCELED, getString(R.string.msg_error_generic));
                        }
                        // The response is closed in both branches, after the finish has been
                        // queued on the UI thread.
                        response.close();
                    }
                });
    }

    /**
     * Turns a missing query parameter into "" so each value taken from the done page is sent as a
     * string, possibly empty.
     */
    private String queryValue(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value != null ? value : "";
    }

    private void finishBookingOnUiThread(final int resultCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing the dialog and finishing run together on the UI thread, so the dialog is
                // gone before the activity closes.
                dismissProgressDialog();
                finishBooking(resultCode, errorMsg);
            }
        });
    }

    private void finishBooking(int resultCode, String errorMsg) {
        Intent data = new Intent();
        if (errorMsg != null) {
            data.putExtra("errorMsg", errorMsg);
        }
        // An Intent is always returned, even when it carries no extras.
        setResult(resultCode, data);
        finish();
    }
}
