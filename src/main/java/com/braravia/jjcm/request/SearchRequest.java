/*
 * Runs a keyword search with an HTTP POST and returns the Search result. The keyword is passed as
 * the {keyword} URI variable, so RestTemplate encodes it during expansion, and the URL template
 * gets no token argument. The constructor copies cuisine and state out of the filter criteria
 * once, so later changes to that criteria object do not affect this request.
 */
package com.braravia.jjcm.request;

import android.content.Context;
import android.util.Log;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleFilterCriteria;
import com.braravia.jjcm.model.Search;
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

public class SearchRequest extends SpringAndroidSpiceRequest<Search> {
	

	private final Context context;
	private final String searchKeyword;
	private final String cuisine;
	private final String state;
	private final String token;
    
	public SearchRequest(Context context, String searchKeyword, ArticleFilterCriteria filterCriteria, String token) {
		super(Search.class);
		this.context = context;
		this.searchKeyword = searchKeyword;
		this.token = token;
		// filterCriteria must not be null, because its getters are read here at construction time.
		this.cuisine = filterCriteria.getCuisine();
		this.state = filterCriteria.getState();
	}
	
	@Override
	public Search loadDataFromNetwork() throws Exception {
				
		// R.string.api_search is filled with the base URL and then the keyword, as the {keyword}
		// URI variable that the exchange below encodes.
		final String url = String.format(
				context.getString(R.string.api_search),
				context.getString(R.string.base_api_url),
				"{keyword}");
		
    	// The logged URL still holds the literal {keyword}, because expansion happens later in
    	// exchange.
    	Log.e("search url", url);

        HttpHeaders requestHeaders = new HttpHeaders();
        RestTemplate template = getRestTemplate();
        MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
        converter.setSupportedMediaTypes( Collections.singletonList(MediaType.TEXT_HTML) );
        template.getMessageConverters().add(converter);
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        
        // Applies the app's timeout settings to the template before the call.
        AppUtil.manageRequestTimeOuts(getRestTemplate());
        
        // The trailing argument fills {keyword} in encoded form, so "fish chips" is sent as
        // "fish%20chips".
        ResponseEntity<Search> response = getRestTemplate().exchange(
        		url,
                HttpMethod.POST,
                requestEntity,
                Search.class,
                this.searchKeyword);
        
        // An error status throws from exchange, so only a successful body is returned here.
        return response.getBody();
	}

	public String createCacheKey() {
		return null;
	}

}
