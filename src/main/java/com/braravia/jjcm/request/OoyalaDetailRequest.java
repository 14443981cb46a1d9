/*
 * Looks up a video by id with a signed GET and returns the preview_image_url string from the JSON
 * reply. The URL format takes the video id, the API key from resources, the expiry and the
 * signature, and uses no base API URL. Unlike most sibling requests, a reply without that field
 * does not throw; the reply's error text is returned as the result instead. Callers get a string
 * in both cases and must tell the two apart themselves.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import org.json.JSONObject;

public class OoyalaDetailRequest extends GoogleHttpClientSpiceRequest<String> {

    private final Context context;

    private final String expires;
    private final String signature;
    private final String videoId;

    public OoyalaDetailRequest(Context context,
                               String videoId, String signature,  String expires)
    {
        super(String.class);

        this.context = context;
        this.videoId = videoId;
        this.signature = signature;
        this.expires = expires;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        // The argument order is video id, API key, expiry, signature, and it must match the
        // api_ooyala_detail format.
        String url = String.format(this.context.getString(R.string.api_ooyala_detail),
                videoId,
                this.context.getString(R.string.ooyala_api_key),
                expires,
                signature
        );


        JSONObject jsonObject = new JSONObject();

        setHttpRequestFactory(GoogleHttpClientSpiceService.createRequestFactory());
        HttpRequest request = getHttpRequestFactory().buildGetRequest(
                new GenericUrl(url)
        );

        request.setParser(new JacksonFactory().createJsonObjectParser());
        request.getHeaders().setContentType("application/json");

        String result = "";

        try {
            result = request.execute().parseAsString();

            JSONObject jsonResult = new JSONObject(result);

            try {
                // When preview_image_url is missing, the error string becomes the return value. If
                // error is missing too, the JSONException from getString propagates.
                result = jsonResult.getString("preview_image_url");
            } catch (Exception e1) {
                result = jsonResult.getString("error");
            }

        } catch (HttpResponseException httpException ) {
            // HTTP error statuses still throw, so only a successful reply can yield the error text
            // as a result.
            throw httpException;
        } catch (Exception error) {
            throw error;
        }

        return result;
    }

    public String createCacheKey() {
        // Returns null as the cache key for every instance.
        return null;
    }
}
