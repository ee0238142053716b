package com.pelrolor.xom_native;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class UnityNotificationManager
{
    public static final String CHANNEL_ID = "default";

    /**
     * Creates the app's one notification channel; channels exist from Android 8 on. Creating it
     * again keeps the existing one.
     */
    public static void CreateNotificationChannel(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
    }
}
