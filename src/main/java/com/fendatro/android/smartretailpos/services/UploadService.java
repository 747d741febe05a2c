package com.fendatro.android.smartretailpos.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.android.smartretailpos.managers.UploadManager;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 */
public class UploadService extends IntentService {

    private static final String ACTION_UPLOAD = "com.fendatro.android.pos.services.action.UPLOAD";
    

    public UploadService() {
        super("UploadService");
    }

    /**
     * Starts this service to perform action Upload. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startUpload(Context context) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction(ACTION_UPLOAD);
        context.startService(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents without this action are ignored.
            if (ACTION_UPLOAD.equals(action)) {
                handleActionUpload();
            }
        }
    }

    /**
     * Handle action Upload in the provided background thread
     *
     */
    private void handleActionUpload() {

        UploadManager uploadManager = new UploadManager(getApplicationContext());
        // Each successful sync starts another upload pass at once. An error or a false return
        // schedules a retry instead.
        if (!uploadManager.uploadClients(new UploadManager.OnSyncBaseListener() {
            @Override
            public void onSyncOk() {
                handleActionUpload();
            }

            @Override
            public void onSyncError(String message) {
                waitToRetry();
            }
        })) {
            waitToRetry();
        }
    }

    /**
     * Waits 10000 ms, which is 10 seconds, before the next upload attempt, on the main looper,
     * which outlives the service.
     */
    private void waitToRetry(){
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                handleActionUpload();
            }
        }, 10000);
    }
}
