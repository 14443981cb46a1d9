/*
 * Deletes a comment on a featured article by sending a POST with an empty JSON object through the
 * Google HTTP client rather than Spring. The URL carries the base API url, article id, comment id
 * and stored login token, so login data must exist. The response is read as a string and
 * discarded; null is returned on success and every exception is rethrown to RoboSpice.
 */
package com.braravia.jjcm.request;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import org.json.JSONObject;

public class DeleteFeaturedArticleCommentRequest extends GoogleHttpClientSpiceRequest<String> {

	private final Context context;
	private final int articleId;
	private final int commentId;

	public DeleteFeaturedArticleCommentRequest(final Context context, final int articleId, final int commentId) {
		super(String.class);
		this.context=context;
		this.articleId = articleId;
		this.commentId = commentId;
	}

	@Override
	public String loadDataFromNetwork() throws Exception {

		String urlStr = String.format(context.getString(R.string.api_featured_article_delete_comment), 
										context.getString(R.string.base_api_url), 
										articleId,
										commentId,
										LocalCacheManager.getInstance().getLoginData(context).getToken());
				
		// the endpoint expects a POST with an empty JSON body
		JSONObject requestObject = new JSONObject();
		
        // A fresh request factory is installed on each call, before getHttpRequestFactory builds
        // the POST.
        setHttpRequestFactory(GoogleHttpClientSpiceService.createRequestFactory());
        
		HttpRequest request = getHttpRequestFactory().buildPostRequest(new GenericUrl(
				urlStr),
				ByteArrayContent.fromString("application/json",
						requestObject.toString()));

		request.setParser(new JacksonFactory().createJsonObjectParser());

		request.getHeaders().setContentType("application/json");


		try {
			HttpResponse response = request.execute();
			// Reading the body consumes the response; its content is not used.
			response.parseAsString();
		} 
		catch (HttpResponseException e) {
			throw e;
		} 
		catch (Exception e) {
			throw e;
		}

		return null;
	}


	/**
	 * No cache key is produced; null is returned.
	 */
	public String createCacheKey() {
		return null;
	}

}
