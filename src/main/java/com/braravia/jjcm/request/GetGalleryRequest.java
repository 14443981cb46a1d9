/*
 * Loads one page of gallery data for a restaurant as a GalleryData object over a GET request that
 * carries no login token. The URL is filled from the base address, the restaurant id, the type and
 * the page number. After decoding, a non-empty Authorization response header is handed to the
 * hosting BaseActivity through refreshToken, and then the body is returned.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.GalleryData;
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

public class GetGalleryRequest extends SpringAndroidSpiceRequest<GalleryData> {

    private Context context;
    private String  restaurantId;
    /**
     * The page number and type are kept as strings and go into the URL as given, so callers must
     * already have formatted them.
     */
    private String pageNumber;
    private String type ;


    public GetGalleryRequest(Context context, String restaurantId, String pageNumber, String type) {
        super(GalleryData.class);
        this.context = context;
        this.restaurantId = restaurantId;
        this.pageNumber = pageNumber;
        this.type = type;
    }

    @Override
    public GalleryData loadDataFromNetwork() throws Exception {

        // The argument order has to match the placeholders of api_get_gallery: base URL,
        // restaurant id, type, then page number; with restaurantId "12" and pageNumber "2", "12"
        // fills the second slot and "2" fills the last.
        String url = String.format(context.getString(R.string.api_get_gallery), context.getString(R.string.base_api_url), restaurantId, type, pageNumber);
        HttpHeaders requestHeaders = new HttpHeaders();
        RestTemplate restTemplate = getRestTemplate();
        // lets the JSON converter also read 'text/html' responses
        MappingJacksonHttpMessageConverter jsonHttpMessageConvertor = new MappingJacksonHttpMessageConverter();
        jsonHttpMessageConvertor.setSupportedMediaTypes(Collections.singletonList(new MediaType("text", "html")));
        restTemplate.getMessageConverters().add(jsonHttpMessageConvertor);
        HttpEntity requestEntity = new HttpEntity(requestHeaders);
        AppUtil.manageRequestTimeOuts(getRestTemplate());
        ResponseEntity<GalleryData> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestEntity, GalleryData.class);
        // Only the first Authorization value is used, and only when it is non-empty; the context
        // must then be a BaseActivity, or the cast throws ClassCastException.
        if (responseEntity.getHeaders().get("Authorization") != null &&responseEntity.getHeaders().get("Authorization").get(0).length() > 0) {
            ((BaseActivity)context).refreshToken(responseEntity.getHeaders().get("Authorization").get(0));
        }
        // The token refresh happens before the body is returned, so it takes effect even if the
        // caller ignores the result.
        return responseEntity.getBody();
    }


    public String createCacheKey() {
        // it's not caching anything atm
        return null;
    }
}
