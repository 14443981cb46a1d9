/*
 * Fetches one page of the user's reservation history as a ReservationModel over an HTTP GET, using
 * RoboSpice and Spring's RestTemplate. The URL comes from a string resource filled with the base
 * URL, the page number and the cached login token. When the response carries an Authorization
 * header, the token in it is stored back into the local cache.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.model.ReservationModel;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Collections;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ReservationHistoryRequest extends SpringAndroidSpiceRequest<ReservationModel> {
	private Context context;
	private int page;
    
	public ReservationHistoryRequest(Context context, int page) {
		super(ReservationModel.class);
		this.context = context;
		this.page = page;
	}
	
    @Override
    public ReservationModel loadDataFromNetwork() throws Exception {
    	
    	// Without a context the resources and the cache can't be read, so the request yields null
    	// instead of a model.
    	if(context == null){
    		return null;
    	}else{
    	
        	// Placeholder order in R.string.api_reservation_history is base URL, page, token.
        	// getToken() is called without a null check, so a login must already be cached.
        	final String url = String.format(
        			context.getString(R.string.api_reservation_history),
        			context.getString(R.string.base_api_url),
        			this.page,
        			LocalCacheManager.getInstance().getLoginData(context).getToken() );
        	
        	
            HttpHeaders requestHeaders = new HttpHeaders();
            RestTemplate template = getRestTemplate();
            // Lets Jackson parse JSON replies that are labelled text/html.
            MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
            converter.setSupportedMediaTypes( Collections.singletonList(MediaType.TEXT_HTML) );
            template.getMessageConverters().add(converter);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
            
            AppUtil.manageRequestTimeOuts(getRestTemplate());
            
            ResponseEntity<ReservationModel> response = getRestTemplate().exchange(
            		url,
                    HttpMethod.GET,
                    requestEntity,
                    ReservationModel.class);
    		
    		if(response.getHeaders().get("Authorization") != null && response.getHeaders().get("Authorization").get(0).length()>0 )
    		{
    			
    			String token = response.getHeaders().get("Authorization").get(0) ;
    			
    			// Keeps the part after the first space: "Bearer abc" gives "abc". A header value
    			// with no space throws ArrayIndexOutOfBoundsException here.
    			token = token.split(" ")[1];
    			// The Login that is saved carries only the token.
    			Login loginData = new Login();
    			loginData.setToken(token);
        		LocalCacheManager.getInstance().saveLoginData( context, loginData );
    			
    		}
            
            return response.getBody();	
    	}
    }

	public String createCacheKey() {
		return null;
	}
}
