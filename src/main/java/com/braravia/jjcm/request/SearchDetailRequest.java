/*
 * Fetches the articles for one search result id as an ArticleListItem array with an HTTP GET. The
 * token comes from the caller, not from the local cache, and goes into the URL together with the
 * base URL and the result id. No response header is read, so this request never refreshes the
 * token.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleListItem;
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

public class SearchDetailRequest extends SpringAndroidSpiceRequest<ArticleListItem[]> {
	private Context context;
	private int resultId;
	private String token;
    
	public SearchDetailRequest(Context context, int resultId, String token) {
		super(ArticleListItem[].class);
		this.context = context;
		this.resultId = resultId;
		this.token = token;
	}
	
	@Override
	public ArticleListItem[] loadDataFromNetwork() throws Exception {
		
		// Placeholder order in R.string.api_search_detail is base URL, result id, token.
		final String url = String.format(
				context.getString(R.string.api_search_detail),
				context.getString(R.string.base_api_url),
				this.resultId,
				token);
    	
        HttpHeaders requestHeaders = new HttpHeaders();
        RestTemplate template = getRestTemplate();
        // Registered so that JSON replies sent as text/html can still be parsed.
        MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
        converter.setSupportedMediaTypes( Collections.singletonList(MediaType.TEXT_HTML) );
        template.getMessageConverters().add(converter);
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        
        // Applies the app's timeout settings before the exchange.
        AppUtil.manageRequestTimeOuts(getRestTemplate());
        
        ResponseEntity<ArticleListItem[]> response = getRestTemplate().exchange(
        		url,
                HttpMethod.GET,
                requestEntity,
                ArticleListItem[].class);
        
        // An error status throws from exchange before this line is reached, so only successful
        // bodies are returned.
        return response.getBody();
	}

	public String createCacheKey() {
		return null;
	}
}
