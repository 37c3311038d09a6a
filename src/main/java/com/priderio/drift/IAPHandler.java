/*
 * Handler that runs its messages on the given activity's main looper.
 */
package com.priderio.drift;

import android.app.Activity;
import android.os.Handler;

/**
 * 计费结果消息处理类
 * */
public class IAPHandler extends Handler
{
	public IAPHandler(Activity activity)
	{
		super(activity.getMainLooper());
	}
}
