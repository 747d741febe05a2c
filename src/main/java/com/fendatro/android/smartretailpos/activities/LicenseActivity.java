/*
 * Acts as the entry screen that checks the stored license through LicenseManager. If the license
 * is valid, it copies the base URL into Application.BASE_URL and moves straight on to
 * LoginActivity. Otherwise it waits for a plan typed by the user, passes it to
 * LicenseManager.validate, and reacts to the success or error callback.
 */
package com.fendatro.android.smartretailpos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.managers.LicenseManager;

public class LicenseActivity extends AppCompatActivity {

    LicenseManager licenseManager;
    private EditText planText;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        this.licenseManager = new LicenseManager(this);
        planText = findViewById(R.id.edit_plan);
        button = findViewById(R.id.button_activate);

        // A valid license skips the form entirely, and the click listener is installed only when
        // activation is still needed.
        if (licenseManager.isValid()) {
            this.goToLoginActivity();
        } else {
            setActivateButtonClick();
        }
    }

    private void goToLoginActivity() {
        // BASE_URL is set before LoginActivity is started, and finish removes this screen so Back
        // does not return to it.
        Application.BASE_URL = this.licenseManager.getBaseUrl();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void setActivateButtonClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls are disabled while a request is pending so the plan cannot be
                // submitted twice; each path that does not leave the screen turns them back on.
                button.setEnabled(false);
                planText.setEnabled(false);
                String plan = planText.getText().toString();
                if (plan.isEmpty()) {
                    Snackbar.make(findViewById(R.id.main_layout), getResources().getText(R.string.error_complete_license), Snackbar.LENGTH_LONG).show();
                    button.setEnabled(true);
                    planText.setEnabled(true);
                } else {
                    licenseManager.validate(plan, new LicenseManager.OnLicenseResponseListener() {
                        @Override
                        public void onLicenseOk() {
                            goToLoginActivity();
                        }

                        @Override
                        public void onLicenseError(String errorMsg) {
                            // The message comes from LicenseManager and is shown unchanged in the
                            // snackbar.
                            Snackbar.make(findViewById(R.id.main_layout), errorMsg, Snackbar.LENGTH_LONG).show();
                            button.setEnabled(true);
                            planText.setEnabled(true);
                        }
                    });
                }
            }
        });
    }
}
