/*
 * Activity that edits the outgoing settings of the static account, which setAccount must supply
 * before the screen starts. onCreate fills the fields from the account and proposes "smtp." plus
 * the domain and a default port when none is stored. A shared text watcher enables Next only while
 * all four text fields hold text, and picking a security type rewrites the port for new accounts.
 * Next copies the fields back into the account, passes it to CheckConnection with the incoming
 * side marked valid, and finishes this screen. Back leaves the wizard for the main screen.
 */
package com.ixraro.curvemail.setup;

import static com.ixraro.curvemail.util.InputValidator.isNotBlank;
import static com.ixraro.curvemail.util.MailUiHelper.SECURITY_NAMES;
import static com.ixraro.curvemail.util.MailUiHelper.setPasswordVisible;
import static com.ixraro.curvemail.util.Translator.translate;
import static com.ixraro.curvemail.util.Translator.translateActivity;
import static com.ixraro.curvemail.util.Translator.translateViews;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailUiHelper;

/**
 * Wizard step for the outgoing (SMTP) server: user name, password, server, security and port.
 * Next checks the outgoing server only.
 */
public class SetupOutgoing extends Activity {
    /**
     * Defines the default SMTP port numbers, by security type.
     */
    public static final int[] outgoingPorts = { 25, 465, 587 };

    private EditText usernameField;
    private EditText passwordField;
    private EditText serverField;
    private Spinner securitySpinner;
    private EditText portField;
    ImageButton nextButton;
    /**
     * Shared by every instance and read at once by onCreate, so setAccount has to run before this
     * activity is started.
     */
    static Account account;

    public static void setAccount(Account accnt) {
        account = accnt;
    }

    /**
     * Sets the default port of the selected security type, new accounts only.
     */
    final void updatePortField() {
        if (!account.isEditing()) {
            // The spinner position indexes outgoingPorts directly, so the adapter must keep
            // exactly three entries in this order: position 2 writes "587".
            portField.setText(Integer.toString(outgoingPorts[securitySpinner.getSelectedItemPosition()]));
        }
    }

    final void updateNextButton() {
        // The security spinner always has a selection and is not checked; only the four text
        // fields decide.
        nextButton.setEnabled(InputValidator.hasText(usernameField)
                && InputValidator.hasText(passwordField)
                && InputValidator.hasText(serverField)
                && InputValidator.hasText(portField));
    }

    final void saveAndContinue() {
        // Every field is copied before CheckConnection starts, so the check sees the values as
        // typed, not those stored earlier.
        account.setOutgoingUser(usernameField.getText().toString());
        account.setOutgoingPassword(passwordField.getText().toString());
        account.setOutgoingHost(serverField.getText().toString());
        account.setOutgoingPort(Integer.parseInt(portField.getText().toString()));
        // The position goes back through MailUiHelper.indexToSecurity, the counterpart of the
        // securityToIndex call that chose the position in onCreate.
        account.setOutgoingSecurity(MailUiHelper.indexToSecurity(securitySpinner.getSelectedItemPosition()));
        // CheckConnection takes its input through static setters, so all three calls must come
        // before startActivity; incoming is marked valid and outgoing invalid.
        CheckConnection.setAccount(account);
        CheckConnection.setIncomingInvalid(false);
        CheckConnection.setOutgoingInvalid(true);
        startActivity(new Intent(this, CheckConnection.class));
        // Finishing removes this step from the back stack, so leaving CheckConnection does not
        // come back here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the wizard for the main screen rather than the previous step; the first flag
        // is true for a new account and false when editing.
        MailUiHelper.openMainScreen(this, !account.isEditing(), false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_setup_third_outgoing);
        translateActivity(this);
        ((TextView) findViewById(R.id.account_setup_outgoing_title)).setText(translate("Settings for outgoing server"));
        ((TextView) findViewById(R.id.account_setup_outgoing_username_label)).setText(translate("User name"));
        ((TextView) findViewById(R.id.account_setup_outgoing_password_label)).setText(translate("Password"));
        ((TextView) findViewById(R.id.account_setup_outgoing_server_label)).setText(translate("Outgoing server"));
        ((TextView) findViewById(R.id.account_setup_outgoing_security_label)).setText(translate("Security type"));
        ((TextView) findViewById(R.id.account_setup_outgoing_server_port_label)).setText(translate("Outgoing port"));
        usernameField = (EditText) findViewById(R.id.account_setup_outgoing_username);
        passwordField = (EditText) findViewById(R.id.account_setup_outgoing_password);
        serverField = (EditText) findViewById(R.id.account_setup_outgoing_server);
        securitySpinner = (Spinner) findViewById(R.id.account_setup_outgoing_security);
        portField = (EditText) findViewById(R.id.account_setup_outgoing_server_port);
        nextButton = (ImageButton) findViewById(R.id.account_setup_right_button);
        // The left button of the shared layout is hidden, so Next is the only navigation button on
        // this screen.
        findViewById(R.id.account_setup_left_button).setVisibility(View.INVISIBLE);
        // Only the first three SECURITY_NAMES are copied, matching the three entries of
        // outgoingPorts, and only the first of them is translated.
        String[] securityNames = new String[3];
        System.arraycopy(SECURITY_NAMES, 0, securityNames, 0, 3);
        securityNames[0] = translate(securityNames[0]);
        ArrayAdapter<String> securityTypes = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, securityNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The view shown in the closed spinner loses its background; setBackgroundDrawable
                // is the only way to do that below API 16, and setBackground is used from API 16
                // on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackgroundDrawable(null);
                } else {
                    view.setBackground(null);
                }
                return view;
            }
        };
        securityTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        securitySpinner.setAdapter(securityTypes);
        usernameField.setText(account.getOutgoingUser());
        // The password field follows the account's isPasswordShown choice.
        setPasswordVisible(passwordField, account.isPasswordShown());
        passwordField.setText(account.getOutgoingPassword());
        // With no stored host a server is proposed from the domain: domain "example.org" gives
        // "smtp.example.org".
        if (!isNotBlank(account.getOutgoingHost())) {
            serverField.setText("smtp." + account.getDomain());
        } else {
            serverField.setText(account.getOutgoingHost());
        }
        int position = MailUiHelper.securityToIndex(account.getOutgoingSecurity());
        // The stored security is selected first, because its position chooses the default port
        // just below.
        securitySpinner.setSelection(position);
        // A negative stored port is treated as unset and replaced by the default of the selected
        // security: position 1 gives "465".
        if (account.getOutgoingPort() < 0) {
            portField.setText(Integer.toString(outgoingPorts[position]));
        } else {
            portField.setText(Integer.toString(account.getOutgoingPort()));
        }
        // All views are translated once the texts set above are in place.
        translateViews((ViewGroup) getWindow().getDecorView());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        // The watchers are added after the fields are filled, so prefilling does not trigger them.
        usernameField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);
        serverField.addTextChangedListener(watcher);
        portField.addTextChangedListener(watcher);
        // Run once so the button matches the prefilled fields before any edit, since the watcher
        // only reacts to later changes.
        updateNextButton();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        });
        // The selection listener is attached only after setSelection above.
        securitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                updatePortField();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
