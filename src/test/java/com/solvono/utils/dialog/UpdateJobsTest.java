/*
 * Robolectric tests of the update check and download in PromptDialog against a local UpdateServer.
 * setUp writes a 300 KiB apk, describes it in the info map the server answers from, and routes
 * plain HTTP to that server through the JVM proxy properties; tests edit info or the saved
 * UpdatePrefs before a check. checkShowing runs a manual check up to its dialog, click presses a
 * dialog button, and waitFor polls with or without running the main looper, because the check and
 * download finish on other threads.
 */
package com.solvono.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.solvono.utils.appinfo.UpdatePrefs;
import com.solvono.utils.common.FileUtils;
import com.solvono.utils.common.WebActivity;
import com.xl.shoot.xq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
	private Activity activity;
	private UpdateServer server;
	/**
	 * The update description UpdateServer serves; tests change entries before the check runs.
	 */
	private final Map<String, Object> info = new HashMap<String, Object>();
	private File apk;
	private File folder;

	@Before
	public void setUp() throws Exception {
		// Clears the UpdatePrefs singleton so no saved check time or update carries over from an
		// earlier test.
		ReflectionHelpers.setStaticField(UpdatePrefs.class, "instance", null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers stats for the external storage root: 200000 blocks, 100000 free and available,
		// enough room for the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);

		folder = new File(activity.getCacheDir(), "files");
		folder.mkdirs();
		apk = new File(folder, "plane.apk");
		// 300 KiB, 307200 bytes, of a fixed byte pattern, so the md5 is the same on every run.
		byte[] body = new byte[300 * 1024];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31 + i / 7);
		}
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(body);
		}
		info.put("url", "http://api.game-api.example:9070/m/files/plane.apk");
		info.put("leftBtnTxt", "Update");
		info.put("rightBtnTxt", "Later");
		// fileSize and md5 are taken from the apk's bytes; a mismatch makes the download fail as
		// in md5MismatchDeletesTheDownload.
		info.put("fileSize", String.valueOf(apk.length()));
		info.put("md5", FileUtils.getFileMd5(apk));
		info.put("saveName", "plane");
		info.put("title", "Version 2.0");
		info.put("updateLog", "New levels");
		info.put("checkId", ""); // reports only where a test sets one
		info.put("updateType", "0");
		info.put("versionCode", "2");
		info.put("versionName", "2.0");
		info.put("downNet", "0");
		server = new UpdateServer(info, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// With the proxy properties set, HTTP connections opened without their own proxy go to the
		// local server on its port instead of the example host.
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
	}

	@After
	public void tearDown() {
		// Clearing the properties keeps later tests from using the stopped server's port.
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void setNetwork(int type, int subType) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected, available network of the given type and subtype.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				subType, true, NetworkInfo.State.CONNECTED));
	}

	/** Waits for the condition; idles the main looper meanwhile unless told not to. */
	private static void waitFor(BooleanSupplier condition, boolean idle) throws InterruptedException {
		// At most 500 rounds of 20 ms sleep, about 10 seconds plus any idling, then the assert
		// reports a timeout.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			if (idle) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** A manual check, as the game's "check update" menu runs it, up to the dialog it shows. */
	private PromptDialog checkShowing() throws InterruptedException {
		PromptDialog dialog = new PromptDialog();
		dialog.checkUpdate(activity, true, 1);
		// The waiting dialog is cleared once the server's answer has been handled.
		waitFor(() -> dialog.waitDialog == null, true);
		return dialog;
	}

	private void click(int which) {
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		shown.getButton(which).performClick();
		// Runs only one posted task, leaving any later messages queued.
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	private File updateFile(String ext) {
		// plane_2.0 comes from saveName plane and versionName 2.0 in info.
		return new File(Environment.getExternalStorageDirectory(), ".airplane/Update/plane_2.0" + ext);
	}

	private boolean reported(String result) {
		// Locks the list the server fills while streaming over it.
		synchronized (server.reports()) {
			// Counts only reports carrying checkId c42, which tests set when they expect reports.
			return server.reports().stream().anyMatch(r -> "c42".equals(r.get("checkId")) && result.equals(r.get("result")));
		}
	}

	@Test
	public void manualCheckShowsTheServersUpdateDialog() throws Exception {
		checkShowing();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		assertEquals("Version 2.0", shadowOf(shown).getTitle().toString());
		assertEquals("New levels", shadowOf(shown).getMessage().toString());
		assertEquals("Update", shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Later", shown.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The first request asks for the update description; its path ends with /m/plane/u.jsp.
		assertTrue(server.requests().get(0).endsWith("/m/plane/u.jsp"));
	}

	@Test
	public void sameVersionShowsAlreadyNewest() throws Exception {
		// With versionCode 1 the check answers with the already-newest message instead of an
		// offer.
		info.put("versionCode", "1");
		checkShowing();
		assertEquals(activity.getString(R.string.update_tip_alread_newest),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void automaticCheckWithinSixHoursOrWithoutNetworkAsksNothing() throws Exception {
		// Last check five hours ago: the automatic check below asks nothing.
		UpdatePrefs.getInstance(activity).setCheckTime(System.currentTimeMillis() - 5 * 3600 * 1000L);
		new PromptDialog().checkUpdate(activity, false, 0);
		// No active network: even the manual check asks nothing.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new PromptDialog().checkUpdate(activity, true, 1);
		// Gives any background request time to reach the server before the checks.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests().isEmpty());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void malformedUpdateInfoShowsTheNetworkErrorToast() throws Exception {
		info.remove("md5");
		checkShowing();
		// Without md5 the answer is rejected and shown as the network error toast.
		waitFor(() -> activity.getString(R.string.update_download_net_error).equals(ShadowToast.getTextOfLatestToast()), true);
	}

	@Test
	public void wifiOnlyUpdateIsNotOfferedOn3g() throws Exception {
		info.put("downNet", "1");
		// downNet 1 on a UMTS mobile network: the server is asked once, but the dialog is not left
		// showing.
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		checkShowing();
		assertEquals(1, server.requests().size());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void downloadWritesTheApkAndReportsStartAndComplete() throws Exception {
		info.put("checkId", "c42");
		PromptDialog dialog = checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		// the install ends the process: take its message off before the looper runs it
		waitFor(() -> dialog.handler.hasMessages(2), false);
		dialog.handler.removeMessages(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(info.get("md5"), FileUtils.getFileMd5(updateFile(".apk")));
		// 307200 bytes over 1048576 is 0.293, shown as 0.29MB for both done and total.
		assertEquals("0.29MB/0.29MB", dialog.progressText.getText().toString());
		assertEquals(100, dialog.progressBar.getProgress());
		// Both result 1 and result 0 must reach the server for checkId c42.
		waitFor(() -> reported("1") && reported("0"), true);
	}

	@Test
	public void forcedUpdateHasOnlyTheDownloadButton() throws Exception {
		info.put("updateType", "1");
		PromptDialog dialog = checkShowing();
		// updateType 1 hides the negative button, leaving only the download choice.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> dialog.handler.hasMessages(2), false);
		dialog.handler.removeMessages(2);
		assertSame(dialog.downloadDialog, ShadowAlertDialog.getLatestAlertDialog());
		// The download dialog cannot be dismissed with back.
		assertFalse(shadowOf(dialog.downloadDialog).isCancelable());
	}

	@Test
	public void md5MismatchDeletesTheDownload() throws Exception {
		info.put("checkId", "c42");
		// A well-formed md5 that does not match the apk.
		info.put("md5", "0123456789abcdef0123456789abcdef");
		checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		// The partial .tmp file must be gone, and no .apk is kept.
		waitFor(() -> reported("1") && reported("0") && !updateFile(".tmp").exists(), true);
		assertFalse(updateFile(".apk").exists());
	}

	@Test
	public void partialTmpResumesWithRange() throws Exception {
		updateFile("").getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(updateFile(".tmp"))) {
			// First 1000 bytes of the apk as a partial download, with downSize 1000 saved to
			// match.
			out.write(java.nio.file.Files.readAllBytes(apk.toPath()), 0, 1000);
		}
		UpdatePrefs.getInstance(activity).setDownSize(1000);
		PromptDialog dialog = checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> dialog.handler.hasMessages(2), false);
		dialog.handler.removeMessages(2);
		assertEquals(info.get("md5"), FileUtils.getFileMd5(updateFile(".apk")));
		// The server logs the path with the range header; the end in the expected header is
		// apk.length(), 307200.
		assertTrue(server.requests().contains("/m/files/plane.apk bytes=1000-" + apk.length()));
	}

	@Test
	public void downSizePastTheFileStartsTheDownloadOver() throws Exception {
		updateFile("").getParentFile().mkdirs();
		// Empty .tmp but a saved downSize 1000 bytes past the file size, so the resume is dropped.
		new FileOutputStream(updateFile(".tmp")).close();
		UpdatePrefs.getInstance(activity).setDownSize(apk.length() + 1000);
		PromptDialog dialog = checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> dialog.handler.hasMessages(2), false);
		dialog.handler.removeMessages(2);
		assertEquals(info.get("md5"), FileUtils.getFileMd5(updateFile(".apk")));
		// The second request, after the description, asks for the plain path with no range.
		assertEquals("/m/files/plane.apk", server.requests().get(1));
	}

	@Test
	public void unreadableSavedUpdateLetsTheNextCheckAskTheServer() throws Exception {
		UpdatePrefs.getInstance(activity).setUpdate("not an update");
		// A saved update that cannot be read, with the cancel flag set.
		UpdatePrefs.getInstance(activity).setCancel(true);
		new PromptDialog().checkUpdate(activity, false, 1);
		checkShowing();
		// Across the automatic and the manual check, the server is asked exactly once and the
		// offer is shown.
		assertEquals(1, server.requests().size());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void appWithoutMetaDataStillAsksWithTheDefaults() throws Exception {
		info.put("checkId", "c42");
		// Removes the application metadata, so the check must fall back to defaults.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		checkShowing();
		click(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> reported("2"), true);
		// The defaults show in the skip report as vtid 9516 and svid 01, the same values
		// WebActivityTest sees in its url.
		assertEquals("9516", server.reports().get(0).get("vtid"));
		assertEquals("01", server.reports().get(0).get("svid"));
	}

	@Test
	public void noSdCardAndNoSpaceShowTheirToasts() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> activity.getString(R.string.update_download_no_sdcard).equals(ShadowToast.getTextOfLatestToast()), true);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted again, but with only 100 available blocks, too few for the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100, 100);
		checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> activity.getString(R.string.update_download_no_space).equals(ShadowToast.getTextOfLatestToast()), true);
	}

	@Test
	public void nextLaunchUpdateKeepsTheApkPath() throws Exception {
		info.put("updateType", "3");
		checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		// Waits for the ApkFile preference to be written for a later launch.
		waitFor(() -> !activity.getSharedPreferences("update", 0).getString("ApkFile", "").isEmpty(), true);
		assertEquals(updateFile(".apk").getPath(), activity.getSharedPreferences("update", 0).getString("ApkFile", ""));
		assertEquals(info.get("md5"), FileUtils.getFileMd5(updateFile(".apk")));
	}

	@Test
	public void browserAndWebUpdatesOpenTheUrl() throws Exception {
		info.put("updateType", "4");
		checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		// updateType 4 opens the url in a viewer through ACTION_VIEW.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(info.get("url"), view.getDataString());

		info.put("updateType", "5");
		// Fresh singleton and empty update preferences, so the second check starts as the first
		// did.
		ReflectionHelpers.setStaticField(UpdatePrefs.class, "instance", null);
		activity.getSharedPreferences("update", 0).edit().clear().commit();
		checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(info.get("url"), web.getStringExtra("url"));
		// updateType 5 opens WebActivity with the url and a landscape screenType.
		assertEquals("landscape", web.getStringExtra("screenType"));
	}

	@Test
	public void skipStoresTheTimeAndReports() throws Exception {
		info.put("checkId", "c42");
		checkShowing();
		click(DialogInterface.BUTTON_NEGATIVE);
		// UpdateTime is saved at once, before any report arrives.
		assertFalse(activity.getSharedPreferences("update", 0).getString("UpdateTime", "").isEmpty());
		waitFor(() -> reported("2"), true);
	}

	@Test
	public void cancelledDownloadIsOfferedAgainWithoutAskingTheServer() throws Exception {
		info.put("checkId", "c42");
		PromptDialog dialog = checkShowing();
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> dialog.handler.hasMessages(2), false);
		dialog.handler.removeMessages(2);
		// Presses the negative button of the latest dialog, which is now the download dialog.
		click(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> reported("1") && reported("0") && reported("2"), true);
		// Number of requests so far; the next automatic check must add none.
		int asked = server.requests().size();

		new PromptDialog().checkUpdate(activity, false, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The same offer shows again without a new request.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again.isShowing());
		assertEquals("Version 2.0", shadowOf(again).getTitle().toString());
		assertEquals(asked, server.requests().size());
	}
}
