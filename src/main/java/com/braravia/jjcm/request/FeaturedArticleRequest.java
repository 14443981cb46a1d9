/*
 * Loads one page of featured list items for the home page, filtered by state and cuisine from
 * ArticleFilterCriteria. The GET URL is formatted from string resources, with the stored token
 * when a user is logged in. After the call, a non-empty Authorization header value is passed to
 * the hosting BaseActivity's refreshToken, so context must be a BaseActivity; the decoded array is
 * then returned.
 */
package com.braravia.jjcm.request;

import android.content.Context;
import android.util.Log;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.ArticleFilterCriteria;
import com.braravia.jjcm.model.FeaturedListItem;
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

public class FeaturedArticleRequest extends SpringAndroidSpiceRequest<FeaturedListItem[]> {
	
	private int page;
	private String state;
	private String cuisine;
	private Context context;	
	
	/**
	 * criteria.getCuisine() must be non-null, since equalsIgnoreCase is called on it; "semua" and
	 * "SEMUA" both become "All", while any other value passes through unchanged.
	 */
	public FeaturedArticleRequest(final Context context, final ArticleFilterCriteria criteria) {
		super(FeaturedListItem[].class);
		this.context=context;
		this.state=criteria.getState();		
		// the API expects "All" instead of the localised "Semua"
		if(criteria.getCuisine().equalsIgnoreCase("Semua")){
			this.cuisine="All";
		}
		else{
			this.cuisine=criteria.getCuisine();
		}
		this.page = criteria.getPage();
	}

	@Override
	public FeaturedListItem[] loadDataFromNetwork() throws Exception {
		
		String urlStr="";
		if(LocalCacheManager.getInstance().getLoginData(context)!=null){
			// The page is appended to an empty string so it is passed as text, e.g. 3 becomes "3".
			urlStr = 
			String.format(context.getString(R.string.api_get_featured), 
    				context.getString(R.string.base_api_url),
    				LocalCacheManager.getInstance().getLoginData(context).getToken(),
    				page+"", state, cuisine);
		}
		else{
			urlStr = 
			String.format(context.getString(R.string.api_get_featured), 
    				context.getString(R.string.base_api_url),
    				null,
    				page+"", state, cuisine);
					
		}
		
		// Logs the page number under the tag "####" on every fetch.
		Log.i("####", "home page feature list page = "+page);
		
		HttpHeaders headers = new HttpHeaders();
		
		RestTemplate restTemplate = getRestTemplate();			
		
		MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();
		messageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
		
		restTemplate.getMessageConverters().add(messageConverter);
		
		HttpEntity <?> requestEntity = new HttpEntity<Object>(headers);
		
		AppUtil.manageRequestTimeOuts(getRestTemplate());

		ResponseEntity <FeaturedListItem[]> response = getRestTemplate().exchange(urlStr, HttpMethod.GET, requestEntity, FeaturedListItem[].class);
		
		// the server may hand back a renewed token in the Authorization header
		if(response.getHeaders().get("Authorization")!=null){
			// Only the first header value is used, and an empty string is ignored.
			if(response.getHeaders().get("Authorization").get(0).length()>0){
				((BaseActivity)context).refreshToken(response.getHeaders().get("Authorization").get(0));
			}
		}

        return response.getBody();
	}


	/**
	 * The key is the same for every page and filter.
	 */
	public String createCacheKey() {
		return "FeaturedList";
	}
}
