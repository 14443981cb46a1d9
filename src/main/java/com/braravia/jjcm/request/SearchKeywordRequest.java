package com.braravia.jjcm.request;

import android.content.Context;
import android.util.Log;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Search;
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

/**
 * Runs a keyword search. It works when no one is logged in, and any Authorization header on the
 * response is ignored.
 */
public class SearchKeywordRequest extends SpringAndroidSpiceRequest<Search>{
	
	private final Context context;
	private final String searchKeyword;
    
	public SearchKeywordRequest(Context context, String searchKeyword) {
		super(Search.class);
		this.context = context;
		this.searchKeyword = searchKeyword;
	}
	
	@Override
	public Search loadDataFromNetwork() throws Exception {
		
		// R.string.api_search_keyword takes the base URL, the keyword and the token. The token is
		// an empty string when no login is cached. The keyword goes in as the {keyword} URI
		// variable, which the exchange below encodes.
		final String url = String.format(context.getString(R.string.api_search_keyword),
				context.getString(R.string.base_api_url),
				"{keyword}",
				LocalCacheManager.getInstance().getLoginData(context) == null ? "" : LocalCacheManager.getInstance().getLoginData(context).getToken() );
    	
        // The URL carries the login token, so only the keyword is logged
        Log.i("### Search Keyword: ", String.valueOf(this.searchKeyword));
		
        HttpHeaders requestHeaders = new HttpHeaders();
        RestTemplate template = getRestTemplate();
        MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
        // Lets Jackson parse JSON labelled text/html.
        converter.setSupportedMediaTypes( Collections.singletonList(MediaType.TEXT_HTML) );
        template.getMessageConverters().add(converter);
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        
        AppUtil.manageRequestTimeOuts(getRestTemplate());
        
        // POST with an empty entity; the keyword travels only in the URL.
        ResponseEntity<Search> response = getRestTemplate().exchange(
				url,
                HttpMethod.POST,
                requestEntity,
                Search.class,
                this.searchKeyword);
        
        return response.getBody();
	}

	public String createCacheKey() {
		return null;
	}
	
	
}
