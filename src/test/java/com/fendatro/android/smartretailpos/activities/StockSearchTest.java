/*
 * Runs the stock searches by name and by code pattern against the test back-end. It checks the
 * listed rows, that tapping a row opens that product, and the no-stock and not-found messages.
 * CURRENT_NAME, CURRENT_WILDCARD and BASE_URL are static fields on Application, so each is set
 * before the screen that searches is built.
 */
package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StockSearchTest extends AppTest {

    private static long volleyThreads() {
        // Volley's request queue runs its network work on NetworkDispatcher threads, so this
        // counts the live threads of every started queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void byNameListsTheMatchesAndOpensOne() {
        startApp();
        // Taken after startApp, so the app's own queue is already counted. A search that started a
        // queue of its own would raise the count checked at the end.
        long threads = volleyThreads();
        Application.CURRENT_NAME = "Leather jacket";
        StockByNameActivity activity = Robolectric.buildActivity(StockByNameActivity.class).setup().get();

        ListView list = list(activity);
        assertEquals(3, list.getCount());
        assertEquals("LEATHER JACKET", text(row(list, 0), R.id.text_productmodel_description));
        assertEquals("5", text(row(list, 0), R.id.text_stock));
        // Position 2 is the third row, which the test expects to be JKT100200RED038.
        shadowOf(list).performItemClick(2);
        next(activity, ProductActivity.class);
        assertEquals("JKT100200RED038", Application.CURRENT_PRODUCT);

        Application.CURRENT_NAME = "sweater";
        assertEquals(activity.getString(R.string.stock_by_name_no_stock), toastOf(StockByNameActivity.class));
        // The name stays "sweater", so the only change from the previous search is the unreachable
        // back-end. That change is expected to turn the no-stock message into not-found.
        Application.BASE_URL = DEAD_URL;
        assertEquals(activity.getString(R.string.stock_by_name_not_found), toastOf(StockByNameActivity.class));
        // the searches share the app's request queue and its threads
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void byCodePatternListsTheMatchesAndOpensOne() {
        startApp();
        // Pattern parts are MODEL.COLOR.SIZE, with "-" leaving a part open. This one asks for
        // every code whose size part starts with 040.
        Application.CURRENT_WILDCARD = "-.-.040";
        StockByWildcardActivity activity = Robolectric.buildActivity(StockByWildcardActivity.class).setup().get();

        ListView list = list(activity);
        assertEquals(3, list.getCount());
        assertEquals("DENIM JACKET", text(row(list, 1), R.id.text_productmodel_description));
        assertEquals("BLUE", text(row(list, 1), R.id.text_color));
        shadowOf(list).performItemClick(1);
        next(activity, ProductActivity.class);
        assertEquals("JKT300400BLU040", Application.CURRENT_PRODUCT);

        Application.CURRENT_WILDCARD = "JKT100200.-.999";
        assertEquals(activity.getString(R.string.stock_by_wildcard_no_stock), toastOf(StockByWildcardActivity.class));
        Application.BASE_URL = DEAD_URL;
        assertEquals(activity.getString(R.string.stock_by_wildcard_not_found), toastOf(StockByWildcardActivity.class));
    }
}
