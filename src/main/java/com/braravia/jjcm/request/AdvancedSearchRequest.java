/*
 * Runs an advanced restaurant search as a RoboSpice request. loadDataFromNetwork fills the
 * api_advanced_search template from the criteria and the cached login token, POSTs with no body,
 * and returns the parsed ArticleListItem array. The search keyword is filled in by the exchange,
 * not by String.format.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.AdvancedSearchCriteria;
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

public class AdvancedSearchRequest extends SpringAndroidSpiceRequest<ArticleListItem[]> {

	private Context context;
	private AdvancedSearchCriteria advancedSearchCriteria;


	
	/**
	 * Keeps the criteria object by reference, so its values are read when the request runs, not
	 * when it is built.
	 */
	public AdvancedSearchRequest(Context context, AdvancedSearchCriteria advancedSearchCriteria) {
		super(ArticleListItem[].class);
		this.context = context;
		this.advancedSearchCriteria = advancedSearchCriteria;
	}

	/**
	 * Format arguments follow the template's order: base URL, keyword placeholder, type, time,
	 * cuisine, occasion, price range, lat, lon, halal, location, token. For example, lat 3.15 is
	 * sent as "3.15". The token is empty when no login is cached.
	 */
	@Override
	public ArticleListItem[] loadDataFromNetwork() throws Exception {
		
		// A zero coordinate is sent as an empty value. The keyword is the {keyword} URI variable,
		// which the exchange encodes.
		String url = String.format(context.getString(R.string.api_advanced_search), context.getString(R.string.base_api_url),"{keyword}", advancedSearchCriteria.getType()+"",advancedSearchCriteria.getTime(), advancedSearchCriteria.getCuisine(), advancedSearchCriteria.getOccasion(), advancedSearchCriteria.getPriceRange(), (String.valueOf(advancedSearchCriteria.getLat()).equals("0.0") ? "" : String.valueOf(advancedSearchCriteria.getLat())), (String.valueOf(advancedSearchCriteria.getLon()).equals("0.0") ? "" : String.valueOf(advancedSearchCriteria.getLon())),advancedSearchCriteria.getHalal(),advancedSearchCriteria.getLocation(),LocalCacheManager.getInstance().getLoginData(context)!=null?LocalCacheManager.getInstance().getLoginData(context).getToken():"");
		// The entity carries these empty headers and no body, so the POST sends no content.
		HttpHeaders requestHeaders = new HttpHeaders();

		RestTemplate restTemplate = getRestTemplate();
		MappingJacksonHttpMessageConverter jsonMessageConverter = new MappingJacksonHttpMessageConverter();
		// Restricting the added Jackson converter to text/html lets a JSON reply labelled
		// text/html still be parsed into ArticleListItem objects.
		jsonMessageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
		restTemplate.getMessageConverters().add(jsonMessageConverter);
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		AppUtil.manageRequestTimeOuts(getRestTemplate());
		// The last argument fills {keyword}. exchange throws for an error status, so returning the
		// body means the server answered with success.
		ResponseEntity<ArticleListItem[]> responseEntity = getRestTemplate().exchange(url, HttpMethod.POST, requestEntity, ArticleListItem[].class, advancedSearchCriteria.getSearchKeyword());
		return responseEntity.getBody();
	}

	public String createCacheKey() {
		return null;
	}

}
