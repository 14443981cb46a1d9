/*
 * Adds a restaurant to the logged-in user's favourites with an HTTP POST and returns the
 * FavouriteRestaurant array from the reply. The URL is filled from a string resource with the base
 * URL, the restaurant id and the cached login token. The request sends only empty headers and no
 * body. When the reply has a non-empty Authorization header, its full value is passed to the
 * activity's refreshToken.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.FavouriteRestaurant;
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

public class RestaurantAddFavouriteRequest extends SpringAndroidSpiceRequest<FavouriteRestaurant[]> {

	private final Context context;
	private final int restaurantId;

	public RestaurantAddFavouriteRequest(Context context, int restaurantId) {
		super(FavouriteRestaurant[].class);
		this.context = context;
		this.restaurantId = restaurantId;
	}

	@Override
	public FavouriteRestaurant[] loadDataFromNetwork() throws Exception {
		 
		// Placeholder order is base URL, restaurant id, token. getToken() is called without a null
		// check, so a login must already be cached.
		final String url = String.format( 
				context.getString(R.string.api_add_favourite_restaurant),
				context.getString(R.string.base_api_url),
				restaurantId,
				LocalCacheManager.getInstance().getLoginData(context).getToken());

		HttpHeaders requestHeaders = new HttpHeaders();
		RestTemplate template = getRestTemplate();
		// Lets Jackson read JSON replies that are labelled text/html.
		MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
		converter.setSupportedMediaTypes(Collections
				.singletonList(MediaType.TEXT_HTML));
		template.getMessageConverters().add(converter);
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		AppUtil.manageRequestTimeOuts(getRestTemplate());

		ResponseEntity<FavouriteRestaurant[]> response = getRestTemplate()
				.exchange(url, HttpMethod.POST, requestEntity,
						FavouriteRestaurant[].class);

		// The context must be a BaseActivity for this cast to succeed. The header value is passed
		// as is, with no prefix stripped.
		if (response.getHeaders().get("Authorization") != null
				&& response.getHeaders().get("Authorization").get(0).length() > 0) {
				((BaseActivity) context).refreshToken(response
						.getHeaders().get("Authorization").get(0));
		}

		return response.getBody();
	}

	public String createCacheKey() {
		return null;
	}
}
