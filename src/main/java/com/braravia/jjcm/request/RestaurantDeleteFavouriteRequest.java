/*
 * Removes a restaurant from the logged-in user's favourites with an HTTP POST and returns the
 * single FavouriteRestaurant the server sends back. The URL is filled from a string resource with
 * the base URL, the restaurant id and the cached login token, and the request carries only empty
 * headers. A non-empty Authorization header in the reply is passed whole to the activity's
 * refreshToken.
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

public class RestaurantDeleteFavouriteRequest extends SpringAndroidSpiceRequest<FavouriteRestaurant> {

	private final Context context;
	private final int restaurantId;

	public RestaurantDeleteFavouriteRequest(Context context, int restaurantId) {
		super(FavouriteRestaurant.class);
		this.context = context;
		this.restaurantId = restaurantId;
	}

	@Override public FavouriteRestaurant loadDataFromNetwork() throws Exception {

		// Placeholder order is base URL, restaurant id, token. A login must already be cached,
		// since getToken() is called on it without a null check.
		final String url = String.format(context.getString(R.string.api_delete_favourite_restaurant),
				context.getString(R.string.base_api_url), restaurantId, LocalCacheManager.getInstance().getLoginData(context).getToken());

		HttpHeaders requestHeaders = new HttpHeaders();
		RestTemplate template = getRestTemplate();
		MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
		// Lets Jackson parse JSON replies that are labelled text/html.
		converter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
		template.getMessageConverters().add(converter);
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		AppUtil.manageRequestTimeOuts(getRestTemplate());

		// An error status makes exchange throw, so the header check below runs only on success.
		ResponseEntity<FavouriteRestaurant> response =
				getRestTemplate().exchange(url, HttpMethod.POST, requestEntity, FavouriteRestaurant.class);

		// This cast fails unless the context is a BaseActivity.
		if (response.getHeaders().get("Authorization") != null && response.getHeaders().get("Authorization").get(0).length() > 0) {
			((BaseActivity) context).refreshToken(response.getHeaders().get("Authorization").get(0));
		}

		return response.getBody();
	}

	public String createCacheKey() {
		return null;
	}
}
