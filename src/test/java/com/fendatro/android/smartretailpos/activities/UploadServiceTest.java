/*
 * Checks the client upload that MainActivity starts. New clients go out in batches of fifty,
 * clients already sent are not sent again, and a failed pass leaves the sent marker at 0 and is
 * retried. Robolectric only records started services, so runUpload builds and starts UploadService
 * from the recorded intent. lastSent reads the marker the service is expected to advance, and
 * settle or waitFor gives its background work time to finish.
 */
package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.core.UnitOfWork;
import com.fendatro.android.smartretailpos.entities.Client;
import com.fendatro.android.smartretailpos.repositories.ClientRepository;
import com.fendatro.android.smartretailpos.services.UploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class UploadServiceTest extends AppTest {

    private void saveClients(int count) {
        ClientRepository clients = new UnitOfWork(context).getClientRepository();
        for (int i = 1; i <= count; i++) {
            // Every client names product JKT100200BLK038 and store 2, which the first uploaded
            // JSON object is checked against.
            clients.save(new Client("Name" + i, "Surname" + i, "DNI" + i, i + "@mail.test", "JKT100200BLK038", 2));
        }
    }

    private long lastSent() {
        // Gives 0 when nothing was written; the tests expect it to reach the number of clients
        // saved, e.g. 55, once all are sent.
        return context.getSharedPreferences("SYNC_PREFS", Context.MODE_PRIVATE).getLong("PREF_LAST_SYNC_CLIENT", 0);
    }

    /** Runs the upload that MainActivity started. */
    private static ServiceController<UploadService> runUpload(MainActivity main) {
        Intent intent = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), intent.getComponent().getClassName());
        // create runs onCreate, then startCommand(0, 1) runs onStartCommand with no flags and
        // start id 1.
        return Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
    }

    private static void settle() throws InterruptedException {
        // Real time for background work, then the queued main-looper tasks. It is used where the
        // test checks that nothing more happened, so there is no condition to wait for.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newCustomersAreSentInBatchesOfFiftyOnce() throws Exception {
        saveClients(55);

        runUpload(startApp());
        waitFor(() -> lastSent() == 55);
        assertEquals(2, backend.uploads.size());
        assertEquals(50, backend.uploads.get(0).size());
        assertEquals(5, backend.uploads.get(1).size());
        JSONObject first = new JSONObject(backend.uploads.get(0).get(0));
        assertEquals("Name1", first.getString("Name"));
        assertEquals("DNI1", first.getString("DNI"));
        assertEquals("JKT100200BLK038", first.getString("Product"));
        assertEquals(2, first.getLong("StoreId"));
        assertTrue(first.getString("Date").matches("\\d{14}"));

        // A second start with the same 55 clients must add no batch.
        runUpload(startApp());
        settle();
        assertEquals(2, backend.uploads.size());
    }

    @Test
    public void withTheBackEndDownNothingIsMarkedSentAndItRetries() throws Exception {
        saveClients(1);

        runUpload(startApp(DEAD_URL));
        settle();
        assertTrue(backend.uploads.isEmpty());
        assertEquals(0, lastSent());

        Application.BASE_URL = backend.url();
        // Advances the main looper's clock ten seconds so that a retry due within that time runs,
        // now against the live back-end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> lastSent() == 1);
        assertEquals(1, backend.uploads.size());
    }

    @Test
    public void aCustomerSavedAfterAnEmptyPassIsSentOnceTheServiceStopped() throws Exception {
        ServiceController<UploadService> upload = runUpload(startApp());
        settle();
        upload.destroy();
        saveClients(1);

        // The client is expected to go out in a pass that is still due on the looper after the
        // service was destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(() -> lastSent() == 1);
        assertEquals(1, backend.uploads.size());
    }
}
