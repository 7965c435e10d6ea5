/*
 * Exercises the device-facing SDKHelper calls through Launcher: the back-key quit dialog,
 * clipboard copy and paste, Facebook share results, info strings handed to Lua and the APK update
 * path. Results come back on two channels: Launcher.lua() lists values passed to Lua handlers by
 * number, and host.news() lists log lines, toasts, dialogs and started activities since its
 * previous call. The setup calls news() once to swallow startup output, so later calls describe
 * only the test's own commands.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	private final Launcher host = new Launcher();

	@Before
	public void start() {
		host.start();
		host.news();
	}

	@Test
	public void backKeyAsksThenEndsTheProcess() throws Exception {
		// The 4 is the Lua handler number; it shows up as "lua function 4" only once the quit is
		// confirmed.
		host.run("org/cocos2dx/lua/SDKHelper onKeyBackEvent 4");
		assertTrue(host.news().contains("dialog AlertDialog: [Do you want to quit the game?, Quit, Cancel]"));
		// button2 is the dialog's negative button (Cancel); it must leave the process alive and
		// send nothing to Lua.
		host.run("click button2");
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		host.run("org/cocos2dx/lua/SDKHelper onKeyBackEvent 4");
		// Confirming with button1 calls handler 4 with an empty string before the process is
		// killed.
		host.run("click button1");
		assertEquals("[lua function 4 <- ]", Launcher.lua().toString());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void clipboardCopyAndPaste() throws Exception {
		// Pasting before any copy hands handler 6 an empty string.
		host.run("org/cocos2dx/lua/SDKHelper onClipboardPaste 6");
		host.run("org/cocos2dx/lua/SDKHelper onClipboardCopy {\"content\":\"hello\"} 5");
		ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		host.run("org/cocos2dx/lua/SDKHelper onClipboardPaste 6");
		// A clip holding only a URI and no text also pastes as empty, the last entry of the
		// expected list.
		clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://media/1")));
		host.run("org/cocos2dx/lua/SDKHelper onClipboardPaste 6");
		assertEquals("[lua function 6 <- , lua function 5 <- hello, lua function 6 <- hello, lua function 6 <- ]",
				Launcher.lua().toString());
	}

	@Test
	public void facebookShareResults() throws Exception {
		// The share screen is started for request code 64206, which Launcher records so that
		// result() and "back" can answer it.
		String share = "org/cocos2dx/lua/SDKHelper onFacebookShare {\"url\":\"http://127.0.0.1/x\",\"desc\":\"d\",\"title\":\"t\"} 7";
		host.run(share);
		assertTrue(host.news().contains("activity started: com.facebook.share.SHARE #Intent;action=com.facebook.share.SHARE;"
				+ "S.description=d;S.link=http%3A%2F%2F127.0.0.1%2Fx;S.title=t;end request 64206"));
		// RESULT_OK without data counts as success, "back" (RESULT_CANCELED) as cancel, and
		// RESULT_OK with an "error" extra as error.
		host.result(Activity.RESULT_OK, null);
		host.run(share);
		host.run("back");
		host.run(share);
		host.result(Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
		assertEquals("[lua function 7 <- success, lua function 7 <- cancel, lua function 7 <- error]",
				Launcher.lua().toString());
	}

	@Test
	public void infoForLua() throws Exception {
		// Four info calls with distinct handler numbers; the answers are read back from the Lua
		// log in call order.
		host.run("org/cocos2dx/lua/SDKHelper getType 1");
		host.run("org/cocos2dx/lua/SDKHelper getUUID 2");
		host.run("org/cocos2dx/lua/SDKHelper getLanguageCountry 3");
		host.run("org/cocos2dx/lua/SDKHelper getPackageInfo 8");
		List<String> lua = Launcher.lua();
		assertEquals("lua function 1 <- coco_en|1000", lua.get(0));
		assertEquals("lua function 2 <- ffffffff-9eaf-9658-ffff-ffff99d603a9", lua.get(1));
		assertEquals("lua function 3 <- en_US", lua.get(2));
		assertEquals("lua function 8 <- com.swordandlord.en_1", lua.get(3));
	}

	@Test
	public void updateDownloadsThenInstalls() throws Exception {
		// Seed 1 gives the same 2,500,000 bytes on every run, and the file on disk must match them
		// byte for byte.
		byte[] apk = new byte[2500000];
		new Random(1).nextBytes(apk);
		// Port 0 lets the system pick a free port; the URL is built from getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game-2.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		try {
			// run() returns only after settle() sees the download thread end, so the server can be
			// stopped right away and the file checked at once.
			host.run("org/cocos2dx/lua/SDKHelper doPackageDownload http://127.0.0.1:" + server.getAddress().getPort()
					+ "/game-2.apk");
		} finally {
			server.stop(0);
		}
		// The file is saved under download/ on external storage with the name of the URL's last
		// path segment.
		File file = new File(Environment.getExternalStorageDirectory(), "download/game-2.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		String news = host.news().toString();
		assertTrue(news, news.contains("dialog ProgressDialog: [Downloading the new version…"));
		assertTrue(news, news.contains("activity started: android.intent.action.VIEW file://" + file
				+ "#Intent;type=application/vnd.android.package-archive;launchFlags=0x10000000;end"));
	}

	@Test
	public void updateFailureClosesTheDialogWithAMessage() throws Exception {
		// Binding a socket and closing it leaves a port with nothing listening, so the connection
		// is refused.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		closed.close();
		String download = "org/cocos2dx/lua/SDKHelper doPackageDownload http://127.0.0.1:" + closed.getLocalPort()
				+ "/game-3.apk";
		host.run(download);
		// On failure the progress dialog must be dismissed and a toast shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(host.news().contains("toast: The new version could not be downloaded."));
		// With storage unmounted the same call fails the same way: dialog closed, toast shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		host.run(download);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(host.news().contains("toast: The new version could not be downloaded."));
	}

	@Test
	public void updateWithLocalApkOrDisabledProvider() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "download/game-2.apk");
		file.getParentFile().mkdirs();
		// With a file already at the target path, the test expects the install screen for it and
		// no progress dialog.
		Files.copy(Paths.get("target/resources.ap_"), file.toPath());
		host.run("org/cocos2dx/lua/SDKHelper doPackageDownload http://127.0.0.1:9/game-2.apk");
		String news = host.news().toString();
		assertTrue(news, news.contains("activity started: android.intent.action.VIEW file://" + file));
		assertFalse(news, news.contains("ProgressDialog"));
		// With the download provider disabled, the call opens that provider's application-details
		// settings screen, which Launcher.start registered a resolver for.
		host.activity.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		host.run("org/cocos2dx/lua/SDKHelper doPackageDownload http://127.0.0.1:9/game-2.apk");
		news = host.news().toString();
		assertTrue(news, news.contains("activity started: android.settings.APPLICATION_DETAILS_SETTINGS "
				+ "package:com.android.providers.downloads#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;end"));
	}
}
