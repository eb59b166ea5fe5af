/*
 * Runs the launcher under Robolectric against a ControlServer that serves update configs and files
 * from a temporary folder. Each test then checks what lands on disk, which activity starts, which
 * dialog shows and what the server received. Every test starts as a new process: newProcess clears
 * the AppManager singleton and sets the free storage. launchUntilGame and the wait helpers poll
 * the main looper, so work that other threads post back to it can run. Helpers build update items,
 * zips and MD5 texts for the configs.
 */
package com.braroto.jxcq.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.ucweb.db.xlib.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bridge.DBClipboard;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.Log2CS;
import com.ucweb.db.xlib.ui.activity.ErrorReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import java.lang.reflect.Field;

import standin.ControlServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ControlServer server;

	@Before
	public void setUp() throws Exception {
		newProcess();
		// The server's files live in a fresh folder for each test, so files written by one test
		// never reach another.
		server = ControlServer.start(folder.newFolder("files"));
	}

	/** forgets the launcher library's state, as a new start of the app does */
	private static void newProcess() throws Exception {
		Field app = AppManager.class.getDeclaredField("app");
		app.setAccessible(true);
		// Clearing the static app makes the next launch build its state again, as a new start of
		// the app would.
		app.set(null, null);
		// a device with 400 MB free on its external storage
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** starts the launcher and runs its main-thread work until the game activity is started */
	private LauncherActivity launchUntilGame() throws Exception {
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		LauncherActivity activity = controller.get();
		// Polls for up to 20 seconds. peekNextStartedActivity leaves the intent in place, so
		// callers can still take it with getNextStartedActivity. Any started activity ends the
		// wait, not only the game's.
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).peekNextStartedActivity();
			if (next != null) {
				return activity;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the game activity was not started");
	}

	/** copies test data into the server's files and gives its update_cfg item */
	private String item(String type, String ver, String name, String targetMd5) throws Exception {
		File file = new File(server.filesDir, name);
		// Calling item twice for one name reuses the file already copied.
		if (!file.exists()) {
			copy(getClass().getResourceAsStream("/update/" + name), file);
		}
		String md5 = FileTools.getFileMD5(file.getPath());
		// Items are JSON text with must set to 0. targetMd5 defaults to the file's own MD5, while
		// a patch passes the MD5 of the file it must produce.
		return "{\"url\":\"" + ControlServer.FILES_URL + name + "\",\"ver\":\"" + ver + "\",\"must\":0,\"size\":"
				+ file.length() + ",\"type\":\"" + type + "\",\"md5\":\"" + md5 + "\",\"targetMd5\":\""
				+ (targetMd5 == null ? md5 : targetMd5) + "\"}";
	}

	private static void copy(InputStream is, File file) throws Exception {
		OutputStream os = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		is.close();
		os.close();
	}

	/** writes a zip of name/content pairs into the server's files */
	private void zip(String zipName, String... entries) throws Exception {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(server.filesDir, zipName)));
		// Entries alternate name and content, so an even count is needed; each content is written
		// as UTF-8.
		for (int i = 0; i < entries.length; i += 2) {
			zos.putNextEntry(new ZipEntry(entries[i]));
			zos.write(entries[i + 1].getBytes("UTF-8"));
			zos.closeEntry();
		}
		zos.close();
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			// b & 0xff gives a value from 0 to 255, so each byte becomes exactly two lowercase hex
			// digits; for example, -1 becomes ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void updateDownloadsChecksAndInstallsPatchZipAndLibThenStartsTheGame() throws Exception {
		String newData = "x.data resource package, version 2, patched\n";
		// The zip holds a file under ex2/, which must come out in the resource folder as
		// ex2/level.txt.
		zip("ex2_2.zip", "ex2/level.txt", "level two\n");
		// The lib zip carries its own version.json holding the MD5 of the library file.
		zip("lib_101.zip", "libzxy.so", "native game library 1.0.1", "version.json",
				"{\"version\":\"1.0.1\",\"md5\":\"" + md5("native game library 1.0.1") + "\"}");
		// Three items: a patch whose result must match newData's MD5, an extension zip with
		// targetMd5 0, and a lib checked against its own MD5.
		server.setUpdateCfg("[" + item("res1", "2", "x.data.patch", md5(newData)) + ","
				+ item("res3", "2", "ex2_2.zip", "0") + "," + item("lib", "1.0.1", "lib_101.zip", null) + "]");

		LauncherActivity activity = launchUntilGame();

		assertEquals(UnityPlayerNativeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		String resDir = AppManager.getAppManager().getSettingInfo().getGameResDir();
		assertEquals(newData, read(new File(resDir, "x.data")));
		JSONObject version = new JSONObject(read(new File(resDir, "version.json")));
		assertEquals("2", version.getString("version"));
		assertEquals(md5(newData), version.getString("md5"));
		assertEquals("level two\n", read(new File(resDir, "ex2/level.txt")));
		JSONArray extend = new JSONArray(read(new File(resDir, "ExtendAssets.json")));
		// The second entry of the extension list is raised to version 2.
		assertEquals(2, extend.getJSONObject(1).getInt("version"));
		File lib = new File(AppManager.getAppManager().getSettingInfo().getSoDirPathAtData(), "libzxy.so");
		assertEquals("native game library 1.0.1", read(lib));
		// No .tmp download is left in the resource folder after installing.
		assertEquals(0, new File(resDir).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".tmp");
			}
		}).length);
	}

	@Test
	public void anUpdateAddressWithASlashInItsQueryIsDownloadedAndInstalled() throws Exception {
		String newData = "x.data resource package, version 2, patched\n";
		// The item's url gets a query holding a slash after .patch, and the patch must still
		// download and install.
		server.setUpdateCfg("[" + item("res1", "2", "x.data.patch", md5(newData)).replace(".patch\"", ".patch?from=cdn/2\"") + "]");

		launchUntilGame();

		assertEquals(newData, read(new File(AppManager.getAppManager().getSettingInfo().getGameResDir(), "x.data")));
	}

	@Test
	public void aGameRestoredWithoutTheLauncherGivesItsCrashReportTheDefaultUploadAddress() throws Exception {
		// The game is built without the launcher having run, so its crash report gets the default
		// upload address.
		Activity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

		GameBridge.doNativeCrash4JNI();

		assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("UPLOAD_LOG_FILE_URL")
				.startsWith("http://log-upload.example/ZxyControl/LogUpload?"));
	}

	@Test
	public void aPartlyDownloadedFileIsResumed() throws Exception {
		String newData = "x.data resource package, version 2, patched\n";
		server.setUpdateCfg("[" + item("res1", "2", "x.data.patch", md5(newData)) + "]");
		byte[] patch = Files.readAllBytes(new File(server.filesDir, "x.data.patch").toPath());
		File resDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.wonderfanti.xkytw/Resource");
		resDir.mkdirs();
		// The first 100 bytes of the patch sit in the temp file named after the item and its
		// version, as a cut-off download would leave them.
		Files.write(new File(resDir, "x.data.patch_2.tmp").toPath(), Arrays.copyOf(patch, 100));

		launchUntilGame();

		// The server saw exactly one file request, for the rest of the file from byte 100 on.
		assertEquals("[x.data.patch bytes=100-]", server.fileRequests.toString());
		assertEquals(newData, read(new File(resDir, "x.data")));
	}

	@Test
	public void wholeResourceReplacesPatchedExtendedResourceKeepsItsNewMd5AndAnAppOpensTheInstaller() throws Exception {
		String newEx1 = "ex1.data extended resource, version 2\n";
		// An app item, a whole res1 and a patched res2 are installed in one run, and the app ends
		// in an installer intent for its downloaded .tmp file.
		server.setUpdateCfg("[" + item("app", "1.1.0", "game.apk", null) + "," + item("res1", "3", "x.data.full", null) + ","
				+ item("res2", "2", "ex1.data.patch", md5(newEx1)) + "]");

		LauncherActivity activity = launchUntilGame();

		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("/Resource/game.apk_1.1.0.tmp"));
		String resDir = AppManager.getAppManager().getSettingInfo().getGameResDir();
		assertEquals("x.data resource package, version 3, whole\n", read(new File(resDir, "x.data")));
		assertEquals(newEx1, read(new File(resDir, "ex1.data")));
		JSONObject ex1 = new JSONArray(read(new File(resDir, "ExtendAssets.json"))).getJSONObject(0);
		// The extension list records the new version and the MD5 of the patched file.
		assertEquals(2, ex1.getInt("version"));
		assertEquals(md5(newEx1), ex1.getString("md5"));
	}

	/** runs main-thread work until the launcher shows a dialog, and gives it */
	private static Dialog waitForDialog() throws Exception {
		// Polls for up to 20 seconds for the latest dialog to be showing.
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog was shown");
	}

	private static void waitForGame(Activity activity) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (shadowOf(activity).peekNextStartedActivity() == null) {
			// Fails the test once 20 seconds pass without a started activity.
			assertTrue("the game activity was not started", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartCopiesTheListedAssetsWithProgressAndTheNextStartSkipsTheCopy() throws Exception {
		LauncherActivity activity = launchUntilGame();
		String resDir = AppManager.getAppManager().getSettingInfo().getGameResDir();
		// The first start copies these files into the resource folder.
		for (String name : new String[] {"version.json", "x.data", "ExtendAssets.json", "ex1.data", ".nomedia"}) {
			assertTrue(name, new File(resDir, name).isFile());
		}
		// The progress text ends at 100%.
		assertEquals("100%", ((TextView) activity.findViewById(com.ucweb.db.xlib.R.id.loading_percent_text_view))
				.getText().toString());
		// A changed x.data that survives the next start shows that the copy was skipped.
		FileTools.writeString2File("kept", new File(resDir, "x.data"));

		newProcess();
		launchUntilGame();
		assertEquals("kept", read(new File(resDir, "x.data")));
	}

	@Test
	public void noUpdateStartsTheGameAndKeepsTheDeviceMarkTheServerGave() throws Exception {
		LauncherActivity activity = launchUntilGame();

		assertEquals(UnityPlayerNativeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		String mark = GameBridge.getDBMachineId();
		// The first check sends device_mark=null; the mark the server gave is kept and sent on the
		// next start.
		assertTrue(server.updateChecks.get(0).contains("device_mark=null"));
		assertFalse(mark.equals("null"));

		newProcess();
		launchUntilGame();
		assertTrue(server.updateChecks.get(1).contains("device_mark=" + mark));
	}

	@Test
	public void serverDownShowsTheNetworkErrorAndRetryGoesOnOnceItIsUp() throws Exception {
		server.stop();
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();

		Dialog dialog = waitForDialog();
		// An unreachable server shows the request error with code -1, with Retry on the right
		// button.
		assertEquals(String.format(Constants.UPDATE_REQUEST_ERROR, "-1"), text(dialog, com.ucweb.db.xlib.R.id.dialogTextView));
		assertEquals(Constants.DIALOG_BTN_RETRY, text(dialog, com.ucweb.db.xlib.R.id.rightBtnView));
		// The new server reuses the same files folder, so the retry finds the same config.
		server = ControlServer.start(server.filesDir);
		dialog.findViewById(com.ucweb.db.xlib.R.id.rightBtnView).performClick();
		waitForGame(controller.get());
	}

	@Test
	public void wrongMd5DeletesTheDownloadAndRetryChecksAgain() throws Exception {
		String good = item("res1", "2", "x.data.patch", md5("x.data resource package, version 2, patched\n"));
		// Swaps the file's MD5 in the item for another one, so the downloaded file fails its
		// check.
		String bad = good.replace(FileTools.getFileMD5(new File(server.filesDir, "x.data.patch").getPath()), md5("other"));
		server.setUpdateCfg("[" + bad + "]");
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();

		Dialog dialog = waitForDialog();
		assertEquals(Constants.GET_MD5_FAIL, text(dialog, com.ucweb.db.xlib.R.id.dialogTextView));
		String resDir = AppManager.getAppManager().getSettingInfo().getGameResDir();
		// The failed download's temp file is deleted.
		assertFalse(new File(resDir, "x.data.patch_2.tmp").exists());
		server.setUpdateCfg("[" + good + "]");
		dialog.findViewById(com.ucweb.db.xlib.R.id.rightBtnView).performClick();
		waitForGame(controller.get());
		assertEquals("x.data resource package, version 2, patched\n", read(new File(resDir, "x.data")));
	}

	@Test
	public void actionLogLinesReachTheControlHost() throws Exception {
		launchUntilGame();
		// Sends a 1007 line with old version 1, new version 2 and res2, next to the 1001 and 1002
		// lines from the launch.
		new Log2CS(1007, "1", "2", "res2").sendLog();

		long deadline = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds for at least three lines.
		while (server.actionLogs.size() < 3 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		// each line is sent on a thread of its own, so they may arrive in any order
		List<String> lines;
		synchronized (server.actionLogs) {
			lines = new ArrayList<String>(server.actionLogs);
		}
		String copyStarted = null, copyDone = null, install = null;
		for (String line : lines) {
			// The last line of each type wins, so the arrival order does not matter.
			copyStarted = line.startsWith("type=1001&") ? line : copyStarted;
			copyDone = line.startsWith("type=1002&") ? line : copyDone;
			install = line.startsWith("type=1007&") ? line : install;
		}
		assertTrue(lines.toString(), copyStarted != null && copyDone != null && install != null);
		// The 1007 line opens with type, mobile, platform, old_ver, new_ver and os in this order,
		// and it ends with res_type and game_mark.
		assertTrue(install.startsWith("type=1007&mobile=robolectric&platform=uc&old_ver=1&new_ver=2&os=android"));
		assertTrue(install.endsWith("&res_type=res2&game_mark=jzyt"));
	}

	@Test
	public void nativeCrashUploadsTheZippedLogFolder() throws Exception {
		LauncherActivity launcher = launchUntilGame();
		// The game activity is built from the intent the launcher started.
		Activity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		String gameDir = AppManager.getAppManager().getSettingInfo().getGameDir();
		FileTools.logPrinter("crash line");
		// crash_msg.txt feeds the upload's fields: pp becomes passport, res1_v becomes res_v and
		// lib_v becomes app_v.
		FileTools.writeString2File("{\"pp\":\"player7\",\"lib_v\":\"1.0.0\",\"res1_v\":\"3\"}",
				new File(gameDir, "crash_msg.txt"));

		GameBridge.doNativeCrash4JNI();
		Activity report = Robolectric.buildActivity(ErrorReportActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		long deadline = System.currentTimeMillis() + 10000;
		// The report screen finishes after its upload; the loop waits up to 10 seconds for that.
		while (!report.isFinishing() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		ControlServer.Upload upload = server.uploads.get(0);
		assertEquals("player7", upload.fields.get("passport"));
		assertEquals("3", upload.fields.get("res_v"));
		assertEquals("1.0.0", upload.fields.get("app_v"));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.file));
		// The zip's first entry is the log, starting with the line written above, and the log
		// folder is emptied afterwards.
		assertEquals("log", zip.getNextEntry().getName());
		assertTrue(new String(readAllBytes(zip), "UTF-8").startsWith("crash line"));
		assertEquals(0, new File(gameDir, "log").list().length);
		assertTrue(report.isFinishing());
	}

	private static byte[] readAllBytes(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// On a ZipInputStream, read returns -1 at the end of the current entry, so this reads only
		// that entry.
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	@Test
	public void gameBridgeAnswersTheGamesCalls() throws Exception {
		LauncherActivity launcher = launchUntilGame();
		Robolectric.buildActivity(UnityPlayerNativeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();

		assertEquals("1.0.0", GameBridge.getAppVersionJNI());
		// ShadowStatFs uses 4096-byte blocks, so the 100000 free blocks set in newProcess come to
		// 409,600,000 bytes, or 390 whole megabytes.
		assertEquals(390, GameBridge.getStorageFreeSizeJNI());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), GameBridge.getSDPathJNI());
		String resDir = GameBridge.getGameResPathJNI();
		// resDir is joined to x.data without a separator, so it must end with one. The checksum
		// must match version.json's adler32.
		assertEquals(new JSONObject(read(new File(resDir, "version.json"))).getString("adler32"),
				GameBridge.getZipAdler32(resDir + "x.data"));
		assertEquals("1", new JSONObject(GameBridge.getBaseVersionJsonStr()).getString("version"));
		GameBridge.updateDBMachineId("device-42");
		assertEquals("device-42", GameBridge.getDBMachineId());
		DBClipboard.clipboardCopy("invite code 123");
		// Lets main-thread work posted by the copy run before the paste reads the clipboard.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("invite code 123", DBClipboard.clipboardPaste());
	}

	@Test
	public void anUpdateAnswerWithoutItsListShowsTheNetworkError() throws Exception {
		// A config that is JSON null is handled as a failed request with code -1.
		server.setUpdateCfg("null");
		Robolectric.buildActivity(LauncherActivity.class).setup();

		assertEquals(String.format(Constants.UPDATE_REQUEST_ERROR, "-1"),
				text(waitForDialog(), com.ucweb.db.xlib.R.id.dialogTextView));
	}

	@Test
	public void aCrashMessageLackingAFieldIsStillUploadedWithMinusOne() throws Exception {
		LauncherActivity launcher = launchUntilGame();
		// Takes the game's intent off the queue, so the next started activity below is the report
		// screen.
		shadowOf(launcher).getNextStartedActivity();
		FileTools.writeString2File("{\"pp\":\"player7\",\"res1_v\":\"3\"}",
				new File(AppManager.getAppManager().getSettingInfo().getGameDir(), "crash_msg.txt"));

		GameBridge.doNativeCrash4JNI();
		Robolectric.buildActivity(ErrorReportActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
		long deadline = System.currentTimeMillis() + 10000;
		while (server.uploads.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}

		assertEquals(1, server.uploads.size());
		assertEquals("player7", server.uploads.get(0).fields.get("passport"));
		// The missing lib_v is uploaded as -1, in exactly one upload.
		assertEquals("-1", server.uploads.get(0).fields.get("lib_v"));
	}

	@Test
	public void comingBackKeepsTheScreenOnAndADestroyedScreenLeavesImmersiveMode() throws Exception {
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		LauncherActivity activity = controller.get();
		// The created launcher is registered for immersive mode.
		assertTrue(com.ucweb.db.xlib.ui.activity.immersivemode.ImmersiveMode.addCurrentActivity());

		controller.pause().stop().restart().start().resume();
		// After the restart, the window still keeps the screen on, and destroying the activity
		// removes it from immersive mode.
		assertTrue((activity.getWindow().getAttributes().flags
				& android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		controller.pause().stop().destroy();
		assertFalse(com.ucweb.db.xlib.ui.activity.immersivemode.ImmersiveMode.contains(activity));
	}

	@Test
	public void aTextNotificationShowsItsMessage() throws Exception {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		com.ucweb.db.xlib.ui.notification.DBNotificationManager notifications =
				com.ucweb.db.xlib.ui.notification.DBNotificationManager.getNotificationManager();
		// Clears earlier notifications before one is shown; the new one is then read under id 0.
		notifications.clearNotification();

		notifications.setStringNotification("更新完成");
		android.app.Notification shown = shadowOf((android.app.NotificationManager) activity
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The message is both the ticker and the text of the notification.
		assertEquals("更新完成", shown.tickerText.toString());
		assertEquals("更新完成", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
	}
}
