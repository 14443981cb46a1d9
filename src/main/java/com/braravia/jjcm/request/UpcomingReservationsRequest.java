/*
 * Loads one page of upcoming reservations with a GET to a URL built from the base URL, the page
 * number and the cached login token, and maps the reply to a ReservationModel. With a null
 * context, no request is made and null is returned. When the reply has a non-empty Authorization
 * header, the header is split on spaces and its second part is cached as the new token.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.model.ReservationModel;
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

public class UpcomingReservationsRequest extends SpringAndroidSpiceRequest<ReservationModel> {

    private Context context;
    private int page;

    public UpcomingReservationsRequest(Context context, int page) {
        super(ReservationModel.class);
        this.context = context;
        this.page = page;
    }
    @Override
    public ReservationModel loadDataFromNetwork() throws Exception {

        if(context!= null) {
            // The arguments go in as base URL, page and token. The page is passed as an int, so
            // its placeholder must accept an integer.
            String url = String.format(context.getString(R.string.api_upcoming_reservation), context.getString(R.string.base_api_url), page, LocalCacheManager.getInstance().getLoginData(context).getToken());
            HttpHeaders headers = new HttpHeaders();
            RestTemplate restTemplate = getRestTemplate();

            MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
            converter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
            restTemplate.getMessageConverters().add(converter);

            // Populate the headers in an HttpEntity object to use for the request
            HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);

            // Make the HTTP GET request, marshaling the response
            AppUtil.manageRequestTimeOuts(getRestTemplate());

            ResponseEntity<ReservationModel> responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, requestEntity, ReservationModel.class);
            if (responseEntity.getHeaders().get("Authorization") != null &&
                    responseEntity.getHeaders().get("Authorization").get(0).length() > 0) {
                // For a header value such as "Token abc123", the split gives ["Token", "abc123"]
                // and index 1 holds the token. A value with no space gives a single element, and
                // index 1 then throws ArrayIndexOutOfBoundsException.
                String[] splitToken = responseEntity.getHeaders().get("Authorization").get(0).split(" ");
                Login login = new Login();
                // The saved Login is newly created and carries only the token.
                login.setToken(splitToken[1]);
                LocalCacheManager.getInstance().saveLoginData(context, login);
            }
            return responseEntity.getBody();
        }else{
           return null;
        }
    }
    public String createCacheKey() {
        return null;
    }
}
