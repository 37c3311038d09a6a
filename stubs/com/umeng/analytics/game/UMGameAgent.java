// Stand-in for the Umeng game analytics and online config SDK (a service, not rebuilt):
// each call is logged with its arguments; online parameters sit in memory and start empty.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Each method here only writes one log line tagged UMGameAgent with its arguments, unlike the
 * Umeng SDK, which records the data and sends it to its service.
 */
public class UMGameAgent
{
	/**
	 * Unlike the SDK, which fetches online parameters from its server, values come only from what
	 * code puts in this map.
	 */
	public static final Map<String, String> onlineParams = new HashMap<String, String>();

	private static void log(String name, Object... args)
	{
		Log.i("UMGameAgent", name + " " + Arrays.toString(args));
	}

	public static void init(Context context)
	{
		log("init");
	}

	public static void updateOnlineConfig(Context context, String appKey, String channel)
	{
		log("updateOnlineConfig", appKey, channel);
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener)
	{
		log("setOnlineConfigureListener");
	}

	public static void onResume(Context context, String appKey, String channel)
	{
		log("onResume", appKey, channel);
	}

	public static void onPause(Context context)
	{
		log("onPause");
	}

	public static String getConfigParams(Context context, String key)
	{
		String value = onlineParams.get(key);
		return value == null ? "" : value;
	}

	public static void onEvent(Context context, String eventId)
	{
		log("onEvent", eventId);
	}

	public static void onEvent(Context context, String eventId, String label)
	{
		log("onEvent", eventId, label);
	}

	public static void onEvent(Context context, String eventId, int label)
	{
		log("onEvent", eventId, label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map)
	{
		log("onEvent", eventId, map);
	}

	public static void startLevel(String level)
	{
		log("startLevel", level);
	}

	public static void failLevel(String level)
	{
		log("failLevel", level);
	}

	public static void finishLevel(String level)
	{
		log("finishLevel", level);
	}

	public static void pay(double money, double coin, int source)
	{
		log("pay", money, coin, source);
	}

	public static void pay(double money, String item, int number, double price, int source)
	{
		log("pay", money, item, number, price, source);
	}

	public static void buy(String item, int number, double price)
	{
		log("buy", item, number, price);
	}

	public static void use(String item, int number, double price)
	{
		log("use", item, number, price);
	}

	public static void flush(Context context)
	{
		log("flush");
	}
}
