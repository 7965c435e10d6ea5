/*
 * On process start, activates Facebook app events through FBAnaly, then calls TDAnaly.onCreate.
 */
package org.cocos2dx.lua;

import android.app.Application;

public class AppApplication extends Application {
	
	@Override
    public void onCreate() {
        super.onCreate();
        FBAnaly.start(this);
        TDAnaly.onCreate(this);
    }

}
