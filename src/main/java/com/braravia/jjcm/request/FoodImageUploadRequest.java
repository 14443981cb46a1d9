/*
 * Sends a list of food image urls for the item with the given id to the media upload endpoint and
 * returns the server's RequestMessage. The constructor joins the urls into one comma separated
 * string, which loadDataFromNetwork places in the POST URL together with the id and the stored
 * login token. It uses its own RestTemplate with a Jackson mapper that accepts a single value
 * where an array is expected. Any non-empty Authorization header value is passed to the hosting
 * BaseActivity's refreshToken before the body is returned.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.RequestMessage;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class FoodImageUploadRequest extends SpringAndroidSpiceRequest<RequestMessage> {
	
	private Context context;
	private String imageUrl="";
	private int id;
	
	public FoodImageUploadRequest(final Context context, final List<String> imageList, final int id) {
		super(RequestMessage.class);
		this.context=context;
		this.id=id;
		// join the image urls into a comma separated list
		for(String image : imageList){
			if(imageUrl.length()>0){
				imageUrl=imageUrl+",";
			}
			imageUrl=imageUrl+image;
		}
	}

	@Override
	public RequestMessage loadDataFromNetwork() throws Exception {
		
		String urlStr = String.format(context.getString(R.string.api_restaurant_media_food_upload), 
				context.getString(R.string.base_api_url),
				imageUrl, id+"", LocalCacheManager.getInstance().getLoginData(context).getToken());

		final HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);

		final MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();

		// The false argument skips the default message converters, so the Jackson converter added
		// below is the only one registered.
		final RestTemplate restTemplate = new RestTemplate(false);
		
		final ObjectMapper mapper = new ObjectMapper();
		// Lets a single JSON value be read where the model expects an array.
		mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		
		messageConverter.setObjectMapper(mapper);

		HttpEntity <?> requestEntity = new HttpEntity<Object>(headers);
		
		restTemplate.getMessageConverters().add(messageConverter);	
		
		AppUtil.manageRequestTimeOuts(restTemplate);

		ResponseEntity <RequestMessage> response = restTemplate.exchange(urlStr, HttpMethod.POST, requestEntity, RequestMessage.class);
		
		// the server may hand back a renewed token in the Authorization header
		if(response.getHeaders().get("Authorization")!=null){
			// Only the first non-empty header value is forwarded, and context must be a
			// BaseActivity for the cast.
			if(response.getHeaders().get("Authorization").get(0).length()>0){
				((BaseActivity)context).refreshToken(response.getHeaders().get("Authorization").get(0));
			}
		}

		return response.getBody();
	}


	/**
	 * No cache key is produced; null is returned.
	 */
	public String createCacheKey() {
		return null;
	}

}
