/*
 * Fetches the top search entries as a SearchTop array with an HTTP GET, using RoboSpice and
 * Spring's RestTemplate. The URL comes from R.string.api_searchTop, filled with the base URL and
 * an empty string. A Jackson converter that accepts text/html is added before the call. Response
 * headers are not read, and the parsed body is returned directly.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.SearchTop;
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

public class SearchTopRequest extends SpringAndroidSpiceRequest<SearchTop[]> {

	
	private final Context 	context;
	private final String 	token;
    
	public SearchTopRequest(Context context, String token) {
		super(SearchTop[].class);
		this.context = context;
		this.token = token;
	}
	
	@Override
	public SearchTop[] loadDataFromNetwork() throws Exception {
		
		// String.format ignores an extra argument that has no placeholder. A placeholder that does
		// exist gets an empty string.
		final String url = String.format(
				context.getString(R.string.api_searchTop),
				context.getString(R.string.base_api_url),
				"");
    	
        HttpHeaders requestHeaders = new HttpHeaders();
        RestTemplate template = getRestTemplate();
        MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
        // Lets Jackson parse JSON replies that are labelled text/html.
        converter.setSupportedMediaTypes( Collections.singletonList(MediaType.TEXT_HTML) );
        template.getMessageConverters().add(converter);
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        
        // Applies the app's timeout settings to the template before the exchange.
        AppUtil.manageRequestTimeOuts(getRestTemplate());
        
        ResponseEntity<SearchTop[]> response = getRestTemplate().exchange(
        		url,
                HttpMethod.GET,
                requestEntity,
                SearchTop[].class);
        
        // An error status makes exchange throw, so this returns only a successfully parsed body.
        return response.getBody();
	}

	public String createCacheKey() {
		return null;
	}

}
