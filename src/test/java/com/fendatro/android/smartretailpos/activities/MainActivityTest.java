/*
 * Tests of the main screen after log-in. Stores are fetched and the first shop becomes current and
 * saved. A saved store is kept only while the list still has it. A store picked from the dialog is
 * shown and saved. A failed store load blocks picking and searching with toasts. Logging out
 * clears the token and returns to log-in.
 */
package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.managers.AccountManager;
import com.fendatro.android.smartretailpos.managers.StoreManager;
import com.fendatro.android.smartretailpos.services.UploadService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Reads the current-store label through the window's decor view.
     */
    private static String currentStore(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.text_current_store);
    }

    @Test
    public void theStoresAreLoadedAndTheFirstShopTaken() {
        MainActivity activity = startApp();

        // store 1 is the warehouse, not a shop
        assertEquals(3, Application.STORES.size());
        // Three stores are listed, yet the store taken is UNICENTER with id 2, the first shop.
        waitFor(() -> currentStore(activity).equals("UNICENTER"));
        assertEquals(2, Application.STORE_ID);
        // loadStore reads back what MainActivity saved, which proves the choice was stored and not
        // only shown.
        new StoreManager(context).loadStore();
        assertEquals("UNICENTER", Application.STORE_DESCRIPTION);
        // Opening the main screen also starts UploadService.
        assertEquals(UploadService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aSavedStoreIsKeptWhileListed() {
        // Store 3 is still listed, so it is kept. The label shows the list's current name, ALTO
        // PALERMO, not the saved "OLD NAME".
        new StoreManager(context).saveStore(3, "OLD NAME");
        MainActivity kept = startApp();
        waitFor(() -> currentStore(kept).equals("ALTO PALERMO"));

        // Store 9 is not in the list, so the first shop, UNICENTER, replaces it.
        new StoreManager(context).saveStore(9, "CLOSED");
        MainActivity replaced = startApp();
        waitFor(() -> currentStore(replaced).equals("UNICENTER"));
    }

    @Test
    public void aPickedStoreIsSavedAndShown() {
        MainActivity activity = startApp();

        click(activity, R.string.store_select);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter stores = dialog.getListView().getAdapter();
        // The dialog lists the stores by their toString, the description, in the back-end's order.
        // Position 1 is ALTO PALERMO, whose id is 3.
        assertEquals("UNICENTER", stores.getItem(0).toString());
        assertEquals("ALTO PALERMO", stores.getItem(1).toString());
        assertEquals("ONLINE SHOP", stores.getItem(2).toString());
        shadowOf(dialog.getListView()).performItemClick(1);

        waitFor(() -> currentStore(activity).equals("ALTO PALERMO"));
        new StoreManager(context).loadStore();
        assertEquals(3, Application.STORE_ID);
    }

    @Test
    public void withoutStoresTheUserIsAskedToWait() {
        // With DEAD_URL the store request fails and STORES stays empty; startApp(String) does not
        // wait for stores.
        MainActivity activity = startApp(DEAD_URL);
        waitFor(() -> activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.select_current_store), currentStore(activity));

        // Both the store picker and the search refuse to go on without a current store, each with
        // its own toast, and no screen is started.
        click(activity, R.string.store_select);
        assertEquals(activity.getString(R.string.wait_for_stores_to_load), ShadowToast.getTextOfLatestToast());
        click(activity, R.string.search_product_activity_title);
        assertEquals(activity.getString(R.string.select_store_message), ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
    }

    @Test
    public void logOutResetsTheAccount() {
        MainActivity activity = startApp();

        // Exit asks for confirmation, and the positive button logs out and finishes the activity.
        shadowOf(activity).clickMenuItem(R.id.item_exit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        next(activity, LoginActivity.class);
        assertNull(new AccountManager(context).getUserToken());
    }
}
