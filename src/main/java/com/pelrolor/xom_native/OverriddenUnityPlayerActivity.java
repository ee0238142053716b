/*
 * Unity player activity that adds lifecycle hooks on top of the messaging activity it extends. It
 * runs an ANR detector while the activity is visible, records its creation time and creates the
 * notification channel. It also turns the permission result and volume-key long presses into
 * UnitySendMessage calls. The detector is static, so every instance of the activity shares it.
 */
package com.pelrolor.xom_native;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class OverriddenUnityPlayerActivity extends MessagingUnityPlayerActivity {
  private static final AnrDetector anrDetector;

  static {
    // When the detector reports a stall, the message is sent to analytics together with the check
    // job's period and maximum main-thread delay.
    anrDetector = new AnrDetector(message -> TgAnalytics.sendAppNotResponding(
        message,
        AnrCheckJob.checkPeriod,
        AnrCheckJob.maxMainThreadDelay));
  }

  public long startupTimestamp = 0;

  @Override
  protected void onStart() {
    super.onStart();
    anrDetector.start();
  }

  @Override
  protected void onStop() {
    super.onStop();
    anrDetector.stop();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    anrDetector.start();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Startup time in whole seconds, captured before super.onCreate.
    startupTimestamp = System.currentTimeMillis() / 1000;

    super.onCreate(savedInstanceState);

    UnityNotificationManager.CreateNotificationChannel(getApplicationContext());
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode)
    {
      // Request code 0 is the one PermissionManager.requestPermission uses. Only the first result
      // is checked because that call asks for a single permission; an empty result array counts as
      // denied.
      case 0:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          UnityPlayer.UnitySendMessage("AndroidStartup", "OnAllowed", "");
        } else {
          UnityPlayer.UnitySendMessage("AndroidStartup", "OnDenied", "");
        }
        break;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    int action = event.getAction();
    int keyCode = event.getKeyCode();

    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        if (action == KeyEvent.ACTION_DOWN && event.isLongPress())
          UnityPlayer.UnitySendMessage("Core", "OnVolumeUpLong", "");
        break;

      case KeyEvent.KEYCODE_VOLUME_DOWN:
        if (action == KeyEvent.ACTION_DOWN && event.isLongPress())
          UnityPlayer.UnitySendMessage("Core", "OnVolumeDownLong", "");
        break;
    }

    // Long presses are reported to Unity, but the event still reaches the default handling, so the
    // volume changes as usual.
    return super.dispatchKeyEvent(event);
  }
}
