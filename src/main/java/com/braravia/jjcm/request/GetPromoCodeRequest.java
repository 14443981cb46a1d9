/*
 * Requests a promo code for one restaurant and promotion with the Google HTTP client and returns
 * the raw response text. The URL embeds the base address, the restaurant id, the promotion id and
 * the stored login token. Each call installs a fresh request factory, then builds and executes the
 * GET.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import org.json.JSONObject;

public class GetPromoCodeRequest extends GoogleHttpClientSpiceRequest<String> {

    private final int promotionId;
    private final int restaurantId;
    private final Context context;

    public GetPromoCodeRequest(Context context, int restaurantId, int promotionId) {
        super(String.class);
        this.context = context;
        this.restaurantId = restaurantId;
        this.promotionId = promotionId;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        // Login data is required here: if getLoginData returns null, getToken throws
        // NullPointerException before any network call is made.
        String url = String.format(context.getString(R.string.api_get_promo_code), context.getString(R.string.base_api_url), restaurantId, promotionId, LocalCacheManager.getInstance().getLoginData(context).getToken());


        JSONObject jsonObject = new JSONObject();
        // The factory has to be set before getHttpRequestFactory is used on the next call that
        // builds the request.
        setHttpRequestFactory(GoogleHttpClientSpiceService.createRequestFactory());

        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(url));
        request.setParser(new JacksonFactory().createJsonObjectParser());
        request.getHeaders().setContentType("application/json");
        HttpResponse response;
        try {
            response = request.execute();
            // The body is read as plain text rather than parsed into an object; an empty body
            // becomes null, so "" yields null while "ABC" is returned as is.
            String parseResult = response.parseAsString();
            return (parseResult != null && parseResult.length() > 0) ? parseResult : null;
        } catch (HttpResponseException e) {
            throw e;
        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * Returning null gives this request no cache key.
     */
    public String createCacheKey() {
        return null;
    }
}
