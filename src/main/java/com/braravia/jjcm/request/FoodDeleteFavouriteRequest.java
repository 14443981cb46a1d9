/*
 * Removes a food item from the favourites by POSTing to the delete-favourite URL built from the
 * base API url, the food id and the stored login token. Login data must be present, since its
 * token is read without a null check. The response is mapped to a single FavouriteFood but
 * discarded, and "Success" is returned whenever the exchange does not throw.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.FavouriteFood;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Collections;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class FoodDeleteFavouriteRequest extends SpringAndroidSpiceRequest<String> {

	private final Context context;
	private final int foodId;
	
	public FoodDeleteFavouriteRequest(final Context context, final int foodId) {
		super(String.class);
		this.context=context;
		this.foodId=foodId;
	}

	@Override
	public String loadDataFromNetwork() throws Exception {
		
		String urlStr = String.format(context.getString(R.string.api_delete_favourite_food), 
				context.getString(R.string.base_api_url),
				foodId, LocalCacheManager.getInstance().getLoginData(context).getToken());
		
		HttpHeaders headers = new HttpHeaders();
		
		RestTemplate restTemplate = getRestTemplate();			
		
		MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();
		// Accepts JSON served as text/html so the response body can be mapped.
		messageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
		
		restTemplate.getMessageConverters().add(messageConverter);
		
		HttpEntity <?> requestEntity = new HttpEntity<Object>(headers);
		
		AppUtil.manageRequestTimeOuts(getRestTemplate());

		// An error status makes exchange throw, so "Success" is never returned after a failed
		// call.
		getRestTemplate().exchange(urlStr, HttpMethod.POST, requestEntity, FavouriteFood.class);			
		
		return "Success";
	}

	/**
	 * No cache key is produced; null is returned.
	 */
	public String createCacheKey() {
		return null;
	}

}
