package com.fennerix.proxy.framework.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: the url, its query-string and body parameters and its headers. toString gives the
 * whole url with the encoded query.
 */
public class RequestParams {
	private final String uri;
	/**
	 * Lists keep the order of the pairs and allow a name to appear more than once.
	 */
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	/**
	 * A header added again under the same name replaces the earlier value; insertion order is
	 * kept.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private boolean asJsonContent = false;

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[]{name, value});
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[]{name, value});
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setAsJsonContent(boolean asJsonContent) {
		this.asJsonContent = asJsonContent;
	}

	public boolean isAsJsonContent() {
		return asJsonContent;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * The body: the single unnamed value as it is (JSON content), or the pairs form-encoded; null
	 * when there is none.
	 */
	public String getBody() {
		if (bodyParams.isEmpty()) {
			return null;
		}
		// The raw value is sent only when there is exactly one pair; two or more are form-encoded
		// even as JSON content.
		if (asJsonContent && bodyParams.size() == 1) {
			return bodyParams.get(0)[1];
		}
		return encode(bodyParams);
	}

	@Override
	public String toString() {
		if (queryParams.isEmpty()) {
			return uri;
		}
		return uri + (uri.contains("?") ? "&" : "?") + encode(queryParams);
	}

	private static String encode(List<String[]> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (String[] pair : params) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
						.append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}
