/*
 * Permission helpers for the Unity startup flow, built on UnityPlayer.currentActivity.
 * requestPermission always uses request code 0, and the result comes back through the activity's
 * onRequestPermissionsResult. The explanation dialog reports which button was pressed to the
 * AndroidStartup object through UnitySendMessage. Acting on those choices, such as opening the
 * app's settings, is left to the Unity side.
 */
package com.pelrolor.xom_native;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

public class PermissionManager
{
	public static void requestPermission(String permission)
	{
		UnityPlayer.currentActivity.requestPermissions(new String[] {permission}, 0);
	}

	public static boolean hasPermission(String permission)
	{
		return UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean shouldShowRequestPermissionRationale(String permission)
	{
		return UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permission);
	}

	public static void showPermissionExplanation(boolean required, boolean showSettings)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity, android.R.style.Theme_Material_Light_Dialog_Alert)
				.setTitle(R.string.PermissionManager_Explanation_Title)
				.setMessage(R.string.PermissionManager_Explanation_Text);

		// Only one positive button is shown: Settings when the user has to grant the permission
		// from system settings, otherwise Continue.
		if (showSettings)
			builder.setPositiveButton(R.string.PermissionManager_Explanation_Settings, new OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					UnityPlayer.UnitySendMessage("AndroidStartup", "OnExplanationSettings", "");
				}
			});
		else
			builder.setPositiveButton(R.string.PermissionManager_Explanation_Continue, new OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					UnityPlayer.UnitySendMessage("AndroidStartup", "OnExplanationContinue", "");
				}
			});

		// A required permission offers no Exit button, so the user can only go on or go to
		// settings.
		if (!required)
			builder.setNegativeButton(R.string.PermissionManager_Explanation_Exit, new OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					UnityPlayer.UnitySendMessage("AndroidStartup", "OnExplanationExit", "");
				}
			});

		builder.show();
	}

	public static void openApplicationSettings(String packageName)
	{
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI selects which app's details page the settings screen opens.
		intent.setData(Uri.parse("package:" + packageName));
		UnityPlayer.currentActivity.startActivityForResult(intent, 0);
	}
}
