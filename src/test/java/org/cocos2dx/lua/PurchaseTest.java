/*
 * Runs the Play billing purchase flow: SDKHelper.pay starts the billing screen, the test answers
 * it through Launcher.result, and a local HTTP server receives the notify post and replies with
 * the current answer field. Each test first logs in and clears the news, so the first Lua entry is
 * always the login value. A test can change answer before paying to change what the app reads back
 * from the notify URL.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Purchase data returned in the billing result; its developerPayload has the payId_uid_lordId
	 * shape, here with the fixed middle part u.
	 */
	private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"com.swordandlord.en.m.iap.tier1\","
			+ "\"purchaseToken\":\"tok\",\"developerPayload\":\"3_u_77\"}";

	private final Launcher host = new Launcher();
	private final List<String> posted = new ArrayList<String>();
	private HttpServer server;
	private String answer = "{\"code\":\"success\",\"amount\":\"499\",\"orderId\":\"GPA.1\",\"type\":\"USD\"}";

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pay", exchange -> {
			// The body is URL-decoded before it is recorded, so posted holds "param=" followed by
			// the raw purchase JSON.
			posted.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
					"UTF-8"));
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		host.start();
		// The login answer, for example "lua function 1 <- uid_token_false_false", is the first
		// Lua entry that pay tests read.
		host.run("org/cocos2dx/lua/SDKHelper login 1");
		host.news();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void pay(String payId) throws Exception {
		host.run("org/cocos2dx/lua/SDKHelper pay {\"payId\":" + payId + ",\"topup\":1,\"money\":\"0.99\","
				+ "\"productId\":\"com.swordandlord.en.m.iap.tier1\",\"name\":\"n\",\"desc\":\"d\",\"currencyType\":\"USD\","
				+ "\"serverId\":\"1\",\"serverName\":\"s1\",\"nick\":\"k\",\"lordId\":\"77\",\"keyId\":1,"
				+ "\"notifyUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/pay\",\"environment\":\"test\"} 9");
	}

	private List<String> paid(String purchase) throws Exception {
		pay("3");
		host.result(Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", purchase));
		return host.news();
	}

	@Test
	public void paidPurchaseIsConsumedProvisionedAndReported() throws Exception {
		pay("3");
		// Takes the uid, the part of the login value before its first underscore.
		String uid = Launcher.lua().get(0).split(" <- ")[1].split("_")[0];
		// The purchase screen is started for request code 10001 with the payload payId_uid_lordId,
		// here 3_uid_77.
		assertTrue(host.news().toString().contains("com.android.vending.billing.PURCHASE #Intent;"
				+ "action=com.android.vending.billing.PURCHASE;S.sku=com.swordandlord.en.m.iap.tier1;"
				+ "S.developerPayload=3_" + uid + "_77;end request 10001"));
		host.result(Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", PURCHASE));
		// After consumption, handler 9 gets "1" and the notify URL receives the purchase JSON
		// unchanged.
		assertEquals("lua function 9 <- 1", Launcher.lua().get(1));
		assertEquals("[param=" + PURCHASE + "]", posted.toString());
		// With answer code "success", the amount "499" is reported as revenue 4.99 USD to both
		// AppsFlyer and Facebook.
		assertEquals("trackEvent af_purchase {af_currency=USD, af_revenue=4.99}",
				ShadowLog.getLogsForTag("AppsFlyer").get(1).msg);
		assertEquals("logPurchase 4.99 USD", ShadowLog.getLogsForTag("AppEventsLogger").get(2).msg);
	}

	@Test
	public void cancelledPurchaseIsSilentAndAFailedOneAlerts() throws Exception {
		pay("3");
		// back answers with RESULT_CANCELED, which shows no alert, while RESULT_OK without data
		// shows an IabResult alert; Lua keeps only its login entry.
		host.run("back");
		assertFalse(host.news().toString().contains("dialog"));
		pay("4");
		host.result(Activity.RESULT_OK, null);
		assertTrue(host.news().toString().contains("dialog AlertDialog: [Error purchasing: IabResult: "));
		assertEquals(1, Launcher.lua().size());
	}

	@Test
	public void purchaseWithoutTokenFailsToConsume() throws Exception {
		// Without a purchaseToken consumption fails with an alert, nothing is posted and Lua gets
		// no answer.
		String news = paid("{\"orderId\":\"GPA.2\",\"productId\":\"com.swordandlord.en.m.iap.tier1\"}").toString();
		assertTrue(news, news.contains("dialog AlertDialog: [Error while consuming: IabResult: "));
		assertEquals(1, Launcher.lua().size());
		assertTrue(posted.isEmpty());
	}

	@Test
	public void notifyAnswerOtherThanSuccessLogsNoRevenue() throws Exception {
		// A non-success answer still gives Lua "1" but adds no revenue event: AppsFlyer keeps its
		// single earlier entry and AppEventsLogger its two startup lines.
		answer = "{\"code\":\"fail\",\"amount\":\"499\",\"orderId\":\"GPA.1\",\"type\":\"USD\"}";
		paid(PURCHASE);
		assertEquals("lua function 9 <- 1", Launcher.lua().get(1));
		assertEquals(1, posted.size());
		assertEquals(1, ShadowLog.getLogsForTag("AppsFlyer").size());
		assertEquals(2, ShadowLog.getLogsForTag("AppEventsLogger").size());
	}

	@Test
	public void malformedPayOrReleasedBillingStartsNoPurchase() throws Exception {
		// A pay body missing required keys starts no billing screen, and neither does pay once
		// billing has been released, as AppActivity.onDestroy does.
		host.run("org/cocos2dx/lua/SDKHelper pay {\"payId\":3} 9");
		assertFalse(host.news().toString().contains("activity started"));
		GoogleHelper.getInstance().releasePlayBilling();
		pay("3");
		assertFalse(host.news().toString().contains("activity started"));
	}
}
