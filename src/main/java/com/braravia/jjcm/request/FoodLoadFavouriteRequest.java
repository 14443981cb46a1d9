/*
 * Loads the current user's favourite foods with a GET to the load-favourite URL, using the stored
 * login token or an empty string when nobody is logged in. The JSON array body is mapped to
 * FavouriteFood objects through a Jackson converter that also accepts text/html. Exceptions from
 * the exchange are swallowed, so the listener sees null rather than an error.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.FavouriteFood;
import com.braravia.jjcm.model.Login;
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

public class FoodLoadFavouriteRequest extends SpringAndroidSpiceRequest<FavouriteFood[]> {

	private final Context context;
	
	public FoodLoadFavouriteRequest(final Context context) {
		super(FavouriteFood[].class);
		this.context=context;
	}

	@Override
	public FavouriteFood[] loadDataFromNetwork() throws Exception {
		
		// Stays empty when LocalCacheManager has no login data, so the URL is built without a
		// token.
		String token = "";
		Login loginData = LocalCacheManager.getInstance().getLoginData(context);
		if(loginData!=null){
			token=loginData.getToken();
		}
		
		String urlStr = String.format(context.getString(R.string.api_load_favourite_food), 
				context.getString(R.string.base_api_url), token);
		
		HttpHeaders headers = new HttpHeaders();
		
		RestTemplate restTemplate = getRestTemplate();			
		
		MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();
		messageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
		
		restTemplate.getMessageConverters().add(messageConverter);
		
		HttpEntity <?> requestEntity = new HttpEntity<Object>(headers);
		
		AppUtil.manageRequestTimeOuts(getRestTemplate());

		// Remains null when exchange throws, and the return below passes that null through.
		ResponseEntity <FavouriteFood[]> response=null;
		
		// a failed request yields null instead of an error
		try{
			response = getRestTemplate().exchange(urlStr, HttpMethod.GET, requestEntity, FavouriteFood[].class);
		}
		catch(Exception e){
			
		}
		
		return response != null ? response.getBody() : null;
	}

	/**
	 * No cache key is produced; null is returned.
	 */
	public String createCacheKey() {
		return null;
	}

}
