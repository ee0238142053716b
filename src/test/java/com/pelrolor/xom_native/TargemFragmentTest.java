/*
 * Checks the sign-in flow. The test plays the sign-in screen by delivering a result intent to the
 * activity, and that intent decides the outcome.
 */
package com.pelrolor.xom_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;

public class TargemFragmentTest extends PluginTestBase
{
    @Test
    public void signInSendsItsResultAndKeepsTheAccount()
    {
        OverriddenUnityPlayerActivity activity = launch(null);
        TargemFragment.InitAuthModule();
        // Runs the main looper so the module's setup is finished before Auth is called.
        shadowOf(Looper.getMainLooper()).idle();

        TargemFragment.Auth();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in client used here signs in whichever account the displayName and idToken
        // extras name.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("displayName", "Ann").putExtra("idToken", "token-1"));
        assertEquals(List.of(""), sent("NativeLogicController.OnAuthSuccess"));
        assertEquals("Ann", TargemFragment.GetAccountName());
        assertEquals("token-1", TargemFragment.GetIdToken());

        TargemFragment.Auth();
        signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With no data the client fails with status 12501, which begins the failure message.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertTrue(sent("NativeLogicController.OnAuthFailed").get(0).startsWith("12501 "));
    }
}
