// Stand-in for the Coco analytics SDK (com.coco): it writes what it gets to the log.
package com.coco;

import android.content.Context;
import android.util.Log;

public class CCAnalyse {

	public static void init(Context context) {
		Log.i("CCAnalyse", "init " + context.getPackageName());
	}
}
