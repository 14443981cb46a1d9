/*
 * Loads cuisine entries as an AdvancedSearchChoices array. loadDataFromNetwork fills only the base
 * URL into the api_get_cuisines_list template, issues a GET with empty headers and no body, and
 * returns the parsed array.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.AdvancedSearchChoices;
import com.braravia.jjcm.util.AppUtil;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Collections;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class CuisinesListRequest extends SpringAndroidSpiceRequest<AdvancedSearchChoices[]> {

	private Context context;
	
	/**
	 * Needs only a context, which is used to read the URL template strings.
	 */
	public CuisinesListRequest(Context context) {
		super(AdvancedSearchChoices[].class);
		this.context = context;
	}

	@Override
	public AdvancedSearchChoices[] loadDataFromNetwork() throws Exception {
		String url = String.format(context.getString(R.string.api_get_cuisines_list), context.getString(R.string.base_api_url));
		HttpHeaders requestHeaders = new HttpHeaders();

		RestTemplate restTemplate = getRestTemplate();
		MappingJacksonHttpMessageConverter jsonMessageConverter = new MappingJacksonHttpMessageConverter();
		// Restricting this Jackson converter to text/html lets a JSON reply labelled text/html
		// still be parsed into AdvancedSearchChoices.
		jsonMessageConverter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
		restTemplate.getMessageConverters().add(jsonMessageConverter);
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		AppUtil.manageRequestTimeOuts(getRestTemplate());
		// exchange throws for an error status, so a returned body comes from a successful reply.
		ResponseEntity<AdvancedSearchChoices[]> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestEntity, AdvancedSearchChoices[].class);
		return responseEntity.getBody();
	}

	public String createCacheKey() {
		return null;
	}

}
