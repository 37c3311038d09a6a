/*
 * Drives MainActivity's billing listener under Robolectric and checks two things: what it sends to
 * the game through the logging UnityPlayer stub, and what it prints for query and unsubscribe
 * results. The Purchase stub answers an order unpaid unless payNextOrder() was called first, so
 * the tests steer each outcome through it.
 */
package com.priderio.drift;

import static com.priderio.drift.MainActivityTest.idle;
import static com.priderio.drift.MainActivityTest.logged;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IAPListenerTest
{
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class)
			.setup().get();
	/**
	 * mListener is private in MainActivity, so it is read by reflection; calling its methods
	 * directly lets a test feed result codes the stub never produces, such as 104.
	 */
	private final IAPListener listener = ReflectionHelpers.getField(activity, "mListener");

	@Test
	public void buyingSendsThePayResultToTheGame()
	{
		// No payNextOrder() yet, so the stub answers 401 and the game gets Failed0401.
		activity.callBillingMM("30000000000001", true);
		idle();
		Purchase.getInstance().payNextOrder();
		activity.callBillingMM("30000000000001", true);
		idle();
		listener.onBillingFinish(104, new HashMap<String, String>());
		// The expected logs show that a false second argument reports plain success without
		// placing an order: Purchase logs only two orders.
		activity.callBillingMM("30000000000002", false);
		assertEquals(Arrays.asList("ObjPay(Clone).onPayResult(Failed0401)",
				"ObjPay(Clone).onPayResult(success102)", "ObjPay(Clone).onPayResult(success104)",
				"ObjPay(Clone).onPayResult(success)"), logged("Unity"));
		assertEquals(Arrays.asList("setAppInfo YOUR_MM_APPID YOUR_MM_APPKEY",
				"order 30000000000001", "order 30000000000001"), logged("Purchase"));
	}

	@Test
	public void queryAndUnsubscribeResultsArePrinted() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is swapped so the printed results can be compared, and the finally block
		// restores it even when a call throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try
		{
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("LeftDay", "3");
			info.put("OrderId", "order1");
			info.put("Paycode", "30000000000001");
			listener.onQueryFinish(101, info);
			listener.onQueryFinish(401, info);
			listener.onUnsubscribeFinish(402);
		}
		finally
		{
			System.setOut(console);
		}
		assertEquals("查询成功,该商品已购买,剩余时间 ： 3,OrderID ： order1,Paycode:30000000000001\n"
				+ "查询结果：" + Purchase.getReason(401) + "\n"
				+ "退订结果：" + Purchase.getReason(402) + "\n", out.toString("UTF-8"));
	}
}
