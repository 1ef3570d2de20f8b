/*
 * Stand-in for the carrier billing SDK's Purchase (mm.purchasesdk): a billing service, which
 * cannot be had here. init always succeeds; an order answers unpaid unless a test's own call to
 * setNextResult chose the next answer.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public class Purchase {
	public static final String INIT_OK = "1010000";
	public static final String BILLING_OK = "1030000";
	public static final String BILLING_CANCEL = "1030008";
	public static final String BILLING_UNPAID = "1030010";

	private static Purchase instance;
	private static String nextResult;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: the status code of the next order's answer. */
	public static void setNextResult(String statusCode) {
		nextResult = statusCode;
	}

	public void setAppInfo(String appId, String appKey, String channel) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count, String orderId, boolean needPassword,
			OnPurchaseListener listener) {
		String code = nextResult == null ? BILLING_UNPAID : nextResult;
		nextResult = null;
		HashMap<String, String> payInfo = new HashMap<String, String>();
		payInfo.put("Paycode", paycode);
		if (BILLING_OK.equals(code)) {
			payInfo.put("TradeID", UUID.randomUUID().toString().replace("-", ""));
		}
		listener.onBillingFinish(code, payInfo);
	}

	public static String getReason(String statusCode) {
		if (INIT_OK.equals(statusCode)) {
			return "init ok";
		} else if (BILLING_OK.equals(statusCode)) {
			return "paid";
		} else if (BILLING_CANCEL.equals(statusCode)) {
			return "cancelled by user";
		} else if (BILLING_UNPAID.equals(statusCode)) {
			return "not paid";
		}
		return "unknown status " + statusCode;
	}
}
