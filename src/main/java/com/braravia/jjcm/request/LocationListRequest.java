/*
 * Retrieves the list of location choices as an AdvancedSearchChoices array through a GET request
 * whose URL needs only the base address. It uses no login token and does not inspect response
 * headers. The JSON converter is extended to read text/html, AppUtil's timeout handling is
 * applied, and the decoded body is returned.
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

public class LocationListRequest extends SpringAndroidSpiceRequest<AdvancedSearchChoices[]> {

    private Context context;

    /**
     * Only the context is kept, since the URL has no other parameters.
     */
    public LocationListRequest(Context context) {
        super(AdvancedSearchChoices[].class);
        this.context = context;
    }

    @Override
    public AdvancedSearchChoices[] loadDataFromNetwork() throws Exception {

        // The only format argument is the base URL, so api_get_location_list expects just that one
        // placeholder.
        String url = String.format(context.getString(R.string.api_get_location_list), context.getString(R.string.base_api_url));
        HttpHeaders requestHeaders = new HttpHeaders();
        RestTemplate restTemplate = getRestTemplate();
        // lets the JSON converter also read 'text/html' responses
        MappingJacksonHttpMessageConverter jsonHttpMessageConvertor = new MappingJacksonHttpMessageConverter();
        jsonHttpMessageConvertor.setSupportedMediaTypes(Collections.singletonList(new MediaType("text", "html")));
        // Appended last, this converter is tried only after every converter already in the
        // template.
        restTemplate.getMessageConverters().add(jsonHttpMessageConvertor);
        HttpEntity requestEntity = new HttpEntity(requestHeaders);
        AppUtil.manageRequestTimeOuts(getRestTemplate());
        ResponseEntity<AdvancedSearchChoices[]> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestEntity, AdvancedSearchChoices[].class);
        // The decoded array is returned unchanged.
        return responseEntity.getBody();
    }


    /**
     * Null means no cache key is used.
     */
    public String createCacheKey() {
        // it's not caching anything atm
        return null;
    }
}
