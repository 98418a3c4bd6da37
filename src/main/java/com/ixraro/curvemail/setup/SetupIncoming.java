/*
 * Manual incoming-server screen of the wizard. It pre-fills user name, password, host, security
 * type and port from the shared static Account. Next is enabled only while all four text fields
 * hold text. On Next, the form is stored on the account, the user name and password are copied to
 * the outgoing side, and CheckConnection opens. When the account has no host, one is built from
 * the domain with a pop3. or imap. prefix. When it has no port, the port is taken from popPorts or
 * imapPorts by the security spinner index. setAccount must run before launch because onCreate
 * reads the account immediately.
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

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * The port arrays are indexed by security spinner position, so each must keep one entry for each
 * of the three names copied from SECURITY_NAMES in onCreate. For example, index 1 gives 993 for
 * IMAP and 995 for POP3.
 */
public class SetupIncoming extends Activity {
    /**
     * Defines the default port numbers that will be used for IMAP accounts. We
     * vary them by security type.
     */
    public static final int[] imapPorts = { 143, 993, 143 };
    /**
     * Defines the default port numbers that will be used for POP3 accounts. We
     * vary them by security type.
     */
    public static final int[] popPorts = { 110, 995, 110 };

    private TextView titleView;
    private TextView usernameLabel;
    /** The username for login on server */
    EditText usernameField;
    private TextView passwordLabel;
    private EditText passwordField;
    private TextView serverLabel;
    private EditText serverField;
    private TextView securityLabel;
    private Spinner securitySpinner;
    private TextView portLabel;
    private EditText portField;
    ImageButton nextButton;
    private ImageButton backButton;
    /**
     * Set by setAccount before launch; every change made here goes straight into this shared
     * object.
     */
    static Account account;
    String originalUsername;
    SetupIncoming activity;

    public static void setAccount(Account accnt) {
        account = accnt;
    }

    /**
     * Selects the port auto-detect value when an item in the security type
     * spinner is selected.
     */
    final void updatePortField() {
        // Runs on every spinner selection, including the initial one the spinner reports after
        // layout. For a new account, this replaces any typed port with the default for the chosen
        // security. When editing, the port field is never touched.
        int position = securitySpinner.getSelectedItemPosition();
        if (!account.isEditing()) {
            if (account.isPop3()) {
                portField.setText(Integer.toString(SetupIncoming.popPorts[position]));
            } else {
                portField.setText(Integer.toString(SetupIncoming.imapPorts[position]));
            }
        }
    }

