/*
 * Decides at start whether a login is needed: a stored user token, together with a sync status
 * that is neither error nor ongoing, sends the user straight to MainActivity. Otherwise the login
 * button asks DownloadManager for a user token, using the username and an MD5 digest of the
 * password. A spinner is shown while the request runs, and the screen then either moves on or
 * shows the error in a snackbar.
 */
package com.fendatro.android.smartretailpos.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.helpers.DialogsHelper;
import com.fendatro.android.smartretailpos.helpers.SecurityHelper;
import com.fendatro.android.smartretailpos.managers.AccountManager;
import com.fendatro.android.smartretailpos.managers.DownloadManager;

public class LoginActivity extends AppCompatActivity {

    private EditText usernameText;
    private EditText passwordText;
    private Button button;
    protected DownloadManager downloadManager;
    /**
     * Kept in a field so the callbacks, which run after onClick has returned, can dismiss the
     * spinner.
     */
    protected ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameText = findViewById(R.id.edit_username);
        passwordText = findViewById(R.id.edit_password);
        button = findViewById(R.id.button_login);
        downloadManager = new DownloadManager(this);
        AccountManager accountManager = new AccountManager(this);
        int syncStatus = downloadManager.getSyncStatus();
        // An error or an ongoing sync means the initial sync has not finished yet
        if (accountManager.getUserToken() != null && syncStatus != DownloadManager.SYNC_STATUS_ERROR && syncStatus != DownloadManager.SYNC_STATUS_ONGOING) {
            this.goToMainActivity();
        } else {
            this.setLoginButtonClick();
        }
    }

    private void setLoginButtonClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameText.getText().toString();
                // Only the digest from SecurityHelper.getMd5 is passed on, so the plain password
                // never reaches DownloadManager.
                String passwordMd5 = SecurityHelper.getMd5(passwordText.getText().toString());

                dialog = DialogsHelper.getDialog(LoginActivity.this, ProgressDialog.STYLE_SPINNER, R.string.sync_connecting);
                dialog.show();
                // Each callback dismisses the spinner first, so the spinner does not stay on
                // screen after a reply.
                downloadManager.getUserToken(username, passwordMd5, new DownloadManager.OnSyncListener() {
                    @Override
                    public void onSyncOk() {
                        dialog.dismiss();
                        goToMainActivity();
                    }

                    @Override
                    public void onSyncError(String message) {
                        dialog.dismiss();
                        // The form is never disabled, so after an error the user can correct the
                        // input and press the button again.
                        Snackbar.make(findViewById(R.id.main_layout), message, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void goToMainActivity() {
        // finish keeps LoginActivity off the back stack, so Back from the main screen does not
        // return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
