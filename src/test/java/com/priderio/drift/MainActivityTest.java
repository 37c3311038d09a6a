/*
 * Tests MainActivity's analytics, device-info, asset, dialog and toast methods under Robolectric
 * by reading the log lines the stubs write. Each test gets a freshly set-up activity from the
 * field initializers. Setup itself logs Umeng calls, so tests that check a sequence count the
 * UMGameAgent lines first and compare only the ones after that count. logged() drains the main
 * looper before reading, so work posted there is included.
 */
package com.priderio.drift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private final ActivityController<MainActivity> controller = Robolectric
			.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();

	/**
	 * Shared with IAPListenerTest: runs every task queued on the main looper, so posted work
	 * happens before assertions.
	 */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> logged(String tag)
	{
		idle();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * Example: if setup logged 3 lines, before is 3 and subList(3, size) keeps only this test's
	 * calls.
	 */
	private List<String> umengAfter(int before)
	{
		List<String> calls = logged("UMGameAgent");
		return calls.subList(before, calls.size());
	}

	@Test
	public void launchStartsUmengWithTheMMChannel()
	{
		assertTrue(logged("UMGameAgent").contains(
				"updateOnlineConfig [YOUR_UMENG_APPKEY, MM_0000000000]"));
		assertTrue(logged("Purchase").contains("setAppInfo YOUR_MM_APPID YOUR_MM_APPKEY"));
	}

	@Test
	public void sessionReachesUmeng()
	{
		int before = logged("UMGameAgent").size();
		// Both paths are expected to reach Umeng the same way: the lifecycle path through the
		// controller, and the activity's public pause() and resume().
		controller.pause().resume();
		activity.pause();
		activity.resume();
		String resume = "onResume [YOUR_UMENG_APPKEY, MM_0000000000]";
		assertEquals(Arrays.asList("onPause []", resume, "onPause []", resume),
				umengAfter(before));
	}

	@Test
	public void deviceAndAppInfo()
	{
		shadowOf((TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800000000");
		assertEquals("13800000000", activity.getPhoneNumber());
		assertEquals(Build.MODEL, activity.getModel());
		assertEquals("1.0", activity.getVersionName());
		assertEquals("MM_0000000000", activity.getMetaData("UMENG_CHANNEL"));
		assertNull(activity.getMetaData("NO_SUCH_KEY"));
		// Expected to be the UMENG_CHANNEL value without its MM_ prefix.
		assertEquals("0000000000", activity.getMMChannelId());
	}

	@Test
	public void textAssets()
	{
		assertEquals("Drift asset text\n", activity.getFromAssets("sample.txt"));
		// A missing asset is expected to give an empty string, not null or an exception.
		assertEquals("", activity.getFromAssets("missing.txt"));
	}

	@Test
	public void onlineConfigAsksForTheChannelKey()
	{
		UMGameAgent.onlineParams.put("k#MM_0000000000", "v");
		// The stub is keyed by the requested key, a # and the channel, so finding v shows the
		// activity builds k#MM_0000000000; an absent key comes back empty.
		assertEquals("v", activity.getConfigParams("k"));
		assertEquals("", activity.getConfigParams("absent"));
	}

	@Test
	public void customEvents()
	{
		int before = logged("UMGameAgent").size();
		activity.onEvent("e");
		activity.onEvent("e", "label");
		activity.onEvent("e", 5);
		// A single calculated value is expected to arrive as a map under __ct__, while the
		// two-array form pairs names with values in order.
		activity.onEventCalculate("e", "7");
		activity.onEventCalculate("e", new String[] { "a", "b" },
				new String[] { "1", "2" });
		assertEquals(Arrays.asList("onEvent [e]", "onEvent [e, label]", "onEvent [e, 5]",
				"onEvent [e, {__ct__=7}]", "onEvent [e, {a=1, b=2}]"), umengAfter(before));
	}

	@Test
	public void levels()
	{
		int before = logged("UMGameAgent").size();
		activity.startLevel("1");
		activity.failLevel("1");
		activity.finishLevel("2");
		assertEquals(Arrays.asList("startLevel [1]", "failLevel [1]", "finishLevel [2]"),
				umengAfter(before));
	}

	@Test
	public void economy()
	{
		int before = logged("UMGameAgent").size();
		activity.pay(6, 60, 21);
		activity.pay(6, "nitro", 2, 3, 21);
		activity.buy("nitro", 1, 60);
		activity.use("nitro", 1, 60);
		// The log shows money, coin and price as doubles, such as 6.0 and 60.0, though ints were
		// passed.
		assertEquals(Arrays.asList("pay [6.0, 60.0, 21]", "pay [6.0, nitro, 2, 3.0, 21]",
				"buy [nitro, 1, 60.0]", "use [nitro, 1, 60.0]"), umengAfter(before));
	}

	@Test
	public void flushSendsNow()
	{
		int before = logged("UMGameAgent").size();
		activity.flushData();
		assertEquals(Arrays.asList("flush []"), umengAfter(before));
	}

	@Test
	public void feedbackScreenOpens()
	{
		activity.callUMengFB();
		assertEquals(Arrays.asList("feedback screen opened"), logged("FeedbackAgent"));
	}

	/**
	 * Calls the private Hook method by reflection and returns the dialog it most recently showed;
	 * each call opens a new dialog, so each button is tested on a fresh one.
	 */
	private AlertDialog hook()
	{
		ReflectionHelpers.callInstanceMethod(activity, "Hook");
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void exitDialogButtons()
	{
		// Negative only dismisses, neutral finishes the activity, and positive reports
		// onKillProcess to Umeng and kills the process, in the order the assertions check.
		hook().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(logged("MobclickAgent").isEmpty());
		hook().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());
		hook().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("onKillProcess"), logged("MobclickAgent"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void debugShowsALongToast()
	{
		ReflectionHelpers.callInstanceMethod(activity, "debug",
				ClassParameter.from(String.class, "hello"));
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
