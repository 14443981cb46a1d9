/*
 * Loads the user's favourite restaurants with an HTTP GET and returns them as an array, or null
 * when the call fails. When no login is cached, the token slot gets an empty string instead of
 * throwing. Any exception from the exchange is caught and leaves the response null, so callers see
 * a failure as a null result rather than an exception.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.FavouriteRestaurant;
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

public class RestaurantLoadFavouriteRequest extends SpringAndroidSpiceRequest<FavouriteRestaurant[]>   {

	private final Context context;

	public RestaurantLoadFavouriteRequest(Context context) {
		super(FavouriteRestaurant[].class);
		this.context = context;
	}

	@Override
	public FavouriteRestaurant[] loadDataFromNetwork() throws Exception {
		
		// May be null. The ternary below guards it.
		Login loginData = LocalCacheManager.getInstance().getLoginData(context);
		// Placeholder order is base URL, then token.
		final String url = String.format( 
				context.getString(R.string.api_load_favourite_restaurant),
				context.getString(R.string.base_api_url), loginData != null ? loginData.getToken() : "");

		HttpHeaders requestHeaders = new HttpHeaders();
		RestTemplate template = getRestTemplate();
		MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
		converter.setSupportedMediaTypes(Collections
				.singletonList(MediaType.TEXT_HTML));
		template.getMessageConverters().add(converter);
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		AppUtil.manageRequestTimeOuts(getRestTemplate());

		ResponseEntity<FavouriteRestaurant[]> response = null;
		
		// A timeout, an error status or a parse failure all end in the empty catch, and response
		// stays null.
		try{
			response = getRestTemplate()
				.exchange(url, HttpMethod.GET, requestEntity,
						FavouriteRestaurant[].class);	
		}catch(Exception e){
		}

		// Each link is checked because response is null after a caught failure. Casting the
		// context still requires a BaseActivity.
		if( response != null && response.getHeaders() != null && response.getHeaders().get("Authorization") != null
				&& response.getHeaders().get("Authorization").get(0).length() > 0) {
				((BaseActivity) context).refreshToken(response
						.getHeaders().get("Authorization").get(0));
		}

		// Null here means the exchange failed. A server reply of [] comes back as an empty array
		// instead.
		return response != null ? response.getBody() : null;
	}

	public String createCacheKey() {

		return null;
	}
}
