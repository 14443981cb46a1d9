/*
 * Joins a list of image URLs into one comma-separated string when the request is built. It then
 * POSTs that string, the article id and the stored login token, all in the URL, and returns the
 * JSON reply as a RequestMessage. It uses its own RestTemplate, and a single Jackson converter
 * reads the reply. A non-empty Authorization header in the reply is handed to the hosting
 * activity's refreshToken, so the context must be a BaseActivity.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.RequestMessage;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class MenuImageUploadRequest extends SpringAndroidSpiceRequest<RequestMessage> {

    private int id;
    private Context context;

    /**
     * Starts empty, so the first URL gets no leading comma.
     */
    private String imageUrl = "";

    public MenuImageUploadRequest(Context context, List<String> imageUrls, int articleId) {
        super(RequestMessage.class);

        this.context = context;
        this.id = articleId;

        // For example, ["a.jpg","b.jpg"] gives "a.jpg,b.jpg", and an empty list leaves imageUrl
        // empty. An empty first entry adds nothing and suppresses the next comma, so ["", "b"]
        // gives "b".
        for(String url : imageUrls) {
            if(imageUrl.length() > 0) {
                imageUrl+= ",";
            }
            imageUrl += url;
        }
    }

    @Override
    public RequestMessage loadDataFromNetwork() throws Exception {

        // getLoginData(context) must return non-null here. Otherwise getToken throws
        // NullPointerException before any request is sent.
        String uri = String.format(
                    context.getString(R.string.api_restaurant_media_menu_upload),
                    context.getString(R.string.base_api_url),
                    imageUrl,
                    String.valueOf(id),
                    LocalCacheManager.getInstance().getLoginData(context).getToken()
            );

        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);

        // Passing false leaves out the default message converters, so the Jackson converter added
        // below is the only one that can read the response.
        RestTemplate restTemplate = new RestTemplate(false);
        MappingJacksonHttpMessageConverter jsonMessage = new MappingJacksonHttpMessageConverter();

        // accept single values where arrays are expected
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        jsonMessage.setObjectMapper(mapper);

        // The entity carries only the JSON content-type header and has no body.
        HttpEntity<Object>requestEntity = new HttpEntity<Object>(
                requestHeaders
        );

        restTemplate.getMessageConverters().add(jsonMessage);
        AppUtil.manageRequestTimeOuts(restTemplate);
        ResponseEntity<RequestMessage>responseEntity = restTemplate.exchange(uri,HttpMethod.POST,requestEntity, RequestMessage.class);

        // HttpHeaders.get returns null when the header is absent, hence this check. Only the first
        // value is used, and an empty value is ignored.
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
