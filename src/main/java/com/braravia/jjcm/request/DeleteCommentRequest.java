/*
 * Removes a comment through a GET call to one of four endpoints chosen by deleteType: restaurant,
 * food, featured article or our pick, numbered 1 to 4. Each URL is formatted with the base API
 * url, the article and comment ids and the stored login token, so login data must be present. The
 * response is read as a String but discarded, and the method returns null when the call succeeds.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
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

public class DeleteCommentRequest extends SpringAndroidSpiceRequest<String> {

	/**
	 * The four values deleteType is compared against; the caller must pass one of these numbers.
	 */
	private static final int RESTAURANT_TYPE=1;
	private static final int FOOD_TYPE=2;
	private static final int FEATURE_TYPE=3;
	private static final int OUR_PICK_TYPE=4;
	
	private final Context context;
	private final int articleId;
	private final int commentId;
	private final int deleteType;

	public DeleteCommentRequest(final Context context, final int articleId, final int commentId, final int deleteType) {
		super(String.class);
		this.context=context;
		this.articleId = articleId;
		this.commentId = commentId;
		this.deleteType = deleteType;
	}

	@Override
	public String loadDataFromNetwork() throws Exception {
		
		// the endpoint depends on the kind of item the comment belongs to
		String urlStr = null;
		// Example: deleteType 2 skips this branch and takes the food branch, formatting
		// api_food_delete_comment with articleId, commentId and token in that order.
		if(deleteType == RESTAURANT_TYPE){
			urlStr = 
				String.format(context.getString(R.string.api_restaurant_delete_comment), 
						context.getString(R.string.base_api_url),
						articleId, commentId, LocalCacheManager.getInstance().getLoginData(context).getToken());
		}
		else if(deleteType == FOOD_TYPE){
			urlStr = 
					String.format(context.getString(R.string.api_food_delete_comment), 
							context.getString(R.string.base_api_url),
							articleId, commentId, LocalCacheManager.getInstance().getLoginData(context).getToken());
			
		}
		else if(deleteType == FEATURE_TYPE){
			urlStr = 
					String.format(context.getString(R.string.api_featured_article_delete_comment), 
							context.getString(R.string.base_api_url), 
							articleId,
							commentId,
							LocalCacheManager.getInstance().getLoginData(context).getToken());
					
		}
		else if(deleteType == OUR_PICK_TYPE){
			urlStr = String.format(context.getString(R.string.api_our_pick_article_delete_comment), 
							context.getString(R.string.base_api_url), 
							articleId,
							commentId,
							LocalCacheManager.getInstance().getLoginData(context).getToken());
		}

							
		HttpHeaders headers = new HttpHeaders();
		
		RestTemplate restTemplate = getRestTemplate();			
		
		MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();
		messageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
		
		restTemplate.getMessageConverters().add(messageConverter);
		
		HttpEntity <?> requestEntity = new HttpEntity<Object>(headers);
		
		AppUtil.manageRequestTimeOuts(getRestTemplate());

		// Only the outcome matters: an error status makes exchange throw, otherwise null is handed
		// to the listener.
		getRestTemplate().exchange(urlStr, HttpMethod.GET, requestEntity, String.class);			
		return null;

	}

	/**
	 * No cache key is produced; null is returned.
	 */
	public String createCacheKey() {
		return null;
	}
}
