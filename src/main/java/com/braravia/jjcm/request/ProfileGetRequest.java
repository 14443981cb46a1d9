/*
 * GETs the user profile for a given token and returns it as a Users object, read by a Jackson
 * converter registered for text/html. The token comes from the caller, not from the local cache.
 * When the reply carries a non-empty Authorization header, its first value is passed to
 * refreshToken on the context. The context therefore has to be a BaseActivity, or the cast throws
 * ClassCastException.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.Users;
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

public class ProfileGetRequest extends SpringAndroidSpiceRequest<Users> {

    private final Context context;
    private final String token;

    public ProfileGetRequest(Context context, String token) {
        super(Users .class);

        this.context = context;
        this.token = token;
    }

    @Override
    public Users loadDataFromNetwork() throws Exception {


        // The token fills the only slot after the base API URL.
        String url = String.format(context.getString(R.string.api_get_profile),
                context.getString(R.string.base_api_url),
                this.token
        );

        HttpHeaders requestHeaders = new HttpHeaders();
        MappingJacksonHttpMessageConverter jsonMessage = new MappingJacksonHttpMessageConverter();
        // Lets a JSON profile body served as text/html be deserialised into Users.
        jsonMessage.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));

        RestTemplate restTemplate = getRestTemplate();
        restTemplate.getMessageConverters().add(jsonMessage);

        HttpEntity<Object>requestEntity = new HttpEntity<Object>(
                requestHeaders
        );

        AppUtil.manageRequestTimeOuts(getRestTemplate());
        ResponseEntity<Users>responseEntity = getRestTemplate().exchange(url,HttpMethod.GET,requestEntity, Users.class);


        // HttpHeaders.get returns null when the header is missing, hence this null check before
        // the first value is read. An empty value skips the refresh.
        if(responseEntity.getHeaders().get("Authorization") != null) {
            if(responseEntity.getHeaders().get("Authorization").get(0).length() > 0) {
                ((BaseActivity)context).refreshToken(responseEntity.getHeaders().get("Authorization").get(0));
            }
        }

        return responseEntity.getBody();
    }

    public String createCacheKey() {
        // Returns null as the cache key for every instance.
        return null;
    }
}
