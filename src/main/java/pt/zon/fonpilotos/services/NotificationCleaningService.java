package pt.zon.fonpilotos.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Cancels the app's notification (id 1, see NotificationHelper) on the "CLEAN" intent that
 * NotificationHelper.clearNotifications sends; the service stops once the intent is handled.
 */
public class NotificationCleaningService extends IntentService {

    private static final String TAG = NotificationCleaningService.class.getName();

    public NotificationCleaningService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "CLEAN".equals(intent.getAction())) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
    }
}
