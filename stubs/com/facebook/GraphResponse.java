// Stand-in for the Facebook SDK's GraphResponse (com.facebook.GraphResponse): the answer of a Graph
// request of this stand-in; null JSON when the request failed.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject json;

	GraphResponse(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJSONObject() {
		return json;
	}
}
