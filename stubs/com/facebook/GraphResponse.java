// Stand-in for the Facebook SDK's Graph response (com.facebook).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	final JSONObject mJSONObject;

	GraphResponse(JSONObject jsonObject) {
		mJSONObject = jsonObject;
	}
}
