/*
 * Starts the app once and checks that the manifest installs AppApplication, that AppActivity
 * records itself as both s_instance and the context, and that each SDK's startup line appears in
 * the news. Lines are matched by containment, so their order and any extra lines do not matter.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsAndInitsItsSdks() {
		Launcher host = new Launcher();
		AppActivity activity = host.start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
		assertSame(activity, AppActivity.s_instance);
		assertSame(activity, AppActivity.getContext());
		List<String> news = host.news();
		for (String expected : new String[] { "log AppEventsLogger: activateApp com.swordandlord.en",
				"log TalkingData: init appId=YOUR_TALKINGDATA_APP_ID channel=play.google.com",
				"log CCSdk: init appId=YOUR_COCO_APP_ID channel=800006 subChannel=0",
				"log IabHelper: startSetup: billing set up", "log IabHelper: queryInventory: no owned purchases",
				"log CCAnalyse: init com.swordandlord.en",
				"log AppsFlyer: startTracking com.swordandlord.en devKey=YOUR_APPSFLYER_DEV_KEY",
				"log AppEventsLogger: newLogger com.swordandlord.en" }) {
			assertTrue(expected + " in " + news, news.contains(expected));
		}
	}
}
