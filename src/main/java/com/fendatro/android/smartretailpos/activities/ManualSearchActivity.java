/*
 * Builds a product search either from a free-text name or from three parts (model, color and
 * size), and sends it to one of three result screens. The mode comes from a switch whose state is
 * saved in a private preference file and mirrored in Application.SEARCH_BY_NAME, which click and
 * changeTextDisplay read; onResume reloads it, so the last choice survives restarts. Each accepted
 * query is stored through the query repository and handed to the next screen through a static
 * Application field (CURRENT_NAME, CURRENT_PRODUCT or CURRENT_WILDCARD) rather than through Intent
 * extras.
 */
package com.fendatro.android.smartretailpos.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.core.UnitOfWork;
import com.fendatro.android.smartretailpos.entities.Query;

public class ManualSearchActivity extends AppCompatActivity {

    TextView productModelText;
    TextView colorText;
    TextView sizeText;
    TextView descriptionText;
    Switch viewSwitch;

    SharedPreferences preferences;
    private static final String PREF_MANUAL_SEARCH = "PREF_MANUAL_SEARCH";
    private static final String PREF_SEARCH_NAME = "PREF_SEARCH_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_search);
        setTitle(getResources().getString(R.string.manual_search_activity_title) + " - " + Application.STORE_DESCRIPTION);
        preferences = getSharedPreferences(PREF_MANUAL_SEARCH, MODE_PRIVATE);
        viewSwitch = findViewById(R.id.switch_name);
        productModelText = findViewById(R.id.text_productmodel);
        colorText = findViewById(R.id.text_color);
        sizeText = findViewById(R.id.text_size);
        descriptionText = findViewById(R.id.text_description);

        // Flipping the switch saves the new mode first, because changeTextDisplay reads the mode
        // from Application.SEARCH_BY_NAME.
        viewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                savePreferences();
                changeTextDisplay();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loadPreferences();
        // setChecked fires the listener only when the state actually changes, so changeTextDisplay
        // is called again afterwards to cover the unchanged case.
        viewSwitch.setChecked(Application.SEARCH_BY_NAME);
        this.changeTextDisplay();
    }

    private void loadPreferences() {
        // Name search stays off unless a value has been saved.
        Application.SEARCH_BY_NAME = preferences.getBoolean(PREF_SEARCH_NAME, false);
    }

    private void savePreferences() {
        Application.SEARCH_BY_NAME = viewSwitch.isChecked();
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(PREF_SEARCH_NAME, Application.SEARCH_BY_NAME);
        editor.apply();
    }


    public void click(View v) {
        String queryText = "";
        boolean full = false;
        if (Application.SEARCH_BY_NAME) {
            // Name mode uses the description exactly as typed, without trimming.
            queryText = descriptionText.getText().toString();
        } else {
            String modelString = productModelText.getText().toString().trim();
            String colorString = colorText.getText().toString().trim();
            String sizeString = sizeText.getText().toString().trim();
            // A complete code (9-char model, 3-char color, 3-char size) opens the product directly
            if (modelString.length() == 9 && colorString.length() == 3 && sizeString.length() == 3) {
                // For example, 'AB1234567' plus '001' plus '040' gives the 15-character code
                // 'AB1234567001040'.
                queryText = modelString + colorString + sizeString;
                full = true;
            } else {
                // Empty parts become '-' placeholders joined by dots; for example, model 'AB12',
                // an empty color and size '040' give 'AB12.-.040', which goes to the wildcard
                // screen.
                if (modelString.length() == 0) modelString = "-";
                if (colorString.length() == 0) colorString = "-";
                if (sizeString.length() == 0) sizeString = "-";
                queryText = modelString + "." + colorString + "." + sizeString;
                full = false;
            }
        }
        // '-.-.-' is what three empty parts produce, so it counts as no input; an empty
        // description in name mode is rejected the same way.
        if (queryText.length() == 0 || queryText.equals("-.-.-")) {
            Toast.makeText(this, R.string.fill_a_field_to_continue, Toast.LENGTH_LONG).show();
        } else {
            if (Application.SEARCH_BY_NAME) {
                this.goToStockByNameActivity(queryText);
            } else {
                // Only a complete code opens ProductActivity directly, while partial codes go to
                // the wildcard stock screen.
                if (full) {
                    this.goToProductActivity(queryText);
                } else {
                    this.goToStockByWildcardActivity(queryText);
                }
            }
        }
    }

    private void goToStockByNameActivity(String queryName) {
        UnitOfWork unitOfWork = new UnitOfWork(this);
        Query query = new Query(queryName);
        // The query is saved before the Application field is set and the screen is started, and
        // each of the three navigation methods follows this same order.
        unitOfWork.getQueryRepository().save(query);

        Application.CURRENT_NAME = queryName;
        Intent intent = new Intent(this, StockByNameActivity.class);
        startActivity(intent);
    }

    private void goToProductActivity(String productCode) {
        UnitOfWork unitOfWork = new UnitOfWork(this);
        Query query = new Query(productCode);
        unitOfWork.getQueryRepository().save(query);

        Application.CURRENT_PRODUCT = productCode;
        Intent intent = new Intent(this, ProductActivity.class);
        startActivity(intent);
    }

    private void goToStockByWildcardActivity(String productCode) {
        UnitOfWork unitOfWork = new UnitOfWork(this);
        Query query = new Query(productCode);
        unitOfWork.getQueryRepository().save(query);

        Application.CURRENT_WILDCARD = productCode;
        Intent intent = new Intent(this, StockByWildcardActivity.class);
        startActivity(intent);
    }

    private void changeTextDisplay() {
        // Only one set of inputs is visible at a time: the description in name mode, and the three
        // code parts otherwise.
        if (Application.SEARCH_BY_NAME) {
            productModelText.setVisibility(View.GONE);
            colorText.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            productModelText.setVisibility(View.VISIBLE);
            colorText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.GONE);
        }
    }
}
