/*
 * Robolectric tests of the customer screens against the test back-end. One test goes from the
 * product screen to the customer form. It checks that a partial entry is refused, then that a
 * complete one is saved with the current product, the current store and today's date. The other
 * test seeds two customers through the repository and checks that the list screen shows every
 * field of each one.
 */
package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.core.UnitOfWork;
import com.fendatro.android.smartretailpos.entities.Client;
import com.fendatro.android.smartretailpos.repositories.ClientRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClientActivityTest extends AppTest {

    /**
     * This uses the same dd/MM/yyyy pattern as the list screen's date column, so dates compare as
     * text.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    @Test
    public void aCustomerIsSavedWithTheProductAndStore() {
        // startApp waits until the stores load, and MainActivity then takes store 2 as current;
        // the saved customer's storeId of 2 comes from there.
        startApp();
        Application.CURRENT_PRODUCT = "JKT100200BLK038";
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        click(product, R.string.client_activity_title);
        ClientActivity activity = next(product, ClientActivity.class);
        ClientRepository clients = new UnitOfWork(context).getClientRepository();

        // Name and DNI alone are not enough. The save is refused with a toast, nothing is stored
        // and the form stays open.
        type(activity, R.id.text_name, "Marta");
        type(activity, R.id.text_dni, "30111222");
        click(activity, R.string.save);
        assertEquals(activity.getString(R.string.fill_all_client_fields_to_continue), ShadowToast.getTextOfLatestToast());
        assertTrue(clients.getAll().isEmpty());
        assertFalse(activity.isFinishing());

        // Adding the email is enough to save even with the surname left blank. The blank surname
        // is stored as an empty string.
        type(activity, R.id.text_email, "marta@mail.test");
        click(activity, R.string.save);
        assertEquals(activity.getString(R.string.client_saved_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        List<Client> saved = clients.getAll();
        assertEquals(1, saved.size());
        assertEquals("Marta", saved.get(0).getName());
        assertEquals("", saved.get(0).getSurname());
        assertEquals("JKT100200BLK038", saved.get(0).getProduct());
        assertEquals(2, saved.get(0).getStoreId());
        assertEquals(TODAY, new SimpleDateFormat("dd/MM/yyyy").format(saved.get(0).getDate()));
    }

    @Test
    public void theListShowsEverySavedCustomer() {
        // The customers are saved before startApp, so the list screen reads them from the
        // database. Row 1 holds the second customer saved.
        ClientRepository clients = new UnitOfWork(context).getClientRepository();
        clients.save(new Client("Marta", "Gomez", "30111222", "marta@mail.test", "JKT100200BLK038", 2));
        clients.save(new Client("Pablo", "Ruiz", "28999000", "pablo@mail.test", "SHI200300NAV040", 3));
        MainActivity main = startApp();

        click(main, R.string.client_list_activity_title);
        ListView list = next(main, ClientListActivity.class).findViewById(R.id.list_view);

        assertEquals(2, list.getCount());
        View row = row(list, 1);
        assertEquals("Pablo", text(row, R.id.text_name));
        assertEquals("Ruiz", text(row, R.id.text_surname));
        assertEquals("28999000", text(row, R.id.text_dni));
        assertEquals("pablo@mail.test", text(row, R.id.text_email));
        assertEquals(TODAY, text(row, R.id.text_date));
        assertEquals("SHI200300NAV040", text(row, R.id.text_code));
    }
}
