/*
 * Sends the new account's email, password and name as a JSON object in a POST to the register URL,
 * and returns the reply as plain text. RoboSpice calls loadDataFromNetwork, which builds the URL
 * from string resources, installs a request factory, builds and runs the POST, then reads the
 * body. A non-empty body is returned and an empty one yields null. Exceptions from running the
 * request or reading the body reach the caller unchanged.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.SignUp;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import org.json.JSONObject;

/**
 * SpiceRequest that registers a new account and returns the raw response text
 * 
 */
public class SignUpRequest extends GoogleHttpClientSpiceRequest<String> {

    private final Context context;
    private final SignUp newAccount;
    private final String UID;

    public SignUpRequest(Context context, SignUp newAccount, String UID) {
        // Tells RoboSpice the result type is String, which matches the raw text that
        // loadDataFromNetwork returns.
        super(String.class);
        this.context = context;
        this.newAccount = newAccount;
        this.UID = UID;
    }
    @Override
    public String loadDataFromNetwork() throws Exception {
        // The format arguments are the base URL and then the UID, so api_register must hold two
        // placeholders in that order.
        String url = String.format(context.getString(R.string.api_register),
                context.getString(R.string.base_api_url),UID);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", newAccount.getEmail());
        jsonObject.put("password", newAccount.getPassword());
        jsonObject.put("name", newAccount.getName());
        // Set before getHttpRequestFactory is read below, so the POST is built from this factory.
        setHttpRequestFactory(GoogleHttpClientSpiceService.createRequestFactory());
        //conversion from JSONObject to Content
        HttpContent content = ByteArrayContent.fromString("application/json", jsonObject.toString());

        //account data travels in the POST body, only the UID in the URL
        HttpRequest request = getHttpRequestFactory().buildPostRequest(new
                GenericUrl(url), content);

        JsonObjectParser parser = new JacksonFactory().createJsonObjectParser();
        request.setParser(parser);
        request.getHeaders().setContentType("application/json");

        HttpResponse response;
        String responseText = null;
        try {
            // With the library's default settings, a non-success status makes execute throw
            // HttpResponseException, so only successful replies reach the parsing step.
            response = request.execute();
            responseText = response.parseAsString();
            int length = responseText.length();
            if(length>0 && responseText!= null){
                return responseText;
            }
        }catch (HttpResponseException e){
            throw  e;
        }catch (Exception e){
            throw  e;
        }
        // Reached when the body is empty, so callers get null instead of an empty string.
        return null;
    }

    public String createCacheKey()
    {
        return null;
    }

}
