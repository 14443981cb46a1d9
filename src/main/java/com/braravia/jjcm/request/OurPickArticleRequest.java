/*
 * Fetches picked list items with a GET whose URL holds the stored login token (or null), a page
 * number, a state and a cuisine. Those three filter values are copied out of the
 * ArticleFilterCriteria when the request is built, so later changes to that filter object do not
 * reach this request. A text/html-registered Jackson converter on the request's template reads the
 * reply into an OurPickListItem array.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleFilterCriteria;
import com.braravia.jjcm.model.OurPickListItem;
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

public class OurPickArticleRequest extends SpringAndroidSpiceRequest<OurPickListItem[]> {

    private Context context;
    private String state, cuisine;
    private int page;

    /**
     * filter must be non-null, because its getters are called here.
     */
    public OurPickArticleRequest(Context context, ArticleFilterCriteria filter) {
        super(OurPickListItem[].class);

        this.context = context;
        state = filter.getState();
        cuisine = filter.getCuisine();
        page = filter.getPage();
    }

    @Override
    public OurPickListItem[] loadDataFromNetwork() throws Exception {

        String uri;

        if(LocalCacheManager.getInstance().getLoginData(context) != null) {
            // Here the token comes right after the base URL and before page, state and cuisine.
            // The arguments must stay in the order the api_get_our_picks format expects.
            uri = String.format(
                    context.getString(R.string.api_get_our_picks),
                    context.getString(R.string.base_api_url),
                    LocalCacheManager.getInstance().getLoginData(context).getToken(),
                    page,
                    state,
                    cuisine
            );
        } else {
            // Without stored login data, null takes the token slot and the request is still made.
            uri = String.format(
                    context.getString(R.string.api_get_our_picks),
                    context.getString(R.string.base_api_url),
                    null,
                    page,
                    state,
                    cuisine
            );
        }

        HttpHeaders requestHeaders = new HttpHeaders();
        MappingJacksonHttpMessageConverter jsonMessage = new MappingJacksonHttpMessageConverter();
        // Lets JSON served as text/html be parsed into the array type.
        jsonMessage.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));

        RestTemplate restTemplate = getRestTemplate();
        restTemplate.getMessageConverters().add(jsonMessage);

        HttpEntity<Object>requestEntity = new HttpEntity<Object>(
                requestHeaders
        );

        AppUtil.manageRequestTimeOuts(getRestTemplate());
        // The exchange sends no body, and conversion or HTTP exceptions propagate to the caller.
        ResponseEntity<OurPickListItem[]>responseEntity = getRestTemplate().exchange(uri,HttpMethod.GET,requestEntity, OurPickListItem[].class);

        return responseEntity.getBody();
    }

    public String createCacheKey() {
        // The key is a constant and does not vary with state, cuisine or page.
        return "OurPickList";
    }
}
