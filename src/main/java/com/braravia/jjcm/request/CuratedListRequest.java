/*
 * Fetches one page of curated list items for a RoboSpice request, filtered by page, state and
 * cuisine taken from an ArticleFilterCriteria when the request is built. loadDataFromNetwork
 * formats the GET URL from string resources, adding the stored login token when one exists, and
 * returns the JSON array body mapped to CuratedListItem objects.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleFilterCriteria;
import com.braravia.jjcm.model.CuratedListItem;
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

public class CuratedListRequest extends SpringAndroidSpiceRequest<CuratedListItem[]> {
	
	private int page;
	private String state;
	private String cuisine;
	private Context context;
	
	/**
	 * Copies the filter values at construction, so later changes to criteria do not reach this
	 * request; criteria must be non-null.
	 */
	public CuratedListRequest(final Context context, 
							final ArticleFilterCriteria criteria) {

		super(CuratedListItem[].class);
		this.context=context;
		this.page = criteria.getPage();
		this.cuisine = criteria.getCuisine();
		this.state=criteria.getState();		
	}


	@Override
	public CuratedListItem[] loadDataFromNetwork() throws Exception {
		
		String urlStr="";
		// A null result from the LocalCacheManager singleton means no user is logged in.
		if(LocalCacheManager.getInstance().getLoginData(context)!=null){
			urlStr = 
			String.format(context.getString(R.string.api_get_curated_list), 
    				context.getString(R.string.base_api_url),
    				LocalCacheManager.getInstance().getLoginData(context).getToken(),
    				page, state, cuisine);
		}
		else{
			// guests request the list without a token
			urlStr = 
					String.format(context.getString(R.string.api_get_curated_list), 
		    				context.getString(R.string.base_api_url),
		    				null,
		    				page, state, cuisine);
					
		}
		
		HttpHeaders headers = new HttpHeaders();
		
		RestTemplate restTemplate = getRestTemplate();			
		
		MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();
		// Registers a Jackson converter for text/html so that a JSON body sent with that content
		// type can still be decoded into the array.
		messageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
		
		restTemplate.getMessageConverters().add(messageConverter);
		
		HttpEntity <?> requestEntity = new HttpEntity<Object>(headers);
		
		AppUtil.manageRequestTimeOuts(getRestTemplate());

		// The body is returned as decoded; an error status makes exchange throw, and the exception
		// reaches RoboSpice.
		return getRestTemplate().exchange(urlStr, HttpMethod.GET, requestEntity, CuratedListItem[].class).getBody();

	}

	/**
	 * Returns null, so this request supplies no cache key.
	 */
	public String createCacheKey() {
		return null;
	}

}
