// Stand-in for the Coco SDK's callback (com.coco.sdk): each answer is a JSON text with "state".
package com.coco.sdk;

public interface CCCallback {

	void onLoginCallback(String data);

	void onLogoutCallback(String data);

	void onCertCallback(String data);

	void onBindFacebookCallback(String data);
}
