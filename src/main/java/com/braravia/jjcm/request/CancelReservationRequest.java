/*
 * Cancels a reservation. loadDataFromNetwork POSTs the BookingNo object as a JSON body to the
 * api_cancel_reservation URL built with the cached token, and parses the reply into a
 * RequestMessage. When the response has a non-empty Authorization header, it saves the token from
 * it as the cached login before returning. It builds its own RestTemplate rather than using
 * getRestTemplate.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.BookingNo;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.model.RequestMessage;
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

public class CancelReservationRequest extends SpringAndroidSpiceRequest<RequestMessage> {

	private Context context;
	private BookingNo booking_no;

	public CancelReservationRequest(Context context, BookingNo booking_no){
		super(RequestMessage.class);
		this.context = context;
		this.booking_no = booking_no;
	}

	@Override
	public RequestMessage loadDataFromNetwork() throws Exception {
		// The token fills the template's slot right after the base URL.
		String url = String.format(context.getString(R.string.api_cancel_reservation),context.getString(R.string.base_api_url), LocalCacheManager.getInstance().getLoginData(context).getToken());

		HttpHeaders requestHeaders = new HttpHeaders();
		// Marks the body as JSON, so the Jackson converter is chosen to write BookingNo.
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// false leaves out the default converters, so the Jackson converter added below is the
		// only one for writing the body and reading the reply.
		RestTemplate template = new RestTemplate(false);
		MappingJacksonHttpMessageConverter jsonMessageConverter = new MappingJacksonHttpMessageConverter();

		ObjectMapper objectMapper = new ObjectMapper();
		// Lets a JSON value that is not an array be read into an array or collection property as a
		// single element.
		objectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		jsonMessageConverter.setObjectMapper(objectMapper);
		
		HttpEntity<?> requestEntity = new HttpEntity<Object>(booking_no, requestHeaders);

		template.getMessageConverters().add(jsonMessageConverter);
		// Timeouts are applied to this local template, the one exchange uses below.
		AppUtil.manageRequestTimeOuts(template);
		
		ResponseEntity<RequestMessage> responseEntity = template.exchange(url, HttpMethod.POST, requestEntity, RequestMessage.class);
		

		// Store the refreshed token sent back in the Authorization header
		if (responseEntity.getHeaders().get("Authorization")!=null && responseEntity.getHeaders().get("Authorization").get(0).length()>0) {
			// Keeps the text after the first space. For a header value "Bearer abc.def", jwt is
			// "abc.def".
			String jwt = responseEntity.getHeaders().get("Authorization").get(0).split(" ")[1];
			// The saved Login holds only the new token.
			Login login = new Login();
			login.setToken(jwt);
			LocalCacheManager.getInstance().saveLoginData(context, login);

		}
		
		return responseEntity.getBody();

	}

	public String createCacheKey() {
		return null;
	}
}
