// Stand-in for the MM billing SDK (a billing service, not rebuilt): every order answers unpaid,
// unless a test's own call to payNextOrder() makes the next one pay.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase
{
	private static final int INIT_OK = 100;
	private static final int ORDER_OK = 102;
	private static final int NOT_PAID = 401;
	private static final Purchase instance = new Purchase();
	private boolean payNext;
	private int orders;

	public static Purchase getInstance()
	{
		return instance;
	}

	public static String getReason(int code)
	{
		// The real SDK returns a readable reason; this stub only names the code.
		return "billing result code " + code;
	}

	public void setAppInfo(String appId, String appKey)
	{
		Log.i("Purchase", "setAppInfo " + appId + " " + appKey);
	}

	public void init(Context context, OnPurchaseListener listener)
	{
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener)
	{
		Log.i("Purchase", "order " + paycode);
		if (!payNext)
		{
			listener.onBillingFinish(NOT_PAID, null);
			return;
		}
		payNext = false;
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("OrderId", "order" + ++orders);
		info.put("Paycode", paycode);
		info.put("TradeID", "trade" + orders);
		listener.onBillingFinish(ORDER_OK, info);
	}

	public void payNextOrder()
	{
		payNext = true;
	}
}
