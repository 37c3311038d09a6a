// Stand-in for the Umeng feedback SDK (a service, not rebuilt): logs that the feedback screen opened.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent
{
	public FeedbackAgent(Context context)
	{
	}

	public void startFeedbackActivity()
	{
		Log.i("FeedbackAgent", "feedback screen opened");
	}
}
