/*
 * Likes or unlikes an "our pick" entry for the logged-in user and returns the Like array from the
 * response. isLiked chooses between the like and unlike endpoint strings, and both are filled with
 * the base address, the entry id and the stored token. The response body is decoded through the
 * JSON converter, which is also allowed to read text/html. A non-empty Authorization header is
 * then forwarded to the hosting BaseActivity's refreshToken before the body is returned.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.Like;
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

public class LikeOurPickRequest extends SpringAndroidSpiceRequest<Like[]> {

    private final Context context;
    private final int featureId;
    /**
     * This Boolean is unboxed in the if test, so passing null throws NullPointerException.
     */
    private final Boolean isLiked;

    public LikeOurPickRequest(Context context, int featureId, Boolean isLiked) {
        super(Like[].class);
        this.context = context;
        this.featureId = featureId;
        this.isLiked = isLiked;
    }

    @Override
    public Like[] loadDataFromNetwork() throws Exception {

        String url;
        // True uses api_like_our_pick and false uses api_unlike_our_pick, with the same arguments
        // in the same order.
        if (isLiked) {
            // Login data must exist; without it getToken is called on null and the request fails
            // before it is sent.
            url = String.format(context.getString(R.string.api_like_our_pick), context.getString(R.string.base_api_url), featureId, LocalCacheManager.getInstance().getLoginData(context).getToken());
        } else {
            url = String.format(context.getString(R.string.api_unlike_our_pick), context.getString(R.string.base_api_url), featureId, LocalCacheManager.getInstance().getLoginData(context).getToken());
        }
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
        ResponseEntity<Like[]> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestEntity, Like[].class);
        // Only the first header value is used, and only when it is non-empty; the cast needs the
        // context to be a BaseActivity.
        if (responseEntity.getHeaders().get("Authorization") != null && responseEntity.getHeaders().get("Authorization").get(0).length() > 0) {
            ((BaseActivity)context).refreshToken(responseEntity.getHeaders().get("Authorization").get(0));
        }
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
