/*
 * Static helpers called from the Unity side, each working on UnityPlayer.currentActivity: they
 * read launch push extras, pack memory usage into one long, track battery temperature, open view
 * intents and run a Play licensing check. The licensing check is asynchronous: PerformLVLCheck
 * stores the checker and callback in static fields, the callback reports the result to the
 * NativeLogicController object through UnitySendMessage, and FinishLVLCheck releases them
 * afterwards. The temperature receiver is registered once and then read on demand.
 */
package com.pelrolor.xom_native;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.unity3d.player.UnityPlayer;

public class NativeLogic
{
	private static final String BASE64_PUBLIC_KEY_LUNAR = "YOUR_LVL_PUBLIC_KEY_LUNAR";
	private static final String BASE64_PUBLIC_KEY_RU = "YOUR_LVL_PUBLIC_KEY_RU";
	private static final String BASE64_PUBLIC_KEY_WORLD = "YOUR_LVL_PUBLIC_KEY_WORLD";
	private static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

	private static LicenseChecker lvlChecker;
	private static LicenseCheckerCallback lvlCheckerCallback;

	public static void SetResumeParameters(String msg, long timeStamp)
	{
		notificationMsg = msg;
		notificationTime = timeStamp;
	}

	public static String GetLaunchPushMsg()
	{
		return UnityPlayer.currentActivity.getIntent().getStringExtra("launchPushMsg");
	}

	public static long GetLaunchPushTime()
	{
		return UnityPlayer.currentActivity.getIntent().getLongExtra("launchPushTime", 0);
	}

	public static void ClearLaunchPush()
	{
		UnityPlayer.currentActivity.getIntent().removeExtra("launchPushMsg");
	}

	/**
	 * One-element array because getProcessMemoryInfo takes an int[] of pids; it is filled lazily
	 * on the first call.
	 */
	private static final int[] myPid = new int[1];
	public static long GetEncodedMemoryUsage()
	{
		if (myPid[0] == 0)
			myPid[0] = Process.myPid();

		ActivityManager actManager = (ActivityManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

		if (actManager == null)
			return 0;

		Debug.MemoryInfo[] data = actManager.getProcessMemoryInfo(myPid);
		if (data == null)
			return 0;

		if (data.length < 1)
			return 0;

		Debug.MemoryInfo memoryInfo = data[0];
		if (memoryInfo == null)
			return 0;

		// Both values are integer-divided from KB to MB before the cast. Total goes in the upper
		// 32 bits and native in the lower 32, so 204800 KB total and 51200 KB native give (200 <<
		// 32) | 50 = 858993459250. A caller splits it with >>> 32 and & 0xFFFFFFFF.
		long encodedUsage = (long)(memoryInfo.getTotalPrivateDirty() / 1024) << (Integer.SIZE * 1); // high bits
		encodedUsage |= (long)(memoryInfo.nativePrivateDirty / 1024) << (Integer.SIZE * 0); // low bits

		return encodedUsage;
	}

	private static class BatteryTemperatureReceiver extends BroadcastReceiver
	{
		/**
		 * Written on the receiver's handler thread and read from the caller's thread, hence
		 * volatile; it stays 0 until the first broadcast arrives.
		 */
		private volatile int lastValue = 0;

		public float GetValue()
		{
			// The battery extra is in tenths of a degree Celsius, so 315 becomes 31.5.
			return lastValue / 10.0f;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.i("NativeLogic", "TEMPERATURE RECEIVED");
			lastValue = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		}
	}

	private static BatteryTemperatureReceiver tempReceiver;
	private static String notificationMsg;
	private static long notificationTime;

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so a value usually arrives right after
	 * registering. Broadcasts are handled on a dedicated HandlerThread rather than the main
	 * thread. The null check makes repeated calls register only once.
	 */
	public static void RegisterTemperatureReceiver()
	{
		if (tempReceiver == null)
		{
			tempReceiver = new BatteryTemperatureReceiver();
			HandlerThread thread = new HandlerThread("xom_battery_receiver");
			thread.start();
			Looper looper = thread.getLooper();
			Handler handler = new Handler(looper);
			UnityPlayer.currentActivity.getApplicationContext().registerReceiver(tempReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), null, handler);
		}
	}

	public static float GetTemperature()
	{
		if (tempReceiver == null)
			return 0.0f;

		return tempReceiver.GetValue();
	}

	public static void PerformLVLCheck()
	{
		PerformLVLCheck(BASE64_PUBLIC_KEY_WORLD);
	}

	public static void PerformLVLCheck_Ru()
	{
		PerformLVLCheck(BASE64_PUBLIC_KEY_RU);
	}

	public static void PerformLVLCheck_Lunar()
	{
		PerformLVLCheck(BASE64_PUBLIC_KEY_LUNAR);
	}

	public static void PerformLVLCheck(String key)
	{
		final String key_final = key;
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				Activity activity = UnityPlayer.currentActivity;
				String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

				lvlCheckerCallback = new CustomLicenseCheckerCallback();
				lvlChecker = new LicenseChecker(activity.getApplicationContext(), new ServerManagedPolicy(activity, new AESObfuscator(SALT, activity.getPackageName(), deviceId)), key_final);
				lvlChecker.checkAccess(lvlCheckerCallback);
			}
		});
	}

	/**
	 * Each outcome is forwarded to a differently named Unity method, passing the library's error
	 * or reason code as a string.
	 */
	private static class CustomLicenseCheckerCallback implements LicenseCheckerCallback
	{
		@Override
		public void allow(int errorCode)
		{
			UnityPlayer.UnitySendMessage("NativeLogicController", "OnLicenseAccepted", Integer.toString(errorCode));
		}

		@Override
		public void dontAllow(int errorCode)
		{
			UnityPlayer.UnitySendMessage("NativeLogicController", "OnLicenseDenied", Integer.toString(errorCode));
		}

		@Override
		public void applicationError(int errorCode)
		{
			UnityPlayer.UnitySendMessage("NativeLogicController", "OnLicenceCheckError", Integer.toString(errorCode));
		}
	}

	/**
	 * Unbinds the checker and drops both references. A second call finds lvlChecker null and only
	 * clears the callback.
	 */
	public static void FinishLVLCheck()
	{
		if (lvlChecker != null)
		{
			lvlChecker.onDestroy();
			lvlChecker = null;
		}

		lvlCheckerCallback = null;
	}

	/**
	 * Returns false instead of throwing when the intent cannot be started, for example when no
	 * installed app handles the URI.
	 */
	public static boolean StartActionViewIntent(String uriString)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
			UnityPlayer.currentActivity.startActivity(intent);
			return true;
		}
		catch (Exception ex)
		{ }
		return false;
	}
}
