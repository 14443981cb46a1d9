/*
 * Starts a registration by POSTing an empty JSON object to a fixed accounts endpoint, with the API
 * key from resources appended as the apiKey query parameter. It returns the regToken field of the
 * reply. A reply without that field becomes an exception carrying the reply's error text.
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

public class RegisterInitGigyaRequest extends GoogleHttpClientSpiceRequest<String> {

    private final Context context;

    public RegisterInitGigyaRequest(Context context)
    {
        super(String.class);

        this.context = context;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        // The key is concatenated without encoding, so it is sent exactly as stored in resources.
        String url = "https://accounts.us1.gigya.com/accounts.initRegistration?apiKey="+this.context.getString(R.string.gs_api_key);

        // An empty object, so the body sent is {}.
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
            result = request.execute().parseAsString();

            JSONObject jsonResult = new JSONObject(result);

            try {
                // A missing regToken turns into an exception with the error text, or into a
                // JSONException if error is absent too.
                result = jsonResult.getString("regToken");
            } catch (Exception e1) {
                throw new Exception(jsonResult.getString("error"));
            }

        } catch (HttpResponseException httpException ) {
            // HTTP error statuses surface as HttpResponseException, rethrown as they are.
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
