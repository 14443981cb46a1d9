/*
 * Gathers networking and UI helpers: timeout and retry settings for RoboSpice and Spring
 * RestTemplate requests, turning a failed SpiceException into a message for the user, and share
 * and map Intents. The error translator tests the exception and its cause against a fixed order of
 * types and falls back to a generic resource string. It consults the device's connectivity state
 * only when the earlier checks do not match. The share helpers differ only in the label placed
 * before the title, and each Intent helper starts an activity on the given context.
 */
package com.braravia.jjcm.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.braravia.jjcm.R;
import com.google.api.client.http.HttpResponseException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.net.SocketTimeoutException;
import java.util.Locale;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Application utility.
 */
public class AppUtil {

    // Default value of the Delay before the first retry (in ms)
    public static final long DEFAULT_DELAY_BEFORE_RETRY = 0;

    // Default value of the number of attempts
    public static final int DEFAULT_RETRY_COUNT = 1;

    // Default value of the multiplier for the delay before the next retry
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * 12,000 ms, that is 12 seconds, used for both the connect and the read timeout.
     */
    private static final int REQUEST_TIMEOUT = 12 * 1000;

    /**
     * The factory is changed in place, so the RestTemplate passed in picks up the timeouts. Only
     * the two Spring factory types tested here get them; any other factory type is left as it is.
     */
    public static void manageRequestTimeOuts(RestTemplate restTemplate) {
        ClientHttpRequestFactory fac = restTemplate.getRequestFactory();
        if (fac instanceof HttpComponentsClientHttpRequestFactory) {
            HttpComponentsClientHttpRequestFactory requestFactory = (HttpComponentsClientHttpRequestFactory) fac;
            requestFactory.setConnectTimeout(REQUEST_TIMEOUT);
            requestFactory.setReadTimeout(REQUEST_TIMEOUT);
        } else if (fac instanceof SimpleClientHttpRequestFactory) {
            SimpleClientHttpRequestFactory requestFactory = (SimpleClientHttpRequestFactory) fac;
            requestFactory.setConnectTimeout(REQUEST_TIMEOUT);
            requestFactory.setReadTimeout(REQUEST_TIMEOUT);
        }
    }

    /**
     * Built from the constants above: a retry count of 1, zero delay before the retry and a
     * backoff multiplier of 1, so the delay stays at zero.
     */
    public static DefaultRetryPolicy getSpiceManagerRetryPolicy() {
        return new DefaultRetryPolicy(DEFAULT_RETRY_COUNT, DEFAULT_DELAY_BEFORE_RETRY, DEFAULT_BACKOFF_MULT);
    }

    /**
     * The first matching branch wins, in this order: a socket timeout wrapped in
     * ResourceAccessException, NoNetworkException, a server error's status text, no active
     * network, response content, then a client error. A ResourceAccessException with any other
     * cause keeps the generic message, as does any exception no branch recognizes. With a null
     * context the fixed English text is returned without inspecting the exception.
     */
    public static String getSpiceRequestExceptionMsg(Context context, SpiceException spiceException) {
        String errorMsg = context != null ? context.getString(R.string.msg_error_generic) : "Error Encountered";

        if (context != null) {
            if (spiceException.getCause() instanceof ResourceAccessException) {
                if (spiceException.getCause().getCause() instanceof SocketTimeoutException) {
                    errorMsg = context.getString(R.string.msg_error_connection_timeout);
                }

            } else if (spiceException instanceof NoNetworkException) {
                errorMsg = ((NoNetworkException) spiceException).getMessage();

            } else if (spiceException.getCause() instanceof HttpServerErrorException) {
                errorMsg = ((HttpServerErrorException) spiceException.getCause()).getStatusText();

            } else if (!isNetworkConnected(context)) {
                errorMsg = context.getString(R.string.msg_error_network_unavailable);

            } else if (spiceException.getCause() instanceof HttpResponseException) {
                // Examines the raw response body. "invalid_credentials" and "invalid credentials"
                // map to two different messages, and any other body is shown to the user as it is.
                String content = ((HttpResponseException) spiceException.getCause()).getContent();
                if (content.toLowerCase().contains("invalid_credentials")) {
                    errorMsg = "Login credentials are invalid";
                } else if (content.toLowerCase().contains("invalid credentials")) {
                    errorMsg = context.getString(R.string.msg_sign_up_invalid);
                } else {
                    errorMsg = content;
                }
            } else if (spiceException.getCause() instanceof HttpClientErrorException) {
                // A client error whose status text contains "bad request" yields the literal
                // "token_not_provided" instead of readable text; other client errors keep the
                // generic message.
                HttpClientErrorException e = ((HttpClientErrorException)spiceException.getCause());
                if(e.getStatusText().toLowerCase().contains("bad request")) {
                    errorMsg = "token_not_provided";
                }
            }

        }
        return errorMsg;
    }

    /**
     * Treats the device as connected whenever an active network exists, without checking that the
     * server can be reached.
     */
    private static Boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // test for connection
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each share helper sends plain text with the title as subject. The body is a label, the
     * title, a blank line and the URL, offered through a chooser titled "Share with".
     */
    public static void shareRestaurantLink(Context context, String url, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Restaurant: " + title + " \n\n " + url);
        context.startActivity(Intent.createChooser(sendIntent, "Share with"));
    }

    /**
     * Same as shareRestaurantLink with the label "Food: ".
     */
    public static void shareFoodLink(Context context, String url, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Food: " + title + " \n\n " + url);
        context.startActivity(Intent.createChooser(sendIntent, "Share with"));
    }

    /**
     * Same as shareRestaurantLink with the label "Featured: ".
     */
    public static void shareFeaturedLink(Context context, String url, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Featured: " + title + " \n\n " + url);
        context.startActivity(Intent.createChooser(sendIntent, "Share with"));
    }

    /**
     * Same as shareRestaurantLink with the label "Our Pick: ".
     */
    public static void shareOurPickLink(Context context, String url, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Our Pick: " + title + " \n\n " + url);
        context.startActivity(Intent.createChooser(sendIntent, "Share with"));
    }

    public static void getDirection(Context context, double lat, double lng) {
        String uriString = String.format(Locale.ENGLISH, "geo:0,0?q=");
        String location = String.format(Locale.US, "%s@%f,%f", "", lat, lng);
        uriString += Uri.encode(location, "UTF-8");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uriString));
        context.startActivity(intent);
    }

}
