/*
 * Fetches the details of one food item as an ArticleListItem array with a GET request whose URL
 * comes from string resources. The constructor stores the context and item id. loadDataFromNetwork
 * reads the login token from LocalCacheManager when login data exists and formats the URL. It then
 * lets the JSON converter accept text/html, applies AppUtil's timeout handling and returns the
 * decoded body.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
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

public class GetFoodItemInfoRequest extends SpringAndroidSpiceRequest<ArticleListItem[]> {

    private Context context;
    private String  id;

    public GetFoodItemInfoRequest(Context context, String id) {
        // Passes the array class to the base request so that the result type matches what
        // loadDataFromNetwork returns.
        super(ArticleListItem[].class);
        this.context = context;
        this.id = id;
    }

    @Override
    public ArticleListItem[] loadDataFromNetwork() throws Exception {

        String url;
        // The login data is fetched twice, once for the test and once for the token; with no login
        // data the token position of the format gets null instead of failing.
        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
            url = String.format(context.getString(R.string.api_get_food_item_info), context.getString(R.string.base_api_url), id, LocalCacheManager.getInstance().getLoginData(context).getToken());
        } else {
            url = String.format(context.getString(R.string.api_get_food_item_info), context.getString(R.string.base_api_url), id, null);
        }
        HttpHeaders requestHeaders = new HttpHeaders();
        RestTemplate restTemplate = getRestTemplate();
        // lets the JSON converter also read 'text/html' responses
        MappingJacksonHttpMessageConverter jsonHttpMessageConvertor = new MappingJacksonHttpMessageConverter();
        jsonHttpMessageConvertor.setSupportedMediaTypes(Collections.singletonList(new MediaType("text", "html")));
        // Spring tries converters in list order, so this appended one is reached only when no
        // converter already registered can read the response type.
        restTemplate.getMessageConverters().add(jsonHttpMessageConvertor);
        // The entity carries only the empty headers, and this GET has no body.
        HttpEntity requestEntity = new HttpEntity(requestHeaders);
        AppUtil.manageRequestTimeOuts(getRestTemplate());
        ResponseEntity<ArticleListItem[]> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestEntity, ArticleListItem[].class);
        // The decoded array is returned unchanged, and no response headers are inspected here.
        return responseEntity.getBody();
    }


    public String createCacheKey() {
        // it's not caching anything atm
        return null;
    }
}
