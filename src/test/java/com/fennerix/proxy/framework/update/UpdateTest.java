/*
 * Tests the update prompt and the OBB download, using a DownloadManager shadow that really fetches
 * from the local server. setUp mounts external storage and deletes any OBB left from an earlier
 * test. It then serves a 5000-line file under /obb/ and gives the shadow a fresh halfway latch.
 * The download tests wait until the stored download id in the WdSdkObb preferences is reset to 0,
 * then start the download and wait for 50% on the bar. They then release the latch and wait for
 * the end. tearDown also releases the latch, so no download thread stays blocked after a test.
 */
package com.fennerix.proxy.framework.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.braroto.jxcq.launcher.LauncherActivity;
import com.fennerix.proxy.framework.down.FlikerProgressBar;
import com.fennerix.proxy.framework.down.ObbDownActivity;
import com.fennerix.proxy.framework.global.GameRun;
import com.fennerix.proxy.framework.util.MD5Util;
import com.fennerix.util.base.ResourcesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

import standin.SdkServer;

/**
 * The app update prompt and the OBB download (JOBS 23): updateActivity.CheckUpdate's dialogs, and
 * downloadObbConfig's config check, dialog and DownloadManager download with its progress bar;
 * ObbDownActivity runs the same download as a screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UpdateTest.DeviceDownloads.class})
public class UpdateTest {
	// The OBB's name. It is served at /obb/ plus this name and looked for in game.getObbDir().
	private static final String OBB = "main.1.com.wonderfanti.xkytw.obb";
	private SdkServer server;
	private UnityPlayerNativeActivity game;
	// The served OBB bytes. Their MD5 is compared with the downloaded file's.
	private byte[] obb;
	// Counter for putConfig's names: obb1.json, obb2.json and so on.
	private int configs;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the storage volume that holds the OBB folder
		ShadowEnvironment.addExternalDir("sdcard");
		// A new latch for each test, because a used latch stays at zero and would let the next
		// download pass its middle at once.
		DeviceDownloads.halfway = new CountDownLatch(1);
		server = SdkServer.start();
		game = GameRun.start();
		// the storage outlives a test: no OBB is there yet
		new File(game.getObbDir(), OBB).delete();
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < 5000; i++) {
			content.append("asset ").append(i).append('\n');
		}
		// 5000 lines of "asset n", so the file spans many 1024-byte reads and has a clear middle.
		obb = content.toString().getBytes("UTF-8");
		server.putFile("/obb/" + OBB, obb);
	}

	@After
	public void tearDown() {
		DeviceDownloads.halfway.countDown();
		server.stop();
	}

	@Test
	public void updatePromptOffersTheStoreAndOnlyTheOptionalOneCanBeLeft() {
		// An optional prompt: its negative button reads wd_down_tips_back and dismisses the
		// dialog, and CheckUpDateType is left as optional.
		updateActivity.CheckUpdate(updateActivity.UPDATE_OPTIONAL, "");
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("wd_down_tips_title"), shadowOf(optional).getTitle().toString());
		// Only the first four characters of the format string are compared, since the message is
		// that format filled in.
		assertTrue(shadowOf(optional).getMessage().toString().startsWith(string("wd_down_tips_apk_format").substring(0, 4)));
		assertEquals(string("wd_down_tips_back"), optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameRun.idle();
		assertFalse(optional.isShowing());
		assertEquals(updateActivity.UPDATE_OPTIONAL, updateActivity.CheckUpDateType);

		updateActivity.CheckUpdate(updateActivity.UPDATE_FORCED, game.getPackageName());
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		// The forced prompt cannot be cancelled. Its positive button opens the Play Store page for
		// the package passed in.
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals(string("wd_down_tips_close"), forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.idle();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + game.getPackageName(), store.getDataString());
		assertEquals(updateActivity.UPDATE_FORCED, updateActivity.CheckUpDateType);
	}

	@Test
	public void obbDialogDownloadsTheObbWithProgressAndRestartsTheApp() throws Exception {
		// the stored id of a download that failed (nothing answers on port 1; id 0 stands for none)
		long failed = 0;
		while (failed == 0) {
			// The loop runs only while enqueue returns 0, so the stored id belongs to a real
			// download that fails.
			failed = ((DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse("http://sdk.gamevendor.example:1/")));
		}
		game.getSharedPreferences("WdSdkObb", 0).edit().putLong("downloadId", failed).commit();
		// A version 1 config with the OBB's lowercase MD5. The dialog appears after the config is
		// fetched, so the test waits for it.
		updateActivity.downloadObbConfig("http://sdk.gamevendor.example/obb", putConfig(OBB, md5(obb), "1"));
		final AlertDialog dialog = awaitDialog();
		final FlikerProgressBar bar = (FlikerProgressBar) dialog.findViewById(ResourcesUtil.getViewID(game, "wd_flikerbar"));
		// Until a download starts, the bar stays hidden and the dialog cannot be cancelled.
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());

		// The first press shows the bar and the loading message. The test then waits for the
		// stored failed download to be dropped (id set to 0), and a second press starts the real
		// download.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(string("wd_down_tips_loading_content"), shadowOf(dialog).getMessage().toString());
		awaitForgotten();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The shadow holds the download at half its size, so the bar must read exactly 50 until
		// the latch is released.
		awaitProgress(bar, 50);

		DeviceDownloads.halfway.countDown();
		GameRun.await("the restart", new GameRun.Condition() {
			public boolean holds() {
				// A finished OBB ends with the process killed and the launcher started with
				// FLAG_ACTIVITY_CLEAR_TASK.
				return ShadowProcess.wasKilled(android.os.Process.myPid());
			}
		});
		assertTrue(bar.isFinish());
		Intent restart = shadowOf(game).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// The written OBB must match the served bytes, and the stored download id must be back to
		// 0.
		assertEquals(md5(obb), MD5Util.getFileMD5(new File(game.getObbDir(), OBB).getPath()));
		assertEquals(0, game.getSharedPreferences("WdSdkObb", 0).getLong("downloadId", -1));
	}

	@Test
	public void obbDownloadScreenRunsTheSameDownload() throws Exception {
		Intent intent = new Intent(game, ObbDownActivity.class).putExtra("file", OBB).putExtra("md5", md5(obb))
				.putExtra("version", 1);
		// without the server's folder nothing is offered
		Robolectric.buildActivity(ObbDownActivity.class, intent).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// the stored id of a download that was removed
		game.getSharedPreferences("WdSdkObb", 0).edit().putLong("downloadId", 7).commit();
		// The same intent now carries obbUrl. The same two presses follow: the first leads to
		// stored id 7 being dropped, the second starts the download.
		Robolectric.buildActivity(ObbDownActivity.class, intent.putExtra("obbUrl", "http://sdk.gamevendor.example/obb")).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final FlikerProgressBar bar = (FlikerProgressBar) dialog.findViewById(ResourcesUtil.getViewID(game, "wd_flikerbar"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitForgotten();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitProgress(bar, 50);

		DeviceDownloads.halfway.countDown();
		GameRun.await("the finished bar", new GameRun.Condition() {
			public boolean holds() {
				return bar.isFinish();
			}
		});
		// A finished download leaves the bar at 100.
		assertEquals(100, bar.getProgress());
		assertEquals(md5(obb), MD5Util.getFileMD5(new File(game.getObbDir(), OBB).getPath()));
	}

	@Test
	public void obbConfigIsRefusedForANewerVersionAFileOutsideTheFolderADownloadedObbOrABrokenAnswer() throws Exception {
		// A config for version 2 is refused, so no dialog appears.
		readConfig(putConfig(OBB, md5(obb), "2"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A name starting with ../ points outside the OBB folder and is refused with a toast.
		readConfig(putConfig("../" + OBB, md5(obb), "1"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("file is illeagal"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		OutputStream out = new FileOutputStream(new File(game.getObbDir(), OBB));
		out.write(obb);
		out.close();
		// With the OBB already in place, an uppercase MD5 still matches, so no download is
		// offered.
		readConfig(putConfig(OBB, md5(obb).toUpperCase(), "1"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// an answer whose body breaks off
		final ServerSocket broken = new ServerSocket(0, 1, InetAddress.getByName(SdkServer.HOST));
		new Thread() {
			public void run() {
				try {
					Socket client = broken.accept();
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					while (request.readLine().length() > 0) {
					}
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"file\"".getBytes("UTF-8"));
					client.close();
				} catch (IOException e) {
				}
			}
		}.start();
		// This socket answers any path with the same cut-off body, so the config name does not
		// matter.
		updateActivity.downloadObbConfig("http://sdk.gamevendor.example:" + broken.getLocalPort() + "/obb", "obb.json");
		GameRun.await("the error toast", new GameRun.Condition() {
			public boolean holds() {
				// String.valueOf turns a missing toast into "null", so the check does not throw
				// before a toast appears.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("error to get obbConfigUrl");
			}
		});
		broken.close();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** the game's call; returns once the config fetched on its own thread was handled */
	private void readConfig(final String name) throws Exception {
		updateActivity.downloadObbConfig("http://sdk.gamevendor.example/obb", name);
		// Waits until the server has seen this config's request. It then sleeps 200 ms so the
		// fetching thread can handle the answer, and idles the main thread afterwards.
		GameRun.await(name + " fetched", new GameRun.Condition() {
			public boolean holds() {
				return server.lastRequest("/obb/" + name) != null;
			}
		});
		Thread.sleep(200);
		GameRun.idle();
	}

	/** puts the OBB config on the server; returns its name */
	private String putConfig(String file, String md5, String version) throws Exception {
		String name = "obb" + (++configs) + ".json";
		// The JSON holds file, md5 and version, all as strings. For example:
		// {"file":"x.obb","md5":"ab..","version":"1"}.
		server.putFile("/obb/" + name, ("{\"file\":\"" + file + "\",\"md5\":\"" + md5 + "\",\"version\":\"" + version + "\"}").getBytes("UTF-8"));
		return name;
	}

	private static String md5(byte[] content) throws Exception {
		StringBuilder hex = new StringBuilder();
		// Two lowercase hex digits per byte. The & 0xff stops negative bytes from printing sign
		// bits, so a 16-byte digest gives 32 characters.
		for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private String string(String name) {
		return ResourcesUtil.getStringFormResouse(game, name);
	}

	private static AlertDialog awaitDialog() throws InterruptedException {
		GameRun.await("the OBB dialog", new GameRun.Condition() {
			public boolean holds() {
				// The dialog must be showing, not just the latest one created.
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void awaitForgotten() throws InterruptedException {
		GameRun.await("the stored download forgotten", new GameRun.Condition() {
			public boolean holds() {
				// -1 is the default when no id is stored, so only an explicitly stored 0 passes.
				return game.getSharedPreferences("WdSdkObb", 0).getLong("downloadId", -1) == 0;
			}
		});
	}

	private static void awaitProgress(final FlikerProgressBar bar, final int progress) throws InterruptedException {
		GameRun.await(progress + "% on the bar", new GameRun.Condition() {
			public boolean holds() {
				// An exact match: the bar must show precisely this value.
				return bar.getProgress() == progress;
			}
		});
	}

	/**
	 * The device's download service: it fetches the request's url into its destination on its own
	 * thread, reporting the size as unknown (-1) until the answer comes, and stops at half of the
	 * file until the test lets it go on.
	 */
	@Implements(DownloadManager.class)
	public static class DeviceDownloads extends ShadowDownloadManager {
		/**
		 * Volatile because the test thread replaces the latch and counts it down while download
		 * threads wait on it.
		 */
		static volatile CountDownLatch halfway;

		@Implementation
		protected long enqueue(final DownloadManager.Request request) {
			// The base shadow assigns the id. The size and status are set before the fetch thread
			// starts, so a query right after enqueue sees pending with size -1.
			long id = super.enqueue(request);
			final ShadowRequest download = shadowOf(request);
			download.setTotalSize(-1);
			download.setStatus(DownloadManager.STATUS_PENDING);
			new Thread("DownloadManager") {
				public void run() {
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
						InputStream in = connection.getInputStream();
						// getContentLength gives -1 when the answer has no length.
						long total = connection.getContentLength();
						download.setStatus(DownloadManager.STATUS_RUNNING);
						download.setTotalSize(total);
						OutputStream out = new FileOutputStream(download.getDestination().getPath());
						byte[] buffer = new byte[1024];
						long done = 0;
						for (int n; (n = in.read(buffer)) != -1; ) {
							out.write(buffer, 0, n);
							done += n;
							// Progress is only set while below the total. The full count is set
							// after the loop, just before the status turns successful.
							if (done < total) {
								download.setBytesSoFar(done);
							}
							// True only for the read that crosses the middle. For example, with a
							// total of 1000 and reads of 400 and 400, after the second read done
							// is 800 (at least 500) while done - n is 400 (below 500). Progress is
							// then pinned at total/2 and the thread waits for the test's latch.
							if (done >= total / 2 && done - n < total / 2) {
								download.setBytesSoFar(total / 2);
								halfway.await();
							}
						}
						out.close();
						in.close();
						download.setBytesSoFar(done);
						download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
					} catch (Exception e) {
						// Any exception, such as a refused connection or a bad destination, marks
						// the download failed.
						download.setStatus(DownloadManager.STATUS_FAILED);
					}
				}
			}.start();
			return id;
		}
	}
}
