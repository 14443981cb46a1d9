/*
 * Fetches an array of article list items with a GET. The URL holds the language, page, latitude
 * and longitude from an ArticleFilterCriteria, plus the stored login token when login data exists.
 * A Jackson converter registered for text/html is appended to the template that the request holds,
 * and exchange turns the body into the returned array.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleFilterCriteria;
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

public class NearbyArticleRequest extends SpringAndroidSpiceRequest<ArticleListItem[]> {

    private Context context;
    private ArticleFilterCriteria filter;

    public NearbyArticleRequest(Context context, ArticleFilterCriteria filter) {
        super(ArticleListItem[].class);

        this.context = context;
        this.filter = filter;
    }

    @Override
    public ArticleListItem[] loadDataFromNetwork() throws Exception {

        String uri;

        // With stored login data, the token fills the last slot. Without it, the same format
        // receives null there and the request is still sent. getLoginData is called twice in this
        // branch.
        if(LocalCacheManager.getInstance().getLoginData(context) != null) {
            uri = String.format(
                    context.getString(R.string.api_get_article),
                    context.getString(R.string.base_api_url),
                    this.filter.getLanguageId(),
                    this.filter.getPage(),
                    this.filter.getLatitude(),
                    this.filter.getLongitude(),
                    LocalCacheManager.getInstance().getLoginData(context).getToken()
            );
        } else {
            uri = String.format(
                    context.getString(R.string.api_get_article),
                    context.getString(R.string.base_api_url),
                    this.filter.getLanguageId(),
                    this.filter.getPage(),
                    this.filter.getLatitude(),
                    this.filter.getLongitude(),
                    null
            );
        }

        HttpHeaders requestHeaders = new HttpHeaders();
        MappingJacksonHttpMessageConverter jsonMessage = new MappingJacksonHttpMessageConverter();
        // Limiting this converter to text/html lets it parse JSON bodies that the server labels as
        // HTML. It is appended after the converters the template already has.
        jsonMessage.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));

        // getRestTemplate returns the template held by this request, so restTemplate and the later
        // getRestTemplate() calls refer to the same object.
        RestTemplate restTemplate = getRestTemplate();
        restTemplate.getMessageConverters().add(jsonMessage);

        // No body is sent, and the entity carries only an empty header set.
        HttpEntity<Object>requestEntity = new HttpEntity<Object>(
                requestHeaders
        );

        AppUtil.manageRequestTimeOuts(getRestTemplate());
        // The body is deserialised straight into an ArticleListItem array. Conversion or HTTP
        // errors propagate to the caller.
        ResponseEntity<ArticleListItem[]>responseEntity = getRestTemplate().exchange(uri,HttpMethod.GET,requestEntity, ArticleListItem[].class);

        return responseEntity.getBody();
    }

    public String createCacheKey() {
        // The key is a constant, so it is the same whatever filter the request was built with.
        return "NearbyList";
    }
}
