/*
 * Asks the server to reset the password for an email address and returns the raw response body as
 * a string. It uses Google HTTP Client through RoboSpice: the email is URL-encoded into the reset
 * URL, and an empty JSON object is POSTed as the body.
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

public class ResetRequest extends GoogleHttpClientSpiceRequest<String> {
	private Context context;
	private String email;
    
	public ResetRequest(Context context, String email) {
		super(String.class);
		this.context = context;
		this.email = email;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public String loadDataFromNetwork() throws Exception {
		
		final String url = String.format( context.getString(R.string.api_reset_password), context.getString(R.string.base_api_url), URLEncoder.encode(this.email, "UTF-8"));
    	
    	// No fields are set, so the body sent is "{}".
    	JSONObject jObject = new JSONObject();
        
        // A fresh request factory is set on each call before the request is built from it.
        setHttpRequestFactory(GoogleHttpClientSpiceService.createRequestFactory());
        HttpRequest httpRequest = getHttpRequestFactory().buildPostRequest(new GenericUrl(url), ByteArrayContent.fromString("application/json", jObject.toString()));
        
        httpRequest.setParser(new JacksonFactory().createJsonObjectParser());
        httpRequest.getHeaders().setContentType("application/json");

    	try{
			// A non-success status makes execute() throw HttpResponseException, which reaches the
			// caller unchanged.
			return httpRequest.execute().parseAsString();
    	}	catch(HttpResponseException e){
    		throw e;
    	}	catch (Exception e){
    		throw e;
    	}
    }

	public String createCacheKey() {
		return "";
	}
}
