/*
 * Collects a client's name, surname, DNI and email from four text fields and, when the required
 * ones are filled, saves a Client linked to the product and store currently held in Application,
 * then closes the screen. onCreate looks up the fields that click later reads, so click depends on
 * onCreate having run first.
 */
package com.fendatro.android.smartretailpos.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.core.UnitOfWork;
import com.fendatro.android.smartretailpos.entities.Client;

public class ClientActivity extends AppCompatActivity {

    TextView nameText;
    TextView surnameText;
    TextView dniText;
    TextView emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        setTitle(getResources().getString(R.string.client_activity_title) + " - " + Application.STORE_DESCRIPTION);
        nameText = findViewById(R.id.text_name);
        surnameText = findViewById(R.id.text_surname);
        dniText = findViewById(R.id.text_dni);
        emailText = findViewById(R.id.text_email);
    }

    public void click(View v) {
        String nameString = nameText.getText().toString();
        String surnameString = surnameText.getText().toString();
        String dniString = dniText.getText().toString();
        String emailString = emailText.getText().toString();

        // Surname is the only optional field; an empty name, DNI or email shows a toast and
        // nothing is saved.
        if (nameString.isEmpty() || dniString.isEmpty() || emailString.isEmpty()) {
            Toast.makeText(this, R.string.fill_all_client_fields_to_continue, Toast.LENGTH_SHORT).show();
        } else {
            // The client is linked to Application.CURRENT_PRODUCT and Application.STORE_ID as they
            // stand at the moment of saving.
            Client client = new Client(nameString, surnameString, dniString, emailString, Application.CURRENT_PRODUCT, Application.STORE_ID);
            UnitOfWork unitOfWork = new UnitOfWork(this);
            unitOfWork.getClientRepository().save(client);
            Toast.makeText(this, R.string.client_saved_ok, Toast.LENGTH_SHORT).show();
            // After saving, the screen closes itself as if Back had been pressed.
            onBackPressed();
        }
    }
}
