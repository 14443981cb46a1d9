/*
 * Posts a suggestion and maps the reply to a ResponseMessage. The URL is built from the base URL,
 * three template variables and the cached login token. exchange binds the suggestion's fields to
 * the template variables. When the reply carries a non-empty Authorization header, its first value
 * is passed to the hosting BaseActivity through refreshToken.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.ResponseMessage;
import com.braravia.jjcm.model.Suggest;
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

public class SuggestRequest extends SpringAndroidSpiceRequest<ResponseMessage> {

    /**
     * Besides resolving resources and reading the cached login, this is cast to BaseActivity when
     * a token comes back, so it must be an activity of that type.
     */
    private final Context context;
    private final Suggest suggest;

    public SuggestRequest(Context context,Suggest suggest) {
        super(ResponseMessage.class);
        this.context = context;
        this.suggest = suggest;
    }
    @Override
    public ResponseMessage loadDataFromNetwork() throws Exception {

        // The typed fields go in as URI variables, which the exchange below encodes.
        String url = String.format(context.getString(R.string.api_suggest), context.getString(R.string.base_api_url),"{name}","{description}","{address}",LocalCacheManager.getInstance().getLoginData(context).getToken());
        HttpHeaders headers = new HttpHeaders();
        RestTemplate restTemplate = getRestTemplate();

        MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
        // Lets Jackson map JSON that the server labels text/html into ResponseMessage. The
        // converter is appended to the template's list.
        converter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
        restTemplate.getMessageConverters().add(converter);

        // Populate the headers in an HttpEntity object to use for the request
        HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);

        // Make the HTTP POST request, marshaling the response to ResponseMessage
        AppUtil.manageRequestTimeOuts(getRestTemplate());

        ResponseEntity<ResponseMessage> responseEntity = getRestTemplate().exchange(url, HttpMethod.POST, requestEntity, ResponseMessage.class,
                // in the order the variables stand in the URL
                suggest.getName(), suggest.getAddress(), suggest.getDescription());
        if(responseEntity.getHeaders().get("Authorization")!= null &&
                responseEntity.getHeaders().get("Authorization").get(0).length()>0){
            ((BaseActivity) context).refreshToken( responseEntity.getHeaders().get("Authorization").get(0) );
        }
        // This is the body that exchange mapped. It can be null if the reply has no content.
        return responseEntity.getBody();
    }
    public String createCacheKey() {
        return null;
    }
}
