/*
 * Checks PermissionManager's requests, permission queries, explanation dialog and settings link
 * against Robolectric's activity, application and dialog shadows. Each result reaches the game as
 * a message to AndroidStartup with an empty argument, read back from the UnitySendMessage log.
 */
package com.pelrolor.xom_native;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionManagerTest extends PluginTestBase
{
    @Test
    public void requestedPermissionsResultComesBackThroughTheActivity()
    {
        OverriddenUnityPlayerActivity activity = launch(null);

        PermissionManager.requestPermission(CAMERA);
        // Robolectric records the request instead of asking a user. Its code and permissions are
        // handed back below as Android would hand them.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(CAMERA), List.of(request.requestedPermissions));

        // The result is delivered straight to the activity, which is expected to pass it on. One
        // granted entry gives OnAllowed.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(""), sent("AndroidStartup.OnAllowed"));
        // A cancelled request gives an empty result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertEquals(List.of(""), sent("AndroidStartup.OnDenied"));
    }

    @Test
    public void permissionStateComesFromAndroid()
    {
        OverriddenUnityPlayerActivity activity = launch(null);

        // Robolectric grants nothing and reports no rationale until it is told to.
        assertFalse(PermissionManager.hasPermission(CAMERA));
        assertFalse(PermissionManager.shouldShowRequestPermissionRationale(CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertTrue(PermissionManager.hasPermission(CAMERA));
        assertTrue(PermissionManager.shouldShowRequestPermissionRationale(CAMERA));
    }

    @Test
    public void explanationShowsTheStringsAndTheButtonsAskedFor()
    {
        OverriddenUnityPlayerActivity activity = launch(null);

        // The optional case with the settings button shown: the positive button is Settings and
        // the negative one is Exit.
        AlertDialog optional = explain(false, true);
        assertEquals(activity.getString(R.string.PermissionManager_Explanation_Title), shadowOf(optional).getTitle().toString());
        assertEquals(activity.getString(R.string.PermissionManager_Explanation_Text), shadowOf(optional).getMessage().toString());
        assertEquals(activity.getString(R.string.PermissionManager_Explanation_Settings), optional.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.PermissionManager_Explanation_Exit), click(optional, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(List.of(""), sent("AndroidStartup.OnExplanationExit"));
        // A new dialog is shown for the settings click, because the first one has already been
        // answered.
        click(explain(false, true), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(""), sent("AndroidStartup.OnExplanationSettings"));

        AlertDialog required = explain(true, false);
        // When the permission is required, no exit button is offered and the positive button reads
        // Continue.
        assertEquals(View.GONE, required.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(activity.getString(R.string.PermissionManager_Explanation_Continue), click(required, DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of(""), sent("AndroidStartup.OnExplanationContinue"));
    }

    @Test
    public void applicationSettingsOpenForThePackage()
    {
        OverriddenUnityPlayerActivity activity = launch(null);

        PermissionManager.openApplicationSettings("com.example.game");
        // The settings screen is opened for a result, so it is read from the for-result record
        // rather than from getNextStartedActivity.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data is the package: scheme followed by the name passed in, not the test app's own
        // package.
        assertEquals("package:com.example.game", started.getDataString());
    }

    private static AlertDialog explain(boolean required, boolean showSettings)
    {
        PermissionManager.showPermissionExplanation(required, showSettings);
        // getLatestAlertDialog gives the most recently shown dialog, which is the one just
        // requested.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the shown button and returns its text. */
    private static String click(AlertDialog dialog, int button)
    {
        // A hidden button can still be clicked in code, so its visibility is checked first.
        assertEquals(View.VISIBLE, dialog.getButton(button).getVisibility());
        dialog.getButton(button).performClick();
        // Runs whatever the click posted to the main looper before the messages are read.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getButton(button).getText().toString();
    }
}
