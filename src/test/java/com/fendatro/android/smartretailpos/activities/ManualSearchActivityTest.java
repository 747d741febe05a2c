/*
 * Tests of the manual search form. An empty form is refused. A complete model, colour and size
 * opens the product screen with the joined code. A blank colour opens the pattern search with a
 * pattern in the colour's place. The name switch hides the code fields, searches by name and is
 * remembered for the next screen. Each search that opens a screen is saved as a query.
 */
package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ManualSearchActivityTest extends AppTest {

    /**
     * Presses the search control and returns the class name of the screen it opened.
     */
    private static String opened(ManualSearchActivity activity) {
        click(activity, R.string.manual_search_activity_title);
        return started(activity).getComponent().getClassName();
    }

    @Test
    public void aFullCodeOpensTheProductAndAPartOneTheCodeSearch() {
        ManualSearchActivity activity = Robolectric.buildActivity(ManualSearchActivity.class).setup().get();

        click(activity, R.string.manual_search_activity_title);
        assertEquals(activity.getString(R.string.fill_a_field_to_continue), ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));

        // The parts are joined as model, colour and size, with the spaces around " 038 " trimmed:
        // JKT100200 + BLK + 038 gives JKT100200BLK038.
        type(activity, R.id.text_productmodel, "JKT100200");
        type(activity, R.id.text_color, "BLK");
        type(activity, R.id.text_size, " 038 ");
        assertEquals(ProductActivity.class.getName(), opened(activity));
        assertEquals("JKT100200BLK038", Application.CURRENT_PRODUCT);

        // With the colour blank, its place in the code is filled by the text ".-.", giving
        // JKT100200.-.038.
        type(activity, R.id.text_color, "");
        assertEquals(StockByWildcardActivity.class.getName(), opened(activity));
        assertEquals("JKT100200.-.038", Application.CURRENT_WILDCARD);

        // Only the two searches that opened a screen are stored, in order; the refused empty
        // search left no row.
        assertEquals(List.of("JKT100200BLK038", "JKT100200.-.038"), savedQueries());
    }

    @Test
    public void theNameSwitchSearchesByNameAndIsRemembered() {
        ManualSearchActivity activity = Robolectric.buildActivity(ManualSearchActivity.class).setup().get();

        activity.findViewById(R.id.switch_name).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.text_productmodel).getVisibility());
        type(activity, R.id.text_description, "jacket");
        assertEquals(StockByNameActivity.class.getName(), opened(activity));
        assertEquals("jacket", Application.CURRENT_NAME);
        assertEquals(List.of("jacket"), savedQueries());

        // Resetting the static flag shows that the new screen takes the switch state from saved
        // storage, not from this field.
        Application.SEARCH_BY_NAME = false;
        ManualSearchActivity again = Robolectric.buildActivity(ManualSearchActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.switch_name)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.text_description).getVisibility());
    }
}
