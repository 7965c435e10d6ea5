// Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib): only the call the game makes.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

	public static void terminateProcess() {
		Log.i("Cocos2dxHelper", "terminateProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
