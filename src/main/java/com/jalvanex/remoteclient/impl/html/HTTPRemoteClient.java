/*
 * Sends a parameter map to one base URL as the query string of an HTTP POST and turns the reply
 * into a RemoteClientResponse. getResponse builds the query, runs the request through the client
 * made in the constructor, joins the body of a 2xx reply and hands that text to the subclass's
 * asRemoteClientResponse. A non-2xx status, a reply without content or any exception becomes a
 * failed response rather than propagating.
 */
package com.jalvanex.remoteclient.impl.html;

import com.jalvanex.remoteclient.AbstractRemoteClient;
import com.jalvanex.remoteclient.RemoteClientResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.logging.Level;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class HTTPRemoteClient<T> extends AbstractRemoteClient<T> {
	private final HttpClient httpClient;
	private final String baseUrl;

	public HTTPRemoteClient(final String baseUrl, String userId, char[] password, String applicationId, String version, String device, String os, String remoteApplicationToken) {
		super(userId, password, applicationId, version, device, os, remoteApplicationToken);
		this.httpClient = new DefaultHttpClient();
		this.baseUrl = baseUrl;
		if (getLogger().isLoggable(Level.INFO)) getLogger().info("baseUrl='" + baseUrl + "'");
	}

	@Override
	protected final RemoteClientResponse<T> getResponse(Map<String, Object> paramsMap) throws Exception {
		RemoteClientResponse<T> remoteClientResponse;

		try {
			StringBuilder queryStringBuilder = new StringBuilder();

			// A null map sends the bare base URL. For {a=1, b=x y} the suffix is "?a=1&b=" plus
			// urlEncode("x y"); only values go through urlEncode, keys are appended as they are.
			if (paramsMap != null) {
				for (Map.Entry<String, Object> e : paramsMap.entrySet()) {
					if (queryStringBuilder.length() == 0) queryStringBuilder.append("?"); else
						queryStringBuilder.append("&");
					queryStringBuilder.append(e.getKey() + "=" + urlEncode(e.getValue().toString()));
				}
			}

			HttpPost httpMethod = new HttpPost(baseUrl + queryStringBuilder);
			HttpResponse httpResponse = httpClient.execute(httpMethod);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Every status from 200 to 299, such as 204, takes this path.
			if (200 <= statusCode && statusCode <= 299) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					StringBuilder stringBuilder = new StringBuilder();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
					String line;

					// readLine drops line terminators, so a body of "a" and "b" on two lines
					// becomes "ab".
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}

					String responseText = stringBuilder.toString();
					if (getLogger().isLoggable(Level.INFO)) getLogger().info("response='" + responseText + "'");

					remoteClientResponse = asRemoteClientResponse(responseText);
					if (getLogger().isLoggable(Level.INFO)) getLogger().info("response='" + remoteClientResponse + "'");
				} else {
					remoteClientResponse = new RemoteClientResponse<T>("No response content", false, new Exception("No response content"), null);
				}
			} else {
				// Consuming the body of an error reply releases the connection for the next
				// request.
				EntityUtils.consume(httpResponse.getEntity());
				String statusMessage = "Unexpected status code: " + statusCode;
				remoteClientResponse = new RemoteClientResponse<T>(statusMessage, false, new Exception(statusMessage), null);
			}
		} catch (Exception e) {
			// A null parameter value or a network failure lands here and ends as a failed
			// response.
			if (getLogger().isLoggable(Level.SEVERE)) getLogger().log(Level.SEVERE, e.getLocalizedMessage(), e);
			String statusMessage = "Unknown exception: " + e.getLocalizedMessage();
			remoteClientResponse = new RemoteClientResponse<T>(statusMessage, false, e, null);
		}

		return remoteClientResponse;
	}

	/**
	 * Receives the whole 2xx body as one string with line breaks removed.
	 */
	protected abstract RemoteClientResponse<T> asRemoteClientResponse(String responseText);
}
