/*
 * GETs the occasion list from a URL built only from the base API URL and returns it as an
 * AdvancedSearchChoices array. It adds a Jackson converter that accepts text/html to the template
 * the request holds, so a JSON body labelled as HTML still deserialises. The request carries no
 * token and no body.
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

public class OccasionListRequest extends SpringAndroidSpiceRequest<AdvancedSearchChoices[]> {

    private Context context;

    public OccasionListRequest(Context context) {
        super(AdvancedSearchChoices[].class);

        this.context = context;
    }

    @Override
    public AdvancedSearchChoices[] loadDataFromNetwork() throws Exception {

        // No login data is read, so the URL is the same for every user.
        String uri = String.format(
                context.getString(R.string.api_get_occasion_list),
                context.getString(R.string.base_api_url)
            );

        HttpHeaders requestHeaders = new HttpHeaders();
        MappingJacksonHttpMessageConverter jsonMessage = new MappingJacksonHttpMessageConverter();
        // The converter matches only text/html, and it is appended after the template's existing
        // converters.
        jsonMessage.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));

        RestTemplate restTemplate = getRestTemplate();
        restTemplate.getMessageConverters().add(jsonMessage);

        HttpEntity<Object>requestEntity = new HttpEntity<Object>(
                requestHeaders
        );

        AppUtil.manageRequestTimeOuts(getRestTemplate());
        // Without single-value acceptance on this converter, a JSON object that is not an array
        // fails to convert into the array type, and the exception propagates.
        ResponseEntity<AdvancedSearchChoices[]>responseEntity = getRestTemplate().exchange(uri,HttpMethod.GET,requestEntity, AdvancedSearchChoices[].class);

        return responseEntity.getBody();
    }

    public String createCacheKey() {
        // Returns a constant key, identical for every instance.
        return "OccasionList";
    }
}
