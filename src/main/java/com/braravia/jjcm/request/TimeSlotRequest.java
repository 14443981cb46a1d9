/*
 * Fetches a TimeSlot by sending a POST with an empty body to a URL built from the base URL, the
 * off-peak id and the date. The JSON reply is mapped to TimeSlot and returned, even when it is
 * labelled text/html. No token is sent or refreshed.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.TimeSlot;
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

public class TimeSlotRequest extends SpringAndroidSpiceRequest<TimeSlot> {

    private Context context;
    private int id,offPeakId;

    private String date;
    public TimeSlotRequest(Context context, int id, String date,int offPeakId) {
        super(TimeSlot.class);
        this.context = context;
        this.id = id;
        this.date = date;
        this.offPeakId = offPeakId;
    }
    @Override
    public TimeSlot loadDataFromNetwork() throws Exception {

        // offPeakId becomes a string by concatenation, and date is inserted as given, so date must
        // already be in the form the endpoint expects.
        String url = String.format(context.getString(R.string.api_time_slot), context.getString(R.string.base_api_url),offPeakId+"",date);

        HttpHeaders headers = new HttpHeaders();
        RestTemplate restTemplate = getRestTemplate();

        MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
        // Accepts text/html replies so that Jackson can still read their JSON into TimeSlot.
        converter.setSupportedMediaTypes(Collections.singletonList(MediaType.TEXT_HTML));
        restTemplate.getMessageConverters().add(converter);

        // Populate the headers in an HttpEntity object to use for the request
        HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);

        // Make the HTTP POST request, marshaling the response to TimeSlot
        AppUtil.manageRequestTimeOuts(getRestTemplate());

        // No URI variables are passed, so the URL is used as formatted.
        ResponseEntity<TimeSlot> responseEntity =   getRestTemplate().exchange(url, HttpMethod.POST, requestEntity, TimeSlot.class);

        return responseEntity.getBody();
    }
    public String createCacheKey() {
        return null;
    }
}
