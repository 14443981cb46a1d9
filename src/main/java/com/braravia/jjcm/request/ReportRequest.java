package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.model.Report;
import com.braravia.jjcm.model.ResponseMessage;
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

/**
 * Posts one Report to the report endpoint. The server's reply is parsed as a ResponseMessage. The
 * context must be a BaseActivity, because the token refresh below casts it.
 */
public class ReportRequest extends SpringAndroidSpiceRequest<ResponseMessage> {
	private final Context context;
    private final Report report;
    
	public ReportRequest(Context context, Report report) {
		super(ResponseMessage.class);
		this.context = context;
		this.report = report;
	}
	
    @Override
    public ResponseMessage loadDataFromNetwork() throws Exception {
    	// The arguments must keep the placeholder order of R.string.api_report: base URL, then the
    	// report fields, then the login token. A login must already be cached, since getToken() is
    	// called on it without a null check. The typed fields go in as URI variables, which the
    	// exchange below encodes.
    	final String url = String.format(
    			context.getString(R.string.api_report),
    			context.getString(R.string.base_api_url),
    			report.getId(),
    			"{name}",
    			"{contact}",
    			"{facebook}",
    			"{instagram}",
    			report.getLat(),
    			report.getLng(),
    			"{address}",
    			report.getIsWrong(),
    			report.getIsTBA(),
    			LocalCacheManager.getInstance().getLoginData(context).getToken() );
    	
        HttpHeaders requestHeaders = new HttpHeaders();
        RestTemplate template = getRestTemplate();
        MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
        // Lets Jackson parse JSON bodies that arrive with a text/html Content-Type.
        converter.setSupportedMediaTypes( Collections.singletonList(MediaType.TEXT_HTML) );
        template.getMessageConverters().add(converter);
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        
        AppUtil.manageRequestTimeOuts(getRestTemplate());
        
        ResponseEntity<ResponseMessage> response = getRestTemplate().exchange(
        		url,
                HttpMethod.POST,
                requestEntity,
                ResponseMessage.class,
                // in the order the variables stand in the URL
                report.getName(), report.getContact(), report.getFacebook(), report.getInst(), report.getAddress());
        
		// A non-empty Authorization header is handed to refreshToken unchanged, scheme and all.
		if(response.getHeaders().get("Authorization") != null && response.getHeaders().get("Authorization").get(0).length()>0 )
		{
			((BaseActivity)context).refreshToken(response.getHeaders().get("Authorization").get(0));
		}
        
        return response.getBody();
    }

	public String createCacheKey() {
		return null;
	}
}
