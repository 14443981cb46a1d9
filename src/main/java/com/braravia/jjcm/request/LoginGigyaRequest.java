/*
 * Sends a user id and an image link as a JSON POST and returns the token field of the JSON reply.
 * The URL comes from the api_gigya_register format, filled with the base API URL, the id and the
 * link, and the same two values also go into the body. A reply with no token is turned into an
 * exception that carries the reply's error text. HTTP failures reach the caller as
 * HttpResponseException.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import org.json.JSONObject;

public class LoginGigyaRequest extends GoogleHttpClientSpiceRequest<String> {

    private final Context context;

    private final String UID;
    private final String imageLink;

    public LoginGigyaRequest(Context context,
                         String UID,  String imageLink)
    {
        super(String.class);

        this.context = context;
        this.UID = UID;
        this.imageLink = imageLink;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        // The format takes its arguments in this order: base URL, then UID, then imageLink.
        String url = String.format(this.context.getString(R.string.api_gigya_register),
                this.context.getString(R.string.base_api_url),
                UID,
                imageLink
        );


        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", UID);
        jsonObject.put("image_url", imageLink);

        // A new request factory is installed on every call, before getHttpRequestFactory is read,
        // so the build step below always has a factory to use.
        setHttpRequestFactory(GoogleHttpClientSpiceService.createRequestFactory());
        HttpRequest request = getHttpRequestFactory().buildPostRequest(
                new GenericUrl(url),
                ByteArrayContent.fromString(
                        "application/json", jsonObject.toString()
                )
        );

        request.setParser(new JacksonFactory().createJsonObjectParser());
        request.getHeaders().setContentType("application/json");

        String result = "";

        try {
            // execute throws HttpResponseException for a non-success status. A body that is not a
            // JSON object fails in the JSONObject constructor with a JSONException.
            result = request.execute().parseAsString();

            JSONObject jsonResult = new JSONObject(result);

            try {
                // When token is absent, getString throws and the error field is read instead. If
                // error is also absent, its JSONException propagates in place of the new
                // Exception.
                result = jsonResult.getString("token");
            } catch (Exception e1) {
                throw new Exception(jsonResult.getString("error"));
            }

        } catch (HttpResponseException httpException ) {
            // Both handlers rethrow what they caught, so callers see the original exception types
            // unchanged.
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