    /**
     * Checks only that each field has text, not its format.
     */
    final void updateNextButton() {
        if (InputValidator.hasText(usernameField)
                && InputValidator.hasText(passwordField)
                && InputValidator.hasText(serverField)
                && InputValidator.hasText(portField)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Writes the form into the account, mapping the spinner position to a security value with
     * indexToSecurity. The outgoing server is given the same user and password as a starting
     * point. Only the incoming flag is set on CheckConnection, unlike the vendor route in
     * SetupFirst.
     */
    final void saveAndContinue() {
        account.setIncomingUser(usernameField.getText().toString());
        account.setIncomingPassword(passwordField.getText().toString());
        account.setIncomingHost(serverField.getText().toString());
        account.setIncomingPort(Integer.parseInt(portField.getText().toString()));
        account.setIncomingSecurity(MailUiHelper.indexToSecurity(securitySpinner.getSelectedItemPosition()));
        account.setOutgoingUser(account.getIncomingUser());
        account.setOutgoingPassword(account.getIncomingPassword());
        CheckConnection.setAccount(account);
        CheckConnection.setIncomingInvalid(true);
        CheckConnection.setOutgoingInvalid(false);
        startActivity(new Intent(activity, CheckConnection.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaves the wizard. The form has not been written to the account at this point, because
        // that happens only in saveAndContinue.
        MailUiHelper.openMainScreen(activity, !account.isEditing(), false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_setup_second_incoming);
        activity = this;
        translateActivity(activity);
        titleView = ((TextView) findViewById(R.id.account_setup_incoming_title));
        titleView.setText(translate("Settings for incoming server"));
        usernameLabel = (TextView) findViewById(R.id.account_setup_incoming_username_label);
        usernameLabel.setText(translate("User name"));
        usernameField = (EditText) findViewById(R.id.account_setup_incoming_username);
        passwordLabel = (TextView) findViewById(R.id.account_setup_incoming_password_label);
        passwordLabel.setText(translate("Password"));
        passwordField = (EditText) findViewById(R.id.account_setup_incoming_password);
        serverLabel = (TextView) findViewById(R.id.account_setup_incoming_server_label);
        serverLabel.setText(translate("Incoming server"));
        serverField = (EditText) findViewById(R.id.account_setup_incoming_server);
        securityLabel = (TextView) findViewById(R.id.account_setup_incoming_security_label);
        securityLabel.setText(translate("Security type"));
        securitySpinner = (Spinner) findViewById(R.id.account_setup_incoming_security_type);
        portLabel = (TextView) findViewById(R.id.account_setup_incoming_server_port_label);
        portLabel.setText(translate("Incoming port"));
        portField = (EditText) findViewById(R.id.account_setup_incoming_server_port);
        nextButton = (ImageButton) findViewById(R.id.account_setup_right_button);
        backButton = (ImageButton) findViewById(R.id.account_setup_left_button);
        // Hidden, so this screen offers no backward step; the system Back key exits the wizard
        // instead.
        backButton.setVisibility(View.INVISIBLE);
        // Works on a copy of the first three names, so translating entry 0 leaves SECURITY_NAMES
        // unchanged; the other two entries are shown untranslated.
        String[] securityNames = new String[3];
        System.arraycopy(SECURITY_NAMES, 0, securityNames,
                0, 3);
        securityNames[0] = translate(securityNames[0]);
        ArrayAdapter<String> securityTypes = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, securityNames) {
            // Removes the background from the selected-item view. setBackgroundDrawable is used
            // below Jelly Bean, where setBackground does not exist.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackgroundDrawable(null);
                } else {
                    view.setBackground(null);
                }
                return view;
            }
        };
        securityTypes
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        securitySpinner.setAdapter(securityTypes);
        originalUsername = account.getIncomingUser();
        usernameField.setText(account.getIncomingUser());
        // Masking follows the show-password choice made on the first screen.
        setPasswordVisible(passwordField, account.isPasswordShown());
        passwordField.setText(account.getIncomingPassword());
        // A blank host is derived from the domain; for example, domain example.com with POP3 gives
        // pop3.example.com.
        if (!isNotBlank(account.getIncomingHost())) {
            if (account.isPop3()) {
                serverField.setText("pop3." + account.getDomain());
            } else {
                serverField.setText("imap." + account.getDomain());
            }
        } else {
            serverField.setText(account.getIncomingHost());
        }
        // The same index selects the spinner item and, below, the default port.
        int position = MailUiHelper.securityToIndex(account.getIncomingSecurity());
        securitySpinner.setSelection(position);
        // A negative stored port counts as unset. For example, IMAP with index 1 fills in 993.
        if (account.getIncomingPort() < 0) {
            if (account.isPop3()) {
                portField.setText(Integer.toString(SetupIncoming.popPorts[position]));
            } else {
                portField.setText(Integer.toString(SetupIncoming.imapPorts[position]));
            }
        } else {
            portField.setText(Integer.toString(account.getIncomingPort()));
        }
        translateViews((ViewGroup) getWindow().getDecorView());
        MailUiHelper.setCrashHandler(new UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                MailUiHelper.passOnCrash(t, ex);
            }
        });
        // Each of the four watchers re-evaluates Next after any edit in its field.
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start, int before,
                    int count) {
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start, int before,
                    int count) {
            }
        });
        serverField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start, int before,
                    int count) {
            }
        });
        portField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start, int before,
                    int count) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        });
        securitySpinner
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent,
                            View view,
                            int position, long id) {
                        updatePortField();
                    }

                    @Override
                    public void onNothingSelected(
                            AdapterView<?> parent) {
                    }
                });
    }
}
