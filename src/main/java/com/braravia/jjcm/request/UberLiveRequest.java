/*
 * Sends a GET to the URL held in the api_uber resource and maps the reply to a ResponseMessage. It
 * adds neither the base URL nor a login token, and it sends no body.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ResponseMessage;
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

public class UberLiveRequest extends SpringAndroidSpiceRequest<ResponseMessage> {

    private final Context context;

    public UberLiveRequest(Context context) {
        super(ResponseMessage.class);
        this.context = context;
    }
    @Override
    public ResponseMessage loadDataFromNetwork() throws Exception {

        // String.format runs with no arguments, so a placeholder such as %s in the resource would
        // throw MissingFormatArgumentException. A literal percent sign must be written as %%.
        String url = String.format(context.getString(R.string.api_uber));
        HttpHeaders headers = new HttpHeaders();
        RestTemplate restTemplate = getRestTemplate();

        MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
        // Accepts text/html replies so the JSON can still be mapped to ResponseMessage.
        converter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
        restTemplate.getMessageConverters().add(converter);

        // Populate the headers in an HttpEntity object to use for the request
        HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);

        // Make the HTTP GET request, marshaling the response to ResponseMessage
        AppUtil.manageRequestTimeOuts(getRestTemplate());

        ResponseEntity<ResponseMessage> responseEntity =   getRestTemplate().exchange(url, HttpMethod.GET, requestEntity, ResponseMessage.class);

        return responseEntity.getBody();
    }
    public String createCacheKey()
    {
        return null;
    }
}
