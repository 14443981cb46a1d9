/*
 * Builds OkHttp Request objects for the app's REST endpoints and lazily holds one shared
 * OkHttpClient to run them. Each builder fills a URL pattern from string resources with the base
 * URL from resources, the login token read from LocalCacheManager and per-call values such as
 * page, state, cuisine or an item id. It then returns the request unsent, and callers execute it
 * through getInstance(). GET builders carry everything in the path or query, while the two post
 * builders add a form body. Some builders fall back to an empty token when no login data is
 * cached; others need login data to exist.
 */
package com.braravia.jjcm.util;

import android.content.Context;
import android.util.Log;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleFilterCriteria;
import com.braravia.jjcm.model.FeaturedListItem;
import com.braravia.jjcm.model.OurPickListItem;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Rest calls utility class
 */
public class ApiUtil {

    /**
     * Shared client, created on the first getInstance() call and reused after that. Being public,
     * it can be replaced elsewhere, and getInstance() then returns that value as long as it is
     * non-null.
     */
    public static OkHttpClient client;

    /**
     * Lazily builds the client with 25-second connect and read timeouts. Later calls return the
     * same instance, so these timeouts apply to every request sent through it.
     */
    public static OkHttpClient getInstance() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(25, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS);
            client = builder.build();
        }
        return client;
    }

    /**
     * Format arguments run base URL, token, page, state, cuisine, so the api_get_featured pattern
     * must consume them in that order. The page int is turned into a string, and with no cached
     * login data the token argument is an empty string.
     */
    public static Request getFeatureArticlesList(Context context, ArticleFilterCriteria options) {
        String url = String.format(
                context.getString(R.string.api_get_featured), context.getString(R.string.base_api_url), LocalCacheManager.getInstance().getLoginData(context) != null ? LocalCacheManager.getInstance().getLoginData(context).getToken() : "", options.getPage() + "", options.getState(), options.getCuisine()
        );
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    /**
     * Arguments run base URL, item id, token, the reverse of the list builders' token position, so
     * the detail pattern must place the id before the token.
     */
    public static Request getFeatureArticlesDetails(Context context, FeaturedListItem option) {
        String url = String.format(
                context.getString(R.string.api_get_featured_details), context.getString(R.string.base_api_url), option.getId(), LocalCacheManager.getInstance().getLoginData(context) != null ? LocalCacheManager.getInstance().getLoginData(context).getToken() : "");
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    /**
     * Same argument order as getFeatureArticlesList (base URL, token, page, state, cuisine),
     * against the our-picks pattern.
     */
    public static Request getOurPickList(Context context, ArticleFilterCriteria options) {
        String url = String.format(
                context.getString(R.string.api_get_our_picks), context.getString(R.string.base_api_url), LocalCacheManager.getInstance().getLoginData(context) != null ? LocalCacheManager.getInstance().getLoginData(context).getToken() : "", options.getPage() + "", options.getState(), options.getCuisine()
        );
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    /**
     * Same id-then-token order as getFeatureArticlesDetails.
     */
    public static Request getOurPickListItemDetails(Context context, OurPickListItem option) {
        String url = String.format(
                context.getString(R.string.api_get_our_pick_details), context.getString(R.string.base_api_url), option.getId(), LocalCacheManager.getInstance().getLoginData(context) != null ? LocalCacheManager.getInstance().getLoginData(context).getToken() : "");
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    /**
     * Same argument order as getFeatureArticlesList, against the audience-picks pattern.
     */
    public static Request getAudiencePickList(Context context, ArticleFilterCriteria options) {
        String url = String.format(
                context.getString(R.string.api_get_audience_picks), context.getString(R.string.base_api_url), LocalCacheManager.getInstance().getLoginData(context) != null ? LocalCacheManager.getInstance().getLoginData(context).getToken() : "", options.getPage() + "", options.getState(), options.getCuisine()
        );
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    /**
     * Takes the page as a plain int instead of filter criteria; arguments are base URL, token,
     * page.
     */
    public static Request getLastOfferList(Context context, int page) {
        String url = String.format(
                context.getString(R.string.api_get_latest_offer), context.getString(R.string.base_api_url), LocalCacheManager.getInstance().getLoginData(context) != null ? LocalCacheManager.getInstance().getLoginData(context).getToken() : "", String.valueOf(page));
        // The url carries the login token, so only the page is logged
        Log.i("###", "latest offer page = " + page);
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    /**
     * Uses its own argument order: base URL, language id, page, latitude, longitude, and the token
     * last. Coordinates go through String.valueOf, so 3.15 becomes "3.15" whatever the device
     * locale.
     */
    public static Request getNearbyList(Context context, ArticleFilterCriteria options) {
        String url = String.format(
                context.getString(R.string.api_get_article), context.getString(R.string.base_api_url), String.valueOf(options.getLanguageId()), String.valueOf(options.getPage()), String.valueOf(options.getLatitude()), String.valueOf(options.getLongitude()), LocalCacheManager.getInstance().getLoginData(context) != null ? LocalCacheManager.getInstance().getLoginData(context).getToken() : ""
        );
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    /**
     * The cuisine, location and occasion lookups give their patterns only the base URL and send no
     * token.
     */
    public static Request getCuisineList(Context context) {
        String url = String.format(context.getString(R.string.api_get_cuisines_list), context.getString(R.string.base_api_url));
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    public static Request getLocationList(Context context) {
        String url = String.format(context.getString(R.string.api_get_location_list), context.getString(R.string.base_api_url));
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    public static Request getOccasionList(Context context) {
        String url = String.format(context.getString(R.string.api_get_occasion_list), context.getString(R.string.base_api_url));
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    /**
     * Reads the token without a null check, so login data must be cached before calling.
     */
    public static Request getCheckToken(Context context) {
        String url = String.format(
                context.getString(R.string.api_check_token), context.getString(R.string.base_api_url), LocalCacheManager.getInstance().getLoginData(context).getToken()
        );
        Request request = new Request.Builder().url(url).build();
        return request;
    }

    /**
     * The seven values go in a url-encoded form body under the keys shown, while the token travels
     * in the URL. Like getCheckToken, this needs cached login data.
     */
    public static Request postSendReserveData(
            Context context, String offPeakId, String restaurantId, String date, String pax,
            String mobileNo, String bookingId, String discountRate) {
        FormBody body = new FormBody.Builder()
                .add("off_peak_id", offPeakId)
                .add("restaurant_id", restaurantId)
                .add("date", date)
                .add("pax", pax)
                .add("mobile_no", mobileNo)
                .add("booking_id", bookingId)
                .add("discount_rate", discountRate)
                .build();
        String url = String.format(
                context.getString(R.string.api_make_reservation), context.getString(R.string.base_api_url), LocalCacheManager.getLoginData(context).getToken()
        );
        Request request = new Request.Builder()
                .url(url)
                .post(body).build();
        return request;
    }

    /**
     * URL arguments are base URL, pick id, token. The comment text goes in a form body under
     * "comment" rather than in the URL. Requires cached login data.
     */
    public static Request postOurPickComment(Context context, String ourPickId, String comment) {
        String url = String.format(
                context.getString(R.string.api_our_pick_article_add_comment), context.getString(R.string.base_api_url), ourPickId, LocalCacheManager.getInstance().getLoginData(context).getToken()
        );
        FormBody body = new FormBody.Builder()
                .add("comment", comment)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body).build();
        return request;
    }

    /**
     * Uses path unchanged as the full URL, so it must be an absolute http or https address; no
     * base URL or token is added.
     */
    public static Request getGalleryNextPage(Context context, String path) {
        Request request = new Request.Builder().url(path).build();
        return request;
    }

}
