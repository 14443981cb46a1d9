/*
 * Registers an email and a password against a registration token and returns the UID field of the
 * JSON reply. The URL comes from the api_register_gigya format filled with the regToken alone,
 * with no base API URL. The credentials are posted as a JSON body. A reply with no UID raises an
 * exception that carries the reply's errorMessage text; these field names differ from the
 * token/error pair that the login requests read.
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

public class RegisterGigyaRequest extends GoogleHttpClientSpiceRequest<String> {

    private final Context context;

    private final String email, password, regToken;

    public RegisterGigyaRequest(Context context,
                         String regToken, String email, String password)
    {
        super(String.class);

        this.context = context;

        this.email = email;
        this.password = password;
        this.regToken = regToken;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        // regToken is the only format argument, so the format alone decides the host.
        String url = String.format(this.context.getString(R.string.api_register_gigya),
                regToken
        );


        // The credentials go in the POST body, not in the URL.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", email);
        jsonObject.put("password", password);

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
                // A missing UID triggers the errorMessage lookup. If that field is also absent,
                // its JSONException propagates instead.
                result = jsonResult.getString("UID");
            } catch (Exception e1) {
                throw new Exception(jsonResult.getString("errorMessage"));
            }

        } catch (HttpResponseException httpException ) {
            // Both catches rethrow the original exception, so HTTP and parse failures reach the
            // caller unchanged.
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
