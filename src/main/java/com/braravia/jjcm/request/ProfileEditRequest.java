/*
 * Sends profile changes for a token as a POST. The URL carries the token and the URL-encoded name,
 * location and description, and the body is an empty JSON object. The response body is read so
 * that a failing call throws. On success the method returns null, so callers learn the outcome
 * only from whether an exception is raised.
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

import java.net.URLEncoder;

public class ProfileEditRequest extends GoogleHttpClientSpiceRequest<String> {

    private final Context context;

    private final String name, description, location, token;

    public ProfileEditRequest(Context context,
                               String token, String name,  String location, String description)
    {
        super(String.class);

        this.context = context;

        this.token = token;
        this.name = name;
        this.description = description;
        this.location = location;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        // Name, location and description are each encoded as UTF-8 form text, so "New York"
        // becomes "New+York" and "&" becomes "%26". A null value makes URLEncoder.encode throw
        // NullPointerException. The token is inserted as it is.
        String url = String.format(this.context.getString(R.string.api_edit_profile),
                this.context.getString(R.string.base_api_url),
                this.token, URLEncoder.encode(name, "UTF-8"), URLEncoder.encode(location, "UTF-8"), URLEncoder.encode(description, "UTF-8")
                );


        // Serialises to {}, giving a JSON body with no fields.
        JSONObject jsonObject = new JSONObject();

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
            // An error status makes execute throw HttpResponseException. The body text is read but
            // not returned.
            result = request.execute().parseAsString();

        } catch (HttpResponseException httpException ) {
            throw httpException;
        } catch (Exception error) {
            throw error;
        }

        return null;
    }

    public String createCacheKey() {
        // Returns null as the cache key for every instance.
        return null;
    }
}
