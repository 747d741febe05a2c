/*
 * Log-in tests that point the app at a back-end URL, fill in the credentials and press log in. The
 * right credentials store a user token, the user name and an OK sync status, then open the main
 * screen, and the next log-in screen goes straight on. A wrong password shows the unauthorized
 * snackbar and stores no token. An unreachable back-end shows the error snackbar and records an
 * error sync status.
 */
package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.managers.AccountManager;
import com.fendatro.android.smartretailpos.managers.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    /**
     * BASE_URL is set before the activity is built so the log-in request goes to the chosen
     * back-end. The click only starts the request; callers must wait for its answer.
     */
    private LoginActivity logIn(String baseUrl, String user, String password) {
        Application.BASE_URL = baseUrl;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.edit_username, user);
        type(activity, R.id.edit_password, password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    private static String snackbar(LoginActivity activity) {
        // Waits for the snackbar view to appear, since the answer is posted to the main looper
        // some time after the click.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    /** The name's space must be encoded in the URL; the password hashes to bytes under 0x10, which the MD5 text must pad. */
    @Test
    public void theRightPasswordOpensTheMainScreen() {
        LoginActivity activity = logIn(backend.url(), "luis perez", "clave");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        next(activity, MainActivity.class);
        assertNotNull(new AccountManager(context).getUserToken());
        assertEquals("luis perez", Application.USER_NAME);
        assertEquals(DownloadManager.SYNC_STATUS_OK, new DownloadManager(context).getSyncStatus());

        // the next start skips the log-in screen
        next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void aWrongPasswordIsUnauthorized() {
        LoginActivity activity = logIn(backend.url(), "ana", "wrong");

        assertEquals(activity.getString(R.string.sync_user_unauthorized), snackbar(activity));
        // No screen of the app's own is started, and no token is kept after a refusal.
        assertNull(started(activity));
        assertNull(new AccountManager(context).getUserToken());
    }

    @Test
    public void anUnreachableBackEndIsAnError() {
        // DEAD_URL points at port 1 on localhost, where nothing answers, so the request fails
        // without an HTTP status.
        LoginActivity activity = logIn(DEAD_URL, "ana", "secret");

        assertEquals(activity.getString(R.string.sync_user_error), snackbar(activity));
        assertEquals(DownloadManager.SYNC_STATUS_ERROR, new DownloadManager(context).getSyncStatus());
    }
}
