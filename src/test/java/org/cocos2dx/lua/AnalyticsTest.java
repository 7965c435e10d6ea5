/*
 * Drives each analytics bridge through the Launcher host the way Lua calls it, one static call per
 * line, then compares what each SDK logged under its own tag. Each test starts a fresh activity
 * and clears the log, so every list holds only that test's calls. The last test checks that bad
 * input produces no log line under any tag.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private final Launcher host = new Launcher();

	@Before
	public void start() {
		host.start();
		// Clearing after start drops the startup lines (SDK init, billing setup), so Launcher.log
		// sees only this test's events.
		ShadowLog.clear();
	}

	@Test
	public void appsFlyerEvents() throws Exception {
		// The lordId 42 becomes both the customer user id and the userId value of the login event,
		// as the expected list shows.
		host.run("org/cocos2dx/lua/AppsFlyerAnaly onAccountLogin {\"lordId\":42}");
		host.run("org/cocos2dx/lua/AppsFlyerAnaly onAccountCreate {\"lordId\":42}");
		// Plain words after the method name are split on whitespace, so 4.99 and USD arrive as two
		// arguments and are converted to the parameter types of the matching static method.
		host.run("org/cocos2dx/lua/AppsFlyerAnaly onChargeSuccess 4.99 USD");
		host.run("org/cocos2dx/lua/AppsFlyerAnaly onUpdateZipStart {}");
		host.run("org/cocos2dx/lua/AppsFlyerAnaly onUpdateFileEnd {}");
		// The expected list follows the order of the run calls, one AppsFlyer entry per call,
		// except login, which adds setCustomerUserId first.
		assertEquals("[setCustomerUserId 42, trackEvent af_login {userId=42}, "
				+ "trackEvent af_complete_registration {userId=42}, trackEvent af_purchase {af_currency=USD, af_revenue=4.99}, "
				+ "trackEvent ev_update_zip_start {update_zip=start}, trackEvent ev_update_file_end {update_file=end}]",
				Launcher.log("AppsFlyer").toString());
	}

	@Test
	public void facebookEvents() throws Exception {
		host.run("org/cocos2dx/lua/FBAnaly onInitialCheckout {\"lordId\":\"7\",\"itemType\":\"gem\",\"currency\":\"USD\","
				+ "\"itemNum\":2,\"totalPrice\":1.5,\"payInfo\":1}");
		host.run("org/cocos2dx/lua/FBAnaly onLevelAchieve {\"level\":\"3\"}");
		host.run("org/cocos2dx/lua/FBAnaly onPurchase 4.99 USD");
		List<String> log = Launcher.log("AppEventsLogger");
		assertEquals(3, log.size());
		String checkout = log.get(0);
		// The key order inside the checkout Bundle is not fixed, so each key/value pair is checked
		// by containment instead of comparing the whole line.
		for (String part : new String[] { "logEvent fb_mobile_initiated_checkout 1.5 Bundle[{", "fb_content_id=7",
				"fb_content_type=gem", "fb_num_items=2", "fb_payment_info_available=1", "fb_currency=USD" }) {
			// The full logged line is the assertion message, so a failure shows what was actually
			// logged.
			assertEquals(checkout, true, checkout.contains(part));
		}
		assertEquals("logEvent fb_mobile_level_achieved Bundle[{fb_level=3}]", log.get(1));
		assertEquals("logPurchase 4.99 USD", log.get(2));
	}

	@Test
	public void talkingDataEvents() throws Exception {
		host.run("org/cocos2dx/lua/TDAnaly roleEnter {\"accountId\":\"a1\",\"level\":3,\"nick\":\"k\",\"serverName\":\"s1\"}");
		host.run("org/cocos2dx/lua/TDAnaly onReward {\"currencyAmount\":10,\"reason\":\"gift\"}");
		host.run("org/cocos2dx/lua/TDAnaly onUse {\"item\":\"potion\",\"itemNumber\":2}");
		host.run("org/cocos2dx/lua/TDAnaly onMissionFailed {\"missionId\":\"m1\",\"reason\":\"dead\"}");
		// One roleEnter call yields four lines: setAccount, then level, name and server on that
		// account.
		assertEquals("[setAccount a1, account a1 level 3, account a1 name k, account a1 server s1, "
				+ "currency onReward 10.0 gift, item onUse potion x2, mission onFailed m1 dead]", Launcher.log("TalkingData").toString());
	}

	@Test
	public void talkingDataEventMapForms() throws Exception {
		// The map may be a nested object or a JSON string holding an object; both are logged as
		// key=value pairs.
		host.run("org/cocos2dx/lua/TDAnaly onEvent {\"eventId\":\"e1\",\"map\":{\"n\":5,\"s\":\"x\"}}");
		host.run("org/cocos2dx/lua/TDAnaly onEvent {\"eventId\":\"e2\",\"map\":\"{\\\"n\\\":6}\"}");
		// Without a map the event id is still logged alone, while the next two calls, one without
		// eventId and one whose map is the number 7, log nothing, so only three entries are
		// expected.
		host.run("org/cocos2dx/lua/TDAnaly onEvent {\"eventId\":\"e3\"}");
		host.run("org/cocos2dx/lua/TDAnaly onEvent {\"map\":{\"n\":5}}");
		host.run("org/cocos2dx/lua/TDAnaly onEvent {\"eventId\":\"e4\",\"map\":7}");
		assertEquals("[onEvent e1 {n=5, s=x}, onEvent e2 {n=6}, onEvent e3]", Launcher.log("TalkingData").toString());
	}

	@Test
	public void cocoAnalyseAccount() throws Exception {
		// A level-up before any login is dropped; only the one after login, once account 9 exists,
		// is logged as "account 9 level 3".
		host.run("org/cocos2dx/lua/BIAnaly onAccountLevelUp {\"level\":3}");
		host.run("org/cocos2dx/lua/BIAnaly onAccountLogin {\"lordId\":\"9\",\"nick\":\"k\",\"level\":2,\"serverName\":\"s1\"}");
		host.run("org/cocos2dx/lua/BIAnaly onAccountLevelUp {\"level\":3}");
		host.run("org/cocos2dx/lua/BIAnaly onAccountLogout {}");
		// Login emits createAccount, four account attributes including type REGISTERED, then
		// accountLogin; logout carries no account id.
		assertEquals("[createAccount 9, account 9 name k, account 9 level 2, account 9 type REGISTERED, "
				+ "account 9 server s1, accountLogin 9, account 9 level 3, accountLogout]", Launcher.log("CCAnalyse").toString());
	}

	@Test
	public void badJsonOrMissingKeySendsNothing() throws Exception {
		// Each call here is expected to stop before reaching an SDK: among them a non-numeric
		// lordId, a currency the purchase path refuses, a roleEnter without serverName, a BI login
		// without level and serverName, and a body that is not JSON.
		host.run("org/cocos2dx/lua/AppsFlyerAnaly onAccountLogin {\"lordId\":\"x\"}");
		host.run("org/cocos2dx/lua/FBAnaly onFinishEducation {\"lordId\":\"7\"}");
		host.run("org/cocos2dx/lua/FBAnaly onPurchase 4.99 XYZ");
		host.run("org/cocos2dx/lua/TDAnaly roleEnter {\"accountId\":\"a1\",\"level\":3,\"nick\":\"k\"}");
		host.run("org/cocos2dx/lua/BIAnaly onAccountLogin {\"lordId\":\"9\",\"nick\":\"k\"}");
		host.run("org/cocos2dx/lua/AppsFlyerAnaly onUpdateZipEnd not-json");
		// ShadowLog.getLogs covers every tag, so any line from any SDK fails this check.
		assertEquals("[]", ShadowLog.getLogs().toString());
	}
}
