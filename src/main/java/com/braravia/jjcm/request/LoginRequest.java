/*
 * Posts an email and a password as a JSON object to the api_login URL and returns the token field
 * of the JSON reply. The URL format takes only the base API URL, and the credentials travel in the
 * body. A reply with no token becomes an exception that carries the reply's error text. HTTP
 * failures surface as HttpResponseException.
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

public class LoginRequest extends GoogleHttpClientSpiceRequest<String> {

    private String email, password;
    private Context context;

    public LoginRequest(Context context,
                         String email, String password)
    {
        super(String.class);

        this.context = context;
        this.email = email;
        this.password = password;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        // Only the base API URL fills the format, so nothing user-specific appears in the URL.
        String url = String.format(context.getString(R.string.api_login),
                context.getString(R.string.base_api_url)
        );

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", email);
        jsonObject.put("password", password);

        // The factory is set on every call before it is read back for building the POST.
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
            // execute throws HttpResponseException on an error status, and that exception is
            // rethrown below unchanged.
            result = request.execute().parseAsString();

            JSONObject jsonResult = new JSONObject(result);

            try {
                // A reply with no token falls through to the error field. If error is also
                // missing, the JSONException from getString propagates.
                result = jsonResult.getString("token");
            } catch (Exception e1) {
                throw new Exception(jsonResult.getString("error"));
            }

        } catch (HttpResponseException httpException ) {
            throw httpException;
        } catch (Exception error) {
            throw error;
        }

        return result;
    }

    public String createCacheKey() {
        // Returns an empty string rather than null, unlike the sibling requests that return null
        // here.
        return "";
    }
}
