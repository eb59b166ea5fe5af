/*
 * Tests the expansion-file download facade. Each test clears its singleton by reflection, starts
 * the game and records what the facade reports through its two listeners. With an expansion file
 * already in the save folder, init reports 10015 and the facade returns that file's path. With no
 * file, init reports 1 and starts the downloader service. The test builds that service itself,
 * registers it for binding, runs a start command and expects a single unlicensed-failure state.
 */
package com.fennerix.proxy.framework.global;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.braroto.jxcq.UnityPlayerNativeActivity;
import com.fennerix.plugin.service.google.expansion.downloader.Helpers;
import com.fennerix.plugin.service.google.expansion.downloader.IDownloaderClient;
import com.fennerix.proxy.framework.global.apkexpansion.AkDownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayExpansionDownloadTest {
	/**
	 * Every value from the check listener, in order. toString gives, for example, "[1]" for a
	 * single report.
	 */
	private final List<Integer> required = new ArrayList<Integer>();
	private final List<Integer> states = new ArrayList<Integer>();

	/** the game's process is new in each test: the download facade starts without a plugin */
	@Before
	public void setUp() throws Exception {
		// Clearing the static instance field makes getInstance() build a new facade, so no
		// listener or state carries over from an earlier test.
		Field instance = GooglePlayExpansionDownload.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private UnityPlayerNativeActivity startGame() {
		UnityPlayerNativeActivity activity = GameRun.start();
		GooglePlayExpansionDownload download = GooglePlayExpansionDownload.getInstance();
		download.setCheckDownloadRequired(new GooglePlayDownloadListener.onCheckDownloadRequired() {
			@Override
			public void onFinish(int downloadRequired) {
				required.add(downloadRequired);
			}
		});
		download.setDownloadStateChangedListener(new GooglePlayDownloadListener.onDownloadStateChanged() {
			@Override
			public void onFinish(int newState) {
				states.add(newState);
			}
		});
		return activity;
	}

	@Test
	public void expansionFilePresentNeedsNoDownload() throws Exception {
		UnityPlayerNativeActivity activity = startGame();
		// The main expansion file's name for version 1, created as an empty file in the save path.
		// Its content is not checked.
		String name = Helpers.getExpansionAPKFileName(activity, true, 1);
		File obb = new File(Helpers.getSaveFilePath(activity), name);
		obb.getParentFile().mkdirs();
		new FileOutputStream(obb).close();
		// An extra folder in the same directory, so the lookup must still pick the file.
		new File(obb.getParentFile(), "old").mkdir();

		GooglePlayExpansionDownload.getInstance().init();

		// init must make exactly one report, of 10015.
		assertEquals("[10015]", required.toString());
		assertEquals(obb.getPath(), GooglePlayExpansionDownload.getInstance().getExpansionFilesFullPath(true));
	}

	@Test
	public void missingExpansionFileStartsTheServiceWhoseLicenceCheckIsRefused() throws Exception {
		UnityPlayerNativeActivity activity = startGame();
		GooglePlayExpansionDownload.getInstance().init();
		assertEquals("[1]", required.toString());

		// the process's first SDK init also binds Google Play's billing service, which Robolectric
		// lists among the started services (an intent with no component): skip it
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The billing bind intent has a null component. The loop stops at the first intent that
		// names a class, or at null when none is left.
		while (started != null && started.getComponent() == null) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertEquals(AkDownloaderService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services, so the test creates the service from the
		// started intent and registers its binder for any bind to that component.
		ServiceController<AkDownloaderService> service = Robolectric.buildService(AkDownloaderService.class, started).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, AkDownloaderService.class), service.get().onBind(started));
		GooglePlayExpansionDownload.getInstance().onStart();
		// Idling the main looper runs whatever the bind and the start command posted.
		shadowOf(Looper.getMainLooper()).idle();
		service.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one state must be reported, the unlicensed failure.
		assertEquals("[" + IDownloaderClient.STATE_FAILED_UNLICENSED + "]", states.toString());
	}
}
