/*
 * Tests of the licence screen. An empty key is refused before any request: a snackbar appears and
 * the controls stay enabled. A key the server refuses disables the button while the request runs
 * and leaves no valid licence and no next screen. A saved licence skips the screen, sets the
 * back-end URL and opens log-in.
 */
package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.managers.LicenseManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LicenseActivityTest extends AppTest {

    /**
     * Returns null while no snackbar is showing, so waitFor can poll it without the text lookup
     * failing.
     */
    private static String snackbar(LicenseActivity activity) {
        View view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    @Test
    public void anEmptyKeyAsksForOne() {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        View button = activity.findViewById(R.id.button_activate);

        button.performClick();
        waitFor(() -> snackbar(activity) != null);

        assertEquals(activity.getString(R.string.error_complete_license), snackbar(activity));
        assertTrue(button.isEnabled());
        assertTrue(activity.findViewById(R.id.edit_plan).isEnabled());
    }

    @Test
    public void theLicenceServerRefusesTheKey() {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        View button = activity.findViewById(R.id.button_activate);

        type(activity, R.id.edit_plan, "ABCD-1234");
        button.performClick();
        // Checked right after the click, because the button stays disabled until the server's
        // answer reaches the main looper.
        assertFalse(button.isEnabled());
        waitFor(() -> snackbar(activity) != null);

        assertEquals(activity.getString(R.string.license_error_unauthorized), snackbar(activity));
        assertTrue(button.isEnabled());
        assertFalse(new LicenseManager(activity).isValid());
        // started returns null, so no screen of the app's own was opened after the refusal.
        assertNull(started(activity));
    }

    @Test
    public void aSavedLicenceGoesOnToLogin() {
        saveLicence();

        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();

        next(activity, LoginActivity.class);
        // BASE_URL comes from the saved PREF_BASE_URL, which saveLicence set to the test
        // back-end's URL.
        assertEquals(backend.url(), Application.BASE_URL);
        assertTrue(activity.isFinishing());
    }
}
