/*
 * Shared base for the download and upload managers. It owns an account manager, the "SYNC_PREFS"
 * preferences and a UnitOfWork, and hands out one Volley queue for the whole process. Subclasses
 * pass every request through prepareRequest before queuing it. That gives each request the shared
 * tag that cancelQueue cancels by, and the retry policy from the overridable getters.
 */
package com.fendatro.android.smartretailpos.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fendatro.android.smartretailpos.core.UnitOfWork;

import java.util.HashSet;

public class BaseSyncManager {

    protected static final String PREFS_NAME = "SYNC_PREFS";
    protected static final Object QUEUE_TAG = "SYNC_QUEUE_TAG";
    protected static int CONNECTION_RETRY_MS = 30000;
    /**
     * With these values a request that gets no answer within 30000 ms fails once and is not
     * resent. The multiplier of 1 would only stretch the timeout if retries were allowed.
     */
    protected static int CONNECTION_MAX_RETRIES = 0; // No more retries
    protected static int CONNECTION_BACKOFF_MULT = 1;

    protected final Context context;

    protected final AccountManager accountManager;
    protected final SharedPreferences preferences;
    protected final UnitOfWork unitOfWork;

    protected boolean requestCancel = false;

    protected int progressMax = 0;
    protected int progressCompleted = 0;

    protected final HashSet<String> urlsCompleted = new HashSet<>();

    /** One queue for the whole app: each queue keeps its own dispatcher threads running. */
    private static RequestQueue queue;

    public BaseSyncManager(Context context) {
        this.context = context;

        accountManager = new AccountManager(context);
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        unitOfWork = new UnitOfWork(context);
    }

    protected int getConnectionRetryMs() {
        return CONNECTION_RETRY_MS;
    }

    protected int getConnectionMaxRetries() {
        return CONNECTION_MAX_RETRIES;
    }

    protected int getConnectionBackoffMult() {
        return CONNECTION_BACKOFF_MULT;
    }

    /**
     * The queue is created lazily under the class lock, so two threads calling at the same time
     * cannot build two queues. It is built from the application context, so the static field does
     * not hold on to an activity.
     */
    protected RequestQueue getQueue() {
        synchronized (BaseSyncManager.class) {
            if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
            return queue;
        }
    }

    /**
     * Cancelling by tag drops only requests that went through prepareRequest. The flag then
     * records that a cancel was asked for.
     */
    protected void cancelQueue(RequestQueue queue) {
        queue.cancelAll(QUEUE_TAG);
        requestCancel = true;
    }

    protected Request prepareRequest(Request request) {
        // Always set the tag so we can cancel every request when needed
        request.setTag(QUEUE_TAG);

        int retryMs = getConnectionRetryMs();
        int maxRetries = getConnectionMaxRetries();
        int backoffMult = getConnectionBackoffMult();

        request.setRetryPolicy(new DefaultRetryPolicy(retryMs, maxRetries, backoffMult));
        return request;
    }

    /**
     * Returns 0 unless both counters are nonzero, and otherwise the raw completed count, not a
     * percentage. For example, progressMax 10 and progressCompleted 4 return 4.
     */
    protected int getProgress() {
        if (progressMax == 0 || progressCompleted == 0) return 0;
        return progressCompleted;
    }

}
