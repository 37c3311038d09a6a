/*
 * Hosts the Unity player and bridges it to a purchase SDK and an analytics agent. onCreate reads
 * the channel from the bundled mmiap.xml, prefixes it with "MM_", starts analytics with that
 * channel, then sets up the purchase SDK with an IAPListener that reports results back to Unity.
 * The public methods take requests such as orders, events, level progress and item use; most post
 * their work through mHandler. The static instance and purchase fields expose the running activity
 * and SDK object.
 */
package com.priderio.drift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.fb.FeedbackAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends UnityPlayerActivity
{
	private static String channelId;
	private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
	private static final String APPID = "YOUR_MM_APPID";
	private static final String APPKEY = "YOUR_MM_APPKEY";
	public static Activity instance;
	/**
	 * Created with the activity, so every posted Runnable runs on the thread that constructed it,
	 * one after another.
	 */
	private Handler mHandler = new Handler();
	private FeedbackAgent agent;
	public static Purchase purchase;
	private IAPListener mListener;
	private Context mContext;
	protected void onCreate(Bundle savedInstanceState)
	{
		// instance and mContext are set first because getMMChannelId and initMMPay read mContext a
		// few lines later.
		instance = this;
		mContext = MainActivity.this;
		super.onCreate(savedInstanceState);
		channelId = "MM_" + getMMChannelId();
		UMGameAgent.init(this);
		UMGameAgent.updateOnlineConfig(this, UMENG_APPKEY, channelId);
		UMGameAgent
				.setOnlineConfigureListener(new UmengOnlineConfigureListener()
				{
					@Override
					public void onDataReceived(JSONObject data)
					{
					}
				});
		// Must run before any callBillingMM, which uses the purchase and mListener fields set
		// here.
		initMMPay();
	}

	protected void onResume()
	{
		super.onResume();
		UMGameAgent.onResume(MainActivity.this, UMENG_APPKEY, channelId);

	}

	protected void onPause()
	{
		super.onPause();
		UMGameAgent.onPause(MainActivity.this);
	}

	/**
	 * Same analytics calls as onResume and onPause, for callers that track pausing outside the
	 * activity lifecycle.
	 */
	public void resume()
	{
		UMGameAgent.onResume(MainActivity.this, UMENG_APPKEY, channelId);
	}

	public void pause()
	{
		UMGameAgent.onPause(MainActivity.this);
	}

	public String getPhoneNumber()
	{
		TelephonyManager mTelephonyMgr = (TelephonyManager) MainActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);

		return mTelephonyMgr.getLine1Number();
	}

	public String getModel()
	{
		return Build.MODEL;
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	public String getVersionName()
	{
		String version = null;
		try
		{
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = pi.versionName;
		}
		catch (Exception e)
		{
		}
		return version;
	}

	/**
	 * Returns null if the key is absent, if the manifest has no meta-data bundle (the resulting
	 * exception is caught), or if the lookup fails.
	 */
	public String getMetaData(String key)
	{
		String value = null;
		try
		{
			ApplicationInfo info = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			value = info.metaData.getString(key);
			return value;
		}
		catch (Exception e)
		{
		}
		return value;
	}

	/**
	 * Sizes the buffer from available() and loops because a single read may return fewer bytes; on
	 * any error the empty string is returned.
	 */
	public String getFromAssets(String fileName)
	{
		String result = "";
		try
		{
			InputStream inputStream = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int length = inputStream.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件中的数据读到byte数组中
			int offset = 0;
			int count;
			while (offset < length
					&& (count = inputStream.read(buffer, offset, length - offset)) > 0)
			{
				offset += count;
			}
			inputStream.close();
			result = EncodingUtils.getString(buffer, "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Reads mmiap.xml from the class path line by line, joining lines without separators, then
	 * returns the text of the first channel element. It returns null when the file is absent or
	 * empty, reading or parsing fails, or no channel element exists.
	 */
	public String getMMChannelId()
	{
		String content = null;

		InputStream is = mContext.getClass().getClassLoader()
				.getResourceAsStream("mmiap.xml");

		if (is != null)
		{
			StringBuilder builder = new StringBuilder();

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is));

			try
			{
				while (bufferedReader.ready())
				{
					builder.append(bufferedReader.readLine());
				}
				bufferedReader.close();

				content = builder.toString();
			}
			catch (Exception e)
			{
				return content;
			}

			if (content != null && (!content.equals("")))
			{

				try
				{
					XmlPullParserFactory builderFactory = XmlPullParserFactory
							.newInstance();
					XmlPullParser xpp = builderFactory.newPullParser();

					xpp.setInput(new ByteArrayInputStream(content.getBytes()),
							"utf-8");

					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT)
					{
						switch (eventType)
						{
						case XmlPullParser.START_TAG:
							String nodeName = xpp.getName();
							if ("channel".equals(nodeName))
							{
								// nextText gives the element's text and the rest of the document
								// is never read.
								return xpp.nextText();
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = xpp.next();
					}

				}
				catch (Exception e)
				{
				}

			}

		}
		return null;

	}

	/* 调用mm计费 */
	public void callBillingMM(final String paycode, final boolean isRealPay)
	{
		// With isRealPay false no order is placed and Unity receives plain "success" with no code,
		// unlike a real success such as "success102" from IAPListener.
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				if (isRealPay)
				{
					purchase.order(mContext, paycode, mListener);
				}
				else
				{
					UnityPlayer.UnitySendMessage("ObjPay(Clone)", "onPayResult",
							"success");
				}
			}
		});

	}

	public void initMMPay()
	{
		// The listener gets this activity as its context, which IAPListener casts to MainActivity.
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(mContext, iapHandler);
		purchase = Purchase.getInstance();
		try
		{
			// Failures of setAppInfo or init are only printed, so purchase stays assigned and
			// onCreate carries on either way.
			purchase.setAppInfo(APPID, APPKEY);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		// 初始化购买业务
		try
		{
			purchase.init(mContext, mListener);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

	}

	public String getConfigParams(String key)
	{
		// Keys are qualified by channel: "speed" with channel "MM_123" asks for "speed#MM_123"; a
		// channel file that yields null makes the suffix "MM_null".
		return UMGameAgent.getConfigParams(mContext, key + "#" + channelId);
	}

	public void onEvent(final String eventId)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				UMGameAgent.onEvent(mContext, eventId);
			}
		});

	}

	public void onEvent(final String eventId, final String label)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				UMGameAgent.onEvent(mContext, eventId, label);
			}
		});

	}

	public void onEvent(final String eventId, final int label)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				UMGameAgent.onEvent(mContext, eventId, label);
			}
		});

	}

	public void startLevel(final String level)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				UMGameAgent.startLevel(level);
			}
		});

	}

	public void failLevel(final String level)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				UMGameAgent.failLevel(level);
			}
		});

	}

	public void finishLevel(final String level)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				UMGameAgent.finishLevel(level);
			}
		});

	}

	public void onEventCalculate(final String eventId, final String value)
	{

		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("__ct__", value);
				UMGameAgent.onEvent(mContext, eventId, map);

			}
		});
	}

	/**
	 * keys and vals are parallel: vals needs at least keys.length entries or the posted Runnable
	 * throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
	 */
	public void onEventCalculate(final String eventId, final String[] keys,
			final String[] vals)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < keys.length; i++)
				{
					map.put(keys[i], vals[i]);
				}
				UMGameAgent.onEvent(mContext, eventId, map);

			}
		});
	}

	/**
	 * In both pay overloads the int channelId parameter shadows the static channel string, so the
	 * caller's number is passed, not the channel read from mmiap.xml.
	 */
	public void pay(final double money, final double coin,
			final int channelId)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				UMGameAgent.pay(money, coin, channelId);
			}
		});

	}

	public void pay(final double money, final String item,
			final int number, final double price, final int channelId)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				UMGameAgent.pay(money, item, number, price, channelId);
			}
		});
	}

	public void buy(final String item, final int number, final double price)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				UMGameAgent.buy(item, number, price);
			}
		});

	}

	public void use(final String item, final int number, final double price)
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				UMGameAgent.use(item, number, price);
			}
		});

	}

	public void flushData()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				UMGameAgent.flush(mContext);
			}

		});
	}

	public void callUMengFB()
	{
		getFeedbackAgent().startFeedbackActivity();
	}

	/**
	 * Creates the feedback agent on first use and reuses it afterwards.
	 */
	private FeedbackAgent getFeedbackAgent()
	{
		if (agent == null)
			agent = new FeedbackAgent(this);
		return agent;
	}

	/**
	 * Posts the toast through mHandler, so it may be called from any thread.
	 */
	private void debug(final String message)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Shows a three-button dialog: the positive button tells analytics the process is ending and
	 * then kills it, the neutral one only finishes this activity, and the negative one just closes
	 * the dialog.
	 */
	private void Hook()
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
		adb.setPositiveButton("退出应用", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				MobclickAgent.onKillProcess(MainActivity.this);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		adb.setNeutralButton("后退一下", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				MainActivity.this.finish();
			}
		});
		adb.setNegativeButton("点错了", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		adb.show();

	}

}
