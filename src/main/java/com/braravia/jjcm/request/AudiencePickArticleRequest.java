/*
 * Fetches one page of audience-pick articles filtered by state and cuisine. The constructor copies
 * page, state and cuisine from the filter criteria. loadDataFromNetwork formats them, with the
 * base URL and the cached token, into the api_get_audience_picks template, issues a GET and
 * returns the parsed ArticleListItem array.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleFilterCriteria;
import com.braravia.jjcm.model.ArticleListItem;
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

public class AudiencePickArticleRequest extends SpringAndroidSpiceRequest<ArticleListItem[]> {

	private Context context;
	private String state, cuisine;
	private int page;	
	
	/**
	 * Copies the three values at construction, so later changes to the criteria object do not
	 * affect this request.
	 */
	public AudiencePickArticleRequest(Context context, ArticleFilterCriteria articleFilterCriteria) {
		super(ArticleListItem[].class);
		this.context = context;
		state = articleFilterCriteria.getState();
		cuisine = articleFilterCriteria.getCuisine();
		page = articleFilterCriteria.getPage();
		
	}

	@Override
	public ArticleListItem[] loadDataFromNetwork() throws Exception {
		String url;
		// Both branches use the same argument order, with the token slot before page, state and
		// cuisine; only what fills the token slot differs.
		if(LocalCacheManager.getInstance().getLoginData(context)!=null)
			url = String.format(context.getString(R.string.api_get_audience_picks), context.getString(R.string.base_api_url),LocalCacheManager.getInstance().getLoginData(context).getToken(),page,state,cuisine);
		else
			url = String.format(context.getString(R.string.api_get_audience_picks), context.getString(R.string.base_api_url),null,page,state,cuisine);
		
		HttpHeaders requestHeaders = new HttpHeaders();

		RestTemplate restTemplate = getRestTemplate();
		MappingJacksonHttpMessageConverter jsonMessageConverter = new MappingJacksonHttpMessageConverter();
		// Restricting this Jackson converter to text/html lets a JSON reply sent with that content
		// type still be mapped to ArticleListItem.
		jsonMessageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
		restTemplate.getMessageConverters().add(jsonMessageConverter);
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		AppUtil.manageRequestTimeOuts(getRestTemplate());
		// GET with no URI variables, because every value is already formatted into url.
		ResponseEntity<ArticleListItem[]> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestEntity, ArticleListItem[].class);
		return responseEntity.getBody();
	}

	/**
	 * The key is one fixed string, not built from page, state or cuisine.
	 */
	public String createCacheKey() {
		return "AudiencePickList";
	}

}
