/*
 * Posts a comment on an article as a form field and returns the created Comment. The URL carries
 * only the base URL, the article id and the cached token. The comment text travels in a
 * form-encoded body. A non-empty Authorization header in the reply is forwarded to the hosting
 * BaseActivity's refreshToken.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.Comment;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Collections;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class WriteOurPickArticleCommentRequest extends SpringAndroidSpiceRequest<Comment> {

    /**
     * Used for resources, the cached login and the cast in the token refresh.
     */
    private final Context context;
    private final int articleId;
    private final String comment;

    public WriteOurPickArticleCommentRequest(Context context, int articleId, String comment) {
        super(Comment.class);
        this.context = context;
        this.articleId = articleId;
        this.comment = comment;
    }
    @Override
    public Comment loadDataFromNetwork() throws Exception {

        // There is no comment placeholder: the format arguments are the base URL, the article id
        // and the token, in that order.
        String url = String.format(context.getString(R.string.api_our_pick_article_add_comment), context.getString(R.string.base_api_url),articleId, LocalCacheManager.getInstance().getLoginData(context).getToken());

        HttpHeaders headers = new HttpHeaders();
        RestTemplate restTemplate = getRestTemplate();

        MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
        converter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
        restTemplate.getMessageConverters().add(converter);

        // The comment travels as the form field "comment", written by the form converter;
        // populate it and the headers in an HttpEntity object to use for the request
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // Must be added before the exchange. Without a converter that writes a MultiValueMap as
        // application/x-www-form-urlencoded, the form body could not be written.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
        // A comment of "Nice place" is sent as comment=Nice+place.
        form.add("comment", comment);
        HttpEntity<?> requestEntity = new HttpEntity<Object>(form, headers);

        // Make the HTTP POST request, marshaling the response to Comment
        AppUtil.manageRequestTimeOuts(getRestTemplate());

        ResponseEntity<Comment> responseEntity = getRestTemplate().exchange(url, HttpMethod.POST, requestEntity, Comment.class);
        // The context is cast to BaseActivity here, so it must be of that type when a token comes
        // back.
        if(responseEntity.getHeaders().get("Authorization")!= null &&
                responseEntity.getHeaders().get("Authorization").get(0).length()>0){
            ((BaseActivity) context).refreshToken( responseEntity.getHeaders().get("Authorization").get(0) );
        }
        // The Comment that Jackson parsed from the JSON reply.
        return responseEntity.getBody();


    }
    public String createCacheKey() {
        return null;
    }
}
