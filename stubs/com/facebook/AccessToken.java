// Stand-in for the Facebook SDK's access token (com.facebook). The stand-in's signed-in user
// carries its name, which the Graph "me" request answers.
package com.facebook;

public class AccessToken {

	private static AccessToken s_current = null;

	final String mUserId;
	final String mUserName;

	public AccessToken(String userId, String userName) {
		mUserId = userId;
		mUserName = userName;
	}

	public static AccessToken getCurrentAccessToken() {
		return s_current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		s_current = accessToken;
	}
}
