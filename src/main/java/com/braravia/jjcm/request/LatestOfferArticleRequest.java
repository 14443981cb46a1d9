/*
 * Fetches one page of the latest offers as an ArticleListItem array through a GET request. The URL
 * takes the base address, then the login token when one exists, then the page number. After the
 * body is decoded, a non-empty Authorization header is passed to the hosting BaseActivity's
 * refreshToken before the array is returned. Unlike the other requests here, it supplies a fixed
 * cache key.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.ArticleListItem;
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

public class LatestOfferArticleRequest extends SpringAndroidSpiceRequest<ArticleListItem[]> {

    private Context context;
    /**
     * The page is an int, written into the URL by String.format.
     */
    private int page;

    public LatestOfferArticleRequest(Context context, int page) {
        super(ArticleListItem[].class);
        this.context = context;
        this.page = page;
    }

    @Override
    public ArticleListItem[] loadDataFromNetwork() throws Exception {

        String url;
        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
            // In this URL the token comes before the page number, which is the reverse of the
            // id-then-token order in the info requests; page 3 ends up in the third slot.
            url = String.format(context.getString(R.string.api_get_latest_offer), context.getString(R.string.base_api_url), LocalCacheManager.getInstance().getLoginData(context).getToken(), page);
        } else {
            // With no login data, null takes the token position while the page still fills the
            // third slot.
            url = String.format(context.getString(R.string.api_get_latest_offer), context.getString(R.string.base_api_url), null, page);
        }
        HttpHeaders requestHeaders = new HttpHeaders();
        RestTemplate restTemplate = getRestTemplate();
        // lets the JSON converter also read 'text/html' responses
        MappingJacksonHttpMessageConverter jsonHttpMessageConvertor = new MappingJacksonHttpMessageConverter();
        jsonHttpMessageConvertor.setSupportedMediaTypes(Collections.singletonList(new MediaType("text", "html")));
        restTemplate.getMessageConverters().add(jsonHttpMessageConvertor);
        HttpEntity requestEntity = new HttpEntity(requestHeaders);
        AppUtil.manageRequestTimeOuts(getRestTemplate());
        ResponseEntity<ArticleListItem[]> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestEntity, ArticleListItem[].class);
        // Only the first Authorization value counts, and only if it is non-empty; the context must
        // then be a BaseActivity, or the cast throws ClassCastException.
        if (responseEntity.getHeaders().get("Authorization") != null && responseEntity.getHeaders().get("Authorization").get(0).length() > 0) {
            ((BaseActivity)context).refreshToken(responseEntity.getHeaders().get("Authorization").get(0));
        }
        return responseEntity.getBody();
    }


    public String createCacheKey() {
        // The key is fixed and does not include page, so every page number maps to this one key.
        return "LastOfferList";
    }
}
