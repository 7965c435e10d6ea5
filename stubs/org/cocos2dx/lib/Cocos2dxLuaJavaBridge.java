// Stand-in for the cocos2d-x Lua bridge (org.cocos2dx.lib): there is no Lua engine here, so each
// value handed to Lua is written to the log under the tag "Cocos2dxLuaJavaBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "lua function " + luaFunctionId + " <- " + value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i(TAG, "lua global " + luaFunctionName + " <- " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return 0;
	}
}
