/*
 * Covers login, guest login, logout and account binding through SDKHelper and its dialogs. A test
 * picks a failure by setting the system property ccsdk.state to a code; with it cleared every call
 * succeeds. Results are read from the Lua log, either handler answers by number or the global
 * SdkInterface_setAccountId.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private final Launcher host = new Launcher();

	@Before
	public void start() {
		host.start();
		host.news();
	}

	@After
	public void answerSuccess() {
		// Cleared after every test so a code set by one test does not leak into later tests in the
		// same JVM.
		System.clearProperty("ccsdk.state");
	}

	private static String last(List<String> values) {
		return values.get(values.size() - 1);
	}

	@Test
	public void loginHandsLuaTheAccount() throws Exception {
		host.run("org/cocos2dx/lua/SDKHelper login 5");
		String value = last(Launcher.lua());
		// A login value has four underscore-separated parts: two 32-digit hex strings and two
		// flags; the binding tests show the third flag turns true after a Facebook bind and the
		// fourth after an email bind.
		assertTrue(value, value.matches("lua function 5 <- [0-9a-f]{32}_[0-9a-f]{32}_false_false"));
	}

	@Test
	public void guestLoginKeepsTheUidAndGivesTheMailNameOnceBound() throws Exception {
		host.run("org/cocos2dx/lua/SDKHelper loginDefault 6");
		// Keeps the uid from the guest login so the second login can be checked to reuse it.
		String first = last(Launcher.lua()).split("_")[0];
		host.run("org/cocos2dx/lua/SDKHelper onShowBind 8");
		host.run("click btn_bind_email");
		host.run("org/cocos2dx/lua/SDKHelper loginDefault 6");
		List<String> lua = Launcher.lua();
		// After an email bind the same uid returns with the last flag true, and the account id
		// global is set after the callback.
		assertTrue(lua.get(lua.size() - 2), lua.get(lua.size() - 2).matches(first + "_[0-9a-f]{32}_false_true"));
		assertTrue(last(lua), last(lua).matches("lua global SdkInterface_setAccountId <- player_\\w+@example.com"));
	}

	@Test
	public void facebookBoundLoginGivesTheFacebookName() throws Exception {
		host.run("org/cocos2dx/lua/SDKHelper onShowBind 8");
		host.run("click btn_bind_facebook");
		String name = last(Launcher.lua());
		host.run("org/cocos2dx/lua/SDKHelper login 5");
		// The Facebook bind turns the third flag true, and login sends the same account id global
		// the bind already set.
		assertTrue(Launcher.lua().get(Launcher.lua().size() - 2).endsWith("_true_false"));
		assertEquals(name, last(Launcher.lua()));
		assertTrue(name, name.startsWith("lua global SdkInterface_setAccountId <- Player "));
	}

	@Test
	public void loginFailuresToastAndLeaveLuaWaiting() throws Exception {
		// Each pair maps a ccsdk.state code to the toast it should show; -2 and -4 share a
		// message.
		String[][] answers = { { "-1", "login cancel." }, { "-2", "login fail." }, { "-4", "login fail." },
				{ "-3", "This account cannot sign in now." } };
		for (String[] answer : answers) {
			System.setProperty("ccsdk.state", answer[0]);
			host.run("org/cocos2dx/lua/SDKHelper loginDefault 6");
			assertTrue(answer[0], host.news().contains("toast: " + answer[1]));
		}
		// No failure calls handler 6, so Lua is left waiting.
		assertTrue(Launcher.lua().isEmpty());
	}

	@Test
	public void logoutAsksThenLogsOut() throws Exception {
		// With bind false, the Yes button of the logout dialog logs out and answers handler 7 with
		// "success".
		host.run("org/cocos2dx/lua/SDKHelper logout {\"bind\":false} 7");
		host.run("click btn_yes");
		assertEquals("[lua function 7 <- success]", Launcher.lua().toString());
	}

	@Test
	public void logoutTipNoCloseFailureAndBadJson() throws Exception {
		host.run("org/cocos2dx/lua/SDKHelper logout {\"bind\":true} 7");
		// With bind true the LogoutTipDialog shows; with bind false a guest warning shows instead,
		// and closing either sends nothing to Lua.
		assertTrue(host.news().toString().contains(
				"dialog LogoutTipDialog: [Close, You will log out of your account. Log out now?, No, Yes]"));
		host.run("click btn_no");
		host.run("org/cocos2dx/lua/SDKHelper logout {\"bind\":false} 7");
		assertTrue(host.news().toString().contains("You are playing as a guest."));
		host.run("click btn_bind_close");
		assertTrue(Launcher.lua().isEmpty());
		// With code -2, confirming logout shows "logout fail." and answers "fail".
		System.setProperty("ccsdk.state", "-2");
		host.run("org/cocos2dx/lua/SDKHelper logout {\"bind\":true} 7");
		host.run("click btn_yes");
		assertTrue(host.news().contains("toast: logout fail."));
		assertEquals("[lua function 7 <- fail]", Launcher.lua().toString());
		// A body without "bind" shows no dialog.
		host.run("org/cocos2dx/lua/SDKHelper logout {} 7");
		assertFalse(host.news().toString().contains("dialog"));
	}

	@Test
	public void bindingByEmailAndFacebook() throws Exception {
		host.run("org/cocos2dx/lua/SDKHelper onShowBind 8");
		host.run("click btn_bind_email");
		List<String> news = host.news();
		// An email bind shows a BindSuccessDialog with a Continue button.
		assertTrue(news.toString(), news.contains("dialog BindSuccessDialog: [Continue]"));
		host.run("click btn_bindsuccess_continue");
		host.run("org/cocos2dx/lua/SDKHelper onShowBind 9");
		host.run("click btn_bind_facebook");
		List<String> lua = Launcher.lua();
		// For email the account id global comes before the callback; for Facebook it comes after.
		assertTrue(lua.get(0).startsWith("lua global SdkInterface_setAccountId <- player_"));
		assertEquals("lua function 8 <- email_success", lua.get(1));
		assertEquals("lua function 9 <- facebook_success", lua.get(2));
		assertTrue(lua.get(3).startsWith("lua global SdkInterface_setAccountId <- Player "));
	}

	@Test
	public void bindAnswersReachLua() throws Exception {
		// Each code maps to a bind answer suffix; only -2 also shows an "already bind game
		// account" message. Three codes for two ways give six entries, and closing the bind dialog
		// adds none.
		String[][] answers = { { "-1", "cancel" }, { "-2", "invalid" }, { "-4", "fail" } };
		for (String[] answer : answers) {
			System.setProperty("ccsdk.state", answer[0]);
			for (String way : new String[] { "email", "facebook" }) {
				host.run("org/cocos2dx/lua/SDKHelper onShowBind 8");
				host.run("click btn_bind_" + way);
				assertEquals("lua function 8 <- " + way + "_" + answer[1], last(Launcher.lua()));
				assertEquals(answer[0].equals("-2"), host.news().toString().contains("already bind game account"));
			}
		}
		host.run("org/cocos2dx/lua/SDKHelper onShowBind 8");
		host.run("click btn_bind_close");
		assertEquals(6, Launcher.lua().size());
	}
}
