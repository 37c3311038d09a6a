/*
 * Receives callbacks from the purchase SDK that MainActivity sets up, and turns billing outcomes
 * into Unity messages to the onPayResult method of ObjPay(Clone). Billing codes 102 and 104 send
 * "success" followed by the code, and every other code sends "Failed" plus the code padded to four
 * digits. Query and unsubscribe results are only written out as text, and the download and apply
 * hooks do nothing.
 */
package com.priderio.drift;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 计费回调处理类
 * */
public class IAPListener implements OnPurchaseListener
{
	private final String TAG = "IAPListener";
	/**
	 * Cast from the Context given to the constructor, so passing anything but a MainActivity
	 * throws ClassCastException.
	 */
	private MainActivity context;
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler)
	{
		this.context = (MainActivity) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply()
	{
		// 暂无业务逻辑处理
	}

	@Override
	public void onAfterDownload()
	{
		// 暂无业务逻辑处理
	}

	@Override
	public void onBeforeApply()
	{
		// 暂无业务逻辑处理
	}

	@Override
	public void onBeforeDownload()
	{
		// 暂无业务逻辑处理
	}

	/**
	 * Runs when an order placed through callBillingMM ends; the game learns the outcome only from
	 * the Unity message, so it has to handle both the success and Failed forms.
	 */
	@Override
	public void onBillingFinish(int code, HashMap info)
	{
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";

		iapHandler.obtainMessage(10001);

		// Both codes count as a successful order; each optional field in info is added to the
		// result text only when present and non-blank.
		if (code == 102 || code == 104)
		{
			// 此处已获得该商品的有效信息

			if (info != null)
			{
				String leftday = (String) info.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0)
					result += "," + "剩余时间 ： " + leftday;
				String orderId = (String) info.get("OrderId");
				if (orderId != null && orderId.trim().length() != 0)
					result += "," + "OrderID ： " + orderId;
				String paycode = (String) info.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
					result += ",Paycode:" + paycode;

				String tradeID = (String) info.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
					result += ",tradeID:" + tradeID;

				String ordertype = (String) info.get("OrderType");
				if (tradeID != null && tradeID.trim().length() != 0)
					result += ",ORDERTYPE:" + ordertype;

			}
			UnityPlayer.UnitySendMessage("ObjPay(Clone)", "onPayResult",
					"success" + code);

		}
		else
		{
			// For example code 7 gives "Failed0007", which is sent before result is replaced by
			// the SDK's reason text.
			result = "Failed" + String.format("%04d", code);
			UnityPlayer.UnitySendMessage("ObjPay(Clone)", "onPayResult", result);
			result = "订购结果：" + Purchase.getReason(code);

		}
	}

	@Override
	public void onInitFinish(int code)
	{
	}

	@Override
	public void onQueryFinish(int code, HashMap info)
	{
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";

		// Only code 101 means the item is already owned; any other code reports the SDK's reason
		// instead.
		if (code != 101)
		{
			result = "查询结果：" + Purchase.getReason(code);
		}
		else
		{
			// 此次已获得该商品的有效信息
			if (info != null)
			{
				String leftday = (String) info.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0)
					result += "," + "剩余时间 ： " + leftday;
				String orderId = (String) info.get("OrderId");
				if (orderId != null && orderId.trim().length() != 0)
					result += "," + "OrderID ： " + orderId;
				String paycode = (String) info.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
					result += ",Paycode:" + paycode;
			}
		}
		System.out.println(result);
	}

	@Override
	public void onUnsubscribeFinish(int code)
	{
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
	}

}
