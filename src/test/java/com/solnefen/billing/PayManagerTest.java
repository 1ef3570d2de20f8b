/*
 * Robolectric tests of PayManager's payment flow: each pay goes through setPayParams and pay,
 * results arrive at gameHandler as message 703 carrying a map, and advance moves the main looper
 * and clock so delayed steps run. setUp resets the clock, the SIM operator, the next purchase
 * result and the PayManager singleton, so tests share no state; manager swaps the params string
 * the singleton is built from. Other tests call buildOrderParam and initHelper directly and check
 * paycodes, order strings and log output.
 */
package com.solnefen.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

// instrumented, so that PayManager reads the clock that the test sets and advances
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solnefen.billing")
public class PayManagerTest {
	/**
	 * Shared params string; tests change single entries with replace or by appending, for example
	 * mm_sdktype or excode.
	 */
	private static final String PARAMS = "fver=[100000]mmappid=[300008]mmappkey=[K1]mmwfrom=[5,6-01;7-02]"
			+ "mmwprc=[600-03;1000-04]";
	private Activity activity;
	/**
	 * Result maps in arrival order, filled by gameHandler.
	 */
	private final List<Map<?, ?>> results = new ArrayList<Map<?, ?>>();
	private final Handler gameHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only message 703 carries a pay result; other messages are dropped.
			if (msg.what == 703) {
				results.add((Map<?, ?>) msg.obj);
			}
		}
	};

	@Before
	public void setUp() {
		// Sets the shadow clock to the wall time before anything reads it; advance moves it on
		// from there.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		setSim("46000");
		// No queued purchase result; the first test shows this ends as an unpaid order.
		Purchase.setNextResult(null);
		manager(PARAMS);
	}

	private PayManager manager(String params) {
		// Params must be set before the singleton is cleared, since getInstance builds the new
		// instance from them.
		com.gmogame.common.Config.params = params;
		ReflectionHelpers.setStaticField(PayManager.class, "instance", null);
		return PayManager.getInstance(activity);
	}

	private void setSim(String operator) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	private PayManager pay(String orderInfo, String serverInfo, String price) {
		// Reuses whatever singleton setUp or manager last built.
		PayManager manager = PayManager.getInstance(activity).setPayParams(gameHandler, activity, orderInfo, "1001",
				serverInfo, price, "x");
		manager.pay();
		return manager;
	}

	private static void advance(long seconds) {
		// Runs every main-looper task due within the given seconds, advancing the clock with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void firstPayInitsTheSdkAndReportsTheUnpaidOrder() {
		PayManager manager = pay("", "3;2;5;600", "600");
		// The progress dialog is up at once, before any time passes.
		assertTrue(ShadowDialog.getLatestDialog() == manager.progressDialog && manager.progressDialog.isShowing());
		advance(3);
		assertEquals(1, manager.getInitResult());
		assertEquals(1, results.size());
		assertEquals("fail", results.get(0).get("result"));
		assertEquals("600", results.get(0).get("real_fee_value"));
		assertTrue(((String) results.get(0).get("mmw_reason")).startsWith(Purchase.BILLING_UNPAID + "|||"));
		// The failed pay is also counted once under failure_0 in the pay_counter preferences.
		assertEquals(1, activity.getSharedPreferences("pay_counter", 0).getInt("failure_0", 0));
		assertTrue(ShadowLog.getLogsForTag("report").get(0).msg.startsWith("pay result=0 user=1001"));
	}

	@Test
	public void paidThenCancelledOrderWaitsForTheThirtySecondGap() {
		Purchase.setNextResult(Purchase.BILLING_OK);
		pay("", "3;2;5;600", "600");
		advance(3);
		assertEquals("success", results.get(0).get("result"));
		// With BILLING_OK the reason names the paycode and a trade id.
		assertTrue(((String) results.get(0).get("mmw_reason")).contains(",Paycode:30000801,tradeID:"));

		Purchase.setNextResult(Purchase.BILLING_CANCEL);
		pay("", "3;2;5;600", "600");
		// 25 seconds after the second pay nothing new has arrived; by 31 seconds the cancel result
		// is in.
		advance(25);
		assertEquals(1, results.size());
		advance(6);
		assertEquals(2, results.size());
		assertEquals("cancel", results.get(1).get("result"));
	}

	@Test
	public void onlyChinaMobileSimsMayPay() {
		for (String operator : new String[] { "46001", "" }) {
			results.clear();
			setSim(operator);
			pay("", "3;2;5;600", "600");
			// Zero seconds still runs the tasks already due, enough for the refusal.
			advance(0);
			assertEquals("pay not cmcc", results.get(0).get("mmw_reason"));
		}
	}

	@Test
	public void paycodeComesFromLevelThenPriceAndOrderPriceWins() {
		// Expected paycodes are mmappid 300008 plus a two-digit suffix: the third serverInfo field
		// 5 gives 01 via mmwfrom, price 1000 gives 04 via mmwprc, an order paycode x77 gives 77,
		// and an order price 600 gives 03, which beats that paycode.
		PayManager manager = PayManager.getInstance(activity);
		assertEquals("30000801", manager.setPayParams(gameHandler, activity, "", "1", "3;2;5;600", "600", "").order.paycode);
		assertEquals("30000804", manager.setPayParams(gameHandler, activity, "", "1", "3;2;9;1000", "1000", "").order.paycode);
		assertEquals("30000877", manager.setPayParams(gameHandler, activity, "paycode=\"x77\"&", "1", "3;2;9;1", "1", "").order.paycode);
		assertEquals("30000803", manager.setPayParams(gameHandler, activity, "paycode=\"x77\"&price=\"600\"&", "1", "3;2;9;1",
				"1", "").order.paycode);
		manager = manager(PARAMS.replace("fver=[100000]", "fver=[100001]"));
		// With fver changed from 100000, no paycode is set at all.
		assertNull(manager.setPayParams(gameHandler, activity, "", "1", "3;2;5;600", "600", "").order.paycode);
	}

	@Test
	public void orderParamFollowsTheSdkType() {
		String sg = manager(PARAMS + "mm_sdktype=[mm_sg]").buildOrderParam(activity, "1001", "3;2;5;600", "600");
		assertTrue(sg, sg.matches("&orderid=\"\\d{6}000003e9000000030002" + "0558[0-9a-zA-Z]{16}\"&"));
		String wsg = manager(PARAMS + "mm_sdktype=[mmw_sg]").buildOrderParam(activity, "1001", "3;2;5;600", "600");
		assertTrue(wsg, wsg.matches("&orderid=\"\\d{6}[0-9a-zA-Z]{10}\"&"));
		String wol = manager(PARAMS + "mm_sdktype=[mmw_ol]").buildOrderParam(activity, "1001", "3;12;5;605", "600");
		// For mmw_ol the order id is fully fixed by these inputs, with no random part.
		assertEquals("&orderid=\"000003e900000325\"&", wol);

		assertNull(manager(PARAMS).buildOrderParam(activity, "1001", "3;2;5;600", "600"));
		assertNull(manager(PARAMS + "mm_sdktype=[mmw_ol]excode=[5]").buildOrderParam(activity, "1001", "3;2;5;600", "600"));
	}

	@Test
	public void helperIsInstalledOnArmOnly() {
		// Only the ABI list changes between the two calls; an x86_64-only device logs nothing
		// under Helper, an arm64 one logs once.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "x86_64" });
		PayManager.initHelper(activity.getApplication());
		assertTrue(ShadowLog.getLogsForTag("Helper").isEmpty());
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "arm64-v8a" });
		PayManager.initHelper(activity.getApplication());
		assertEquals(1, ShadowLog.getLogsForTag("Helper").size());
	}
}
