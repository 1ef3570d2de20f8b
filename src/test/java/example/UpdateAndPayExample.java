/*
 * Single Robolectric run that walks a next-launch update and then one payment end to end, printing
 * what each step produces instead of asserting. A local UpdateServer serves a small apk through
 * the JVM proxy properties; the run clicks the update offer, waits until the apk path is saved and
 * two reports have arrived, then stops the server. The pay part sets PayManager's params and SIM
 * operator and prints the 703 result after idling the looper.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.gmogame.common.Config;
import com.solnefen.billing.PayManager;
import com.solvono.utils.common.FileUtils;
import com.solvono.utils.dialog.PromptDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import updateserver.UpdateServer;

/** The game's part, in one short run: mvn -q test -Dtest=UpdateAndPayExample */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndPayExample {
	@Test
	public void run() throws Exception {
		// Starts the shadow clock at the wall time, as PayManagerTest does, before PayManager
		// reads it.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);

		// the update server replacement, serving version 2.0 as a next-launch update (type 3)
		File folder = activity.getCacheDir();
		File apk = new File(folder, "plane.apk");
		// fileSize and md5 below are taken from these bytes.
		Files.write(apk.toPath(), "version 2.0 of the game".getBytes("UTF-8"));
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("url", "http://api.game-api.example:9070/m/plane.apk");
		info.put("fileSize", String.valueOf(apk.length()));
		info.put("md5", FileUtils.getFileMd5(apk));
		info.put("title", "Version 2.0");
		info.put("checkId", "c1");
		info.put("updateType", "3");
		info.put("versionCode", "2");
		info.put("versionName", "2.0");
		info.put("saveName", "plane");
		// The remaining fields the server sends are present but empty.
		for (String key : new String[] { "leftBtnTxt", "rightBtnTxt", "updateLog", "downNet" }) {
			info.put(key, "");
		}
		UpdateServer server = new UpdateServer(info, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.start()));

		new PromptDialog().checkUpdate(activity, true, 1);
		// Polls until the latest dialog is no longer a ProgressDialog.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("update dialog: " + shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Type 3 keeps the apk for a later launch: wait for its ApkFile entry and for two reports
		// at the server.
		waitUntil(() -> activity.getSharedPreferences("update", 0).contains("ApkFile") && server.reports().size() == 2);
		System.out.println("apk kept for the next launch: "
				+ activity.getSharedPreferences("update", 0).getString("ApkFile", ""));
		System.out.println("reports heard: " + server.reports());
		server.stop();

		// One level and one price mapping, enough for serverInfo 3;2;5;600 and price 600.
		Config.params = "fver=[100000]mmappid=[300008]mmappkey=[K1]mmwfrom=[5-01]mmwprc=[600-03]";
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 703) {
					System.out.println("pay result: " + msg.obj);
				}
			}
		};
		// The singleton is built here from the params just set.
		PayManager.getInstance(activity).setPayParams(handler, activity, "", "1001", "3;2;5;600", "600", "").pay();
		// Three seconds of looper time, as PayManagerTest waits for an unpaid result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Runs the main looper, as the game's would run, until the condition holds (10 s at most). */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Each round advances the looper 50 ms and sleeps 50 ms for background threads; when the
		// rounds run out the loop ends silently, with no assert.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}
}
