package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.helpers.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.BackendStub;

/**
 * Runs the app under Robolectric against the back-end and shop stand-in, which listens on the
 * port that license_url names. Tests begin behind the licence: they write it as a licensed device has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static BackendStub backend;
    static final String DEAD_URL = "http://localhost:1";

    protected Context context;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) backend = new BackendStub(8080).start();
        backend.uploads.clear();
        context = RuntimeEnvironment.getApplication();
        // the app's state is static and would outlive a test
        Application.BASE_URL = "";
        Application.CURRENT_PRODUCT = "";
        Application.CURRENT_NAME = "";
        Application.CURRENT_WILDCARD = "";
        Application.STORES = new ArrayList<>();
        Application.STORE_ID = -1;
        Application.STORE_DESCRIPTION = "";
        Application.SEARCH_BY_NAME = false;
        Application.MAGENTO_URL = backend.url();
        Application.MAGENTO_TOKEN = null;
    }

    @After
    public void closeDatabase() {
        OpenHelperManager.setHelper(null);
    }

    /** The licence as a licensed device has it saved: a client id and the back-end's URL. */
    protected void saveLicence() {
        context.getSharedPreferences("LICENSE_PREFS", Context.MODE_PRIVATE).edit()
                .putInt("PREF_CLIENT_ID", 1).putString("PREF_BASE_URL", backend.url()).commit();
    }

    /** From the launcher, licensed and logged in as "ana", on to MainActivity; then the back-end is at baseUrl. */
    protected MainActivity startApp(String baseUrl) {
        saveLicence();
        LoginActivity login = next(Robolectric.buildActivity(LicenseActivity.class).setup().get(), LoginActivity.class);
        type(login, R.id.edit_username, "ana");
        type(login, R.id.edit_password, "secret");
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Application.BASE_URL = baseUrl;
        return next(login, MainActivity.class);
    }

    protected MainActivity startApp() {
        MainActivity main = startApp(backend.url());
        waitFor(() -> !Application.STORES.isEmpty());
        return main;
    }

    /** Idles the main looper until done, as Volley posts its answers there. */
    protected static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen of the app's own that `from` started (MainActivity also asks for the camera). */
    protected static Intent started(Activity from) {
        Intent intent;
        do intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Starts the activity that `from` started, which must be of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the screen and returns the toast it shows as it leaves. */
    protected static String toastOf(Class<? extends Activity> type) {
        ShadowToast.reset();
        Activity activity = Robolectric.buildActivity(type).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list a screen shows once its answer came. */
    protected static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the control whose text is the given string, as a user does. */
    protected static void click(Activity activity, int textId) {
        ArrayList<View> views = new ArrayList<>();
        String label = activity.getString(textId);
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(label)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no control " + label);
    }

    protected List<String> savedQueries() {
        List<String> texts = new ArrayList<>();
        try (Cursor cursor = OpenHelperManager.getHelper(context, DatabaseHelper.class)
                .getReadableDatabase().rawQuery("SELECT text FROM `query` ORDER BY id", null)) {
            while (cursor.moveToNext()) texts.add(cursor.getString(0));
        }
        return texts;
    }
}
