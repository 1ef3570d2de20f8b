/*
 * Stand-in for the carrier billing SDK's listener (mm.purchasesdk): the two callbacks that the
 * Purchase stand-in calls.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(String statusCode);

	void onBillingFinish(String statusCode, HashMap payInfo);
}
