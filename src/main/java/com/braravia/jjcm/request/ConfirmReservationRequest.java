/*
 * Books a reservation. The constructor copies the booking fields from RequestReservationInfo and
 * takes the user's e-mail and name from the context. loadDataFromNetwork POSTs to the
 * api_restaurant_reserve URL with no body and reads back a ReservationItem array. It stores any
 * refreshed token from the Authorization header before returning.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.model.RequestReservationInfo;
import com.braravia.jjcm.model.ReservationItem;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ConfirmReservationRequest extends SpringAndroidSpiceRequest<ReservationItem[]> {

	private Context context;
	private String date, email, mobile_no, name;
	private int pax, off_peak_id;
	private int restaurant_id;	
	
	/**
	 * The context must be a DataController, because e-mail and name are read from its fields. Any
	 * other Context throws ClassCastException here, at construction.
	 */
	public ConfirmReservationRequest(Context context, RequestReservationInfo requestReservationInfo) {
		super(ReservationItem[].class);
		this.context = context;
		date = requestReservationInfo.getDate();
		// E-mail and name are taken from the DataController at construction, not from the
		// reservation info.
		email = ((DataController)context).userEmail;
		mobile_no = requestReservationInfo.getMobile_no();
		name = ((DataController)context).userName;
		pax = requestReservationInfo.getPax();
		off_peak_id = requestReservationInfo.getOff_peak_id();
		restaurant_id = requestReservationInfo.getRestaurant_id();
		
	}

	/**
	 * Format arguments follow the template's order: base URL, off-peak id, date, e-mail
	 * placeholder, name placeholder, restaurant id, pax, mobile placeholder, token.
	 */
	@Override
	public ReservationItem[] loadDataFromNetwork() throws Exception {
		// All reservation details and the token go in the URL; e-mail, name and mobile number as URI
		// variables, which the exchange below encodes. The token is read without a null check, so a
		// login must be cached.
		String url = String.format(context.getString(R.string.api_restaurant_reserve),context.getString(R.string.base_api_url),off_peak_id,date,"{email}","{name}",restaurant_id,pax,"{mobile_no}",LocalCacheManager.getInstance().getLoginData(context).getToken());
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// false leaves out the default converters, so only the Jackson converter added below reads
		// the reply.
		RestTemplate template = new RestTemplate(false);
		MappingJacksonHttpMessageConverter jsonMessageConverter = new MappingJacksonHttpMessageConverter();

		ObjectMapper objectMapper = new ObjectMapper();
		// A reply holding one reservation object instead of an array still yields a one-element
		// ReservationItem array.
		objectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		jsonMessageConverter.setObjectMapper(objectMapper);
		
		// The entity has headers only, because all booking data travels in the URL.
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		template.getMessageConverters().add(jsonMessageConverter);
		AppUtil.manageRequestTimeOuts(template);
		
		// The three trailing arguments fill {email}, {name} and {mobile_no} in the order those
		// placeholders appear in url.
		ResponseEntity<ReservationItem[]> responseEntity = template.exchange(url, HttpMethod.POST, requestEntity, ReservationItem[].class, email, name, mobile_no);
		

		// Store the refreshed token sent back in the Authorization header
		if (responseEntity.getHeaders().get("Authorization")!=null && responseEntity.getHeaders().get("Authorization").get(0).length()>0) {
			// Keeps the text after the first space. For a header value "Bearer abc.def", jwt is
			// "abc.def".
			String jwt = responseEntity.getHeaders().get("Authorization").get(0).split(" ")[1];
			Login login = new Login();
			login.setToken(jwt);
			LocalCacheManager.getInstance().saveLoginData(context, login);

		}
		
		// The body is returned after any token refresh, so a caller's next request reads the new
		// token.
		return responseEntity.getBody();

	}

	public String createCacheKey() {
		return null;
	}
}
