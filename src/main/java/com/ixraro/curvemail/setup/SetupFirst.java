/*
 * First step of the account wizard: it collects an email address and password, rejects an address
 * that another stored account already has, and then routes on. When VendorConfigReader knows the
 * address's domain, vendor settings are applied to the shared account and CheckConnection opens
 * with both server flags set. Otherwise the user goes to SetupIncomingType for manual setup. Each
 * wizard screen receives the Account through a static setAccount call, and that call must come
 * before startActivity. Both buttons stay disabled until the fields hold a valid address and a
 * password.
 */
package com.ixraro.curvemail.setup;

import static com.ixraro.curvemail.activity.MainActivity.accounts;
import static com.ixraro.curvemail.util.InputValidator.hasText;
import static com.ixraro.curvemail.util.InputValidator.isNotBlank;
import static com.ixraro.curvemail.util.InputValidator.isValidEmail;
import static com.ixraro.curvemail.util.MailUiHelper.saveCredentials;
import static com.ixraro.curvemail.util.Translator.translate;
import static com.ixraro.curvemail.util.Translator.translateActivity;
import static com.ixraro.curvemail.util.Translator.translateViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.curvemail.AccountOptions;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.EmailParser;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.MailUiHelper;
import com.ixraro.curvemail.xmlstore.VendorConfigReader;

import java.lang.Thread.UncaughtExceptionHandler;

public class SetupFirst extends Activity {
    private ImageButton nextButton;
    private ImageButton backButton;
    private CheckBox showPasswordBox;
    /**
     * Address and password captured in onCreate when an existing account is opened for editing.
     * onBackPressed restores them, and the later address comparisons read originalEmail, which is
     * the empty string for a new account.
     */
    private String originalEmail;
    private String originalPassword;
    private EditText emailField;
    EditText passwordField;
    SetupFirst activity;
    /**
     * Static, so it outlives this activity and is how the caller hands over the account through
     * setAccount. The fresh Account is used only until setAccount replaces it.
     */
    private static Account account = new Account();
    /**
     * Passed through translate before display, so this English text is the lookup key.
     */
    private static final String duplicateAccountMessage = "Same email account was already set up";
    private TextView titleView;

    /**
     * Runs after every edit of either field and on resume. Both buttons follow the same rule, so
     * Back can only proceed to manual setup with valid input. For example, a well-formed address
     * with an empty password leaves both disabled.
     */
    final void updateButtonState() {
        String email = emailField.getText().toString();
        boolean enabled = hasText(emailField) && hasText(passwordField)
                && isValidEmail(email);
        nextButton.setEnabled(enabled);
        backButton.setEnabled(enabled);
    }

    public static void setAccount(Account acct) {
        account = acct;
    }

    /**
     * Drops the sync, expiry and last-modified dates when the account's address no longer equals
     * the one loaded for editing. This way, dates recorded under the previous address are not
     * carried over to the new one.
     */
    private void clearChangedDates() {
        String email = account.getEmailAddress();
        if (email.compareTo(originalEmail) != 0) {
            account.setLastSyncDate(null);
            account.setExpiryDate(null);
            account.setLastModifiedDate(null);
        }
    }

    /**
     * Next button handler. The duplicate check runs first, and it also saves the typed
     * credentials. The address is then split, with addressParts[1] used as the domain for the
     * vendor lookup and addressParts[0] used for the title.
     */
    final void saveAndCheckConnection() {
        if (!validateAccount())
            return;
        String email = emailField.getText().toString();
        String[] addressParts = EmailParser.splitAddress(email);
        AccountOptions options = VendorConfigReader.findVendor(getAssets(),
                addressParts[1]);
        // A null result means the domain has no vendor entry, so control falls through to the
        // manual route.
        if (options != null) {
            options.setEmailAddress(emailField.getText().toString());
            options.setPassword(passwordField.getText().toString());
            options.setDomain(addressParts[1]);
            // AccountConfig writes the vendor options into the shared account. An exception from
            // any of these steps is caught, and the activity stays open.
            try {
                AccountConfig config = new AccountConfig(account,
                        MailFolder.INBOX);
                config.applyVendor(options, addressParts[0]);
                config.applyAccount(options, account);
                if (!isNotBlank(account.getAccountTitle())
                        || account.getEmailAddress().compareTo(originalEmail) != 0) {
                    account.setAccountTitle(addressParts[0]);
                }
                if (account.isEditing()) {
                    clearChangedDates();
                }
                CheckConnection.setAccount(account);
                // Both flags are set here, whereas SetupIncoming sets only the incoming one.
                CheckConnection.setIncomingInvalid(true);
                CheckConnection.setOutgoingInvalid(true);
                startActivity(new Intent(activity, CheckConnection.class));
                // finish removes this screen from the back stack, so Back on the next screen does
                // not return here.
                finish();
            } catch (Exception e) {
            }
        } else {
            goToIncomingSetup();
        }
    }

    /**
     * Manual route, reached from the Back button and when no vendor is known. It copies the
     * address, password and show-password choice into the account, derives a title and an incoming
     * user name, and passes the account to SetupIncomingType.
     */
    final void goToIncomingSetup() {
        if (!validateAccount())
            return;
        String email = emailField.getText().toString();
        String[] addressParts = EmailParser.splitAddress(email);
        account.setPasswordShown(showPasswordBox.isChecked());
        account.setEmailAddress(emailField.getText().toString());
        account.setPassword(passwordField.getText().toString());
        account.setDomain(addressParts[1]);
        if (!isNotBlank(account.getAccountTitle())
                || account.getEmailAddress().compareTo(originalEmail) != 0) {
            account.setAccountTitle(addressParts[0]);
        }
        // The incoming user defaults to the title when blank, or when the address of a new account
        // changed. While editing, a user name already set survives an address change.
        if (!isNotBlank(account.getIncomingUser())
                || (account.getEmailAddress().compareTo(originalEmail) != 0 && !account
                        .isEditing())) {
            account.setIncomingUser(account.getAccountTitle());
        }
        if (account.isEditing()) {
            clearChangedDates();
        }
        // Incoming and outgoing passwords both start as the main password; SetupIncoming can later
        // overwrite them.
        account.setIncomingPassword(account.getPassword());
        account.setOutgoingPassword(account.getPassword());
        SetupIncomingType.setAccount(account);
        startActivity(new Intent(activity, SetupIncomingType.class));
        finish();
    }

    /**
     * Returns false and shows a dialog when another stored account has the typed address. For a
     * new account any match counts. While editing, a match counts only if the typed address
     * differs from the one the account currently holds, so an unchanged address passes. On
     * success, saveCredentials stores the typed address and password as a side effect.
     */
    private boolean validateAccount() {
        int counter = accounts.size();
        String email = emailField.getText().toString();
        for (int i = 0; i < counter; i++) {
            String foundEmail = accounts.get(i).getEmailAddress();
            if ((email.compareTo(foundEmail) == 0 && !account.isEditing())
                    || (email.compareTo(foundEmail) == 0 && account
                            .isEditing() && email.compareTo(account
                            .getEmailAddress()) != 0)) {
                // Same account was already set up
                new AlertDialog.Builder(this)
                        .setTitle(translate("Failed"))
                        .setMessage(translate(duplicateAccountMessage))
                        .setPositiveButton(translate("Return"),
                        new ReturnButtonListener(this)).show();
                return false;
            }
        }
        saveCredentials(this, emailField.getText().toString(), passwordField
                .getText().toString());
        return true;
    }

    /**
     * Fills both fields from the default shared preferences, using the empty string when a key is
     * absent. Only used when the account has no address yet.
     */
    private void loadPreviousCredentials() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        emailField.setText(prefs.getString("prevUserName", ""));
        passwordField.setText(prefs.getString("prevPwd", ""));
    }

    @Override
    public void onBackPressed() {
        // When editing, puts back the address and password captured in onCreate. The second
        // argument to openMainScreen is true only for a new account.
        if (account.isEditing()) {
            account.setEmailAddress(originalEmail);
            account.setPassword(originalPassword);
        }
        MailUiHelper.openMainScreen(activity, !account.isEditing(), false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.account_setup_first);
        translateActivity(this);
        titleView = ((TextView) findViewById(R.id.account_setup_email_account_title));
        
        emailField = ((EditText) findViewById(R.id.account_email));
        emailField.setHint(translate("Email address"));
        passwordField = ((EditText) findViewById(R.id.account_password));
        passwordField.setHint(translate("Password"));
        showPasswordBox = ((CheckBox) findViewById(R.id.account_show_password));
        showPasswordBox.setText(translate("Show password"));
        // An account that already has an address shows its own credentials; otherwise the last
        // saved ones are offered.
        if (!isNotBlank(account.getEmailAddress())) {
            loadPreviousCredentials();
        } else {
            emailField.setText(account.getEmailAddress());
            passwordField.setText(account.getPassword());
        }
        // originalEmail is set on both branches because clearChangedDates and the title logic
        // compare against it.
        if (account.isEditing()) {
            originalEmail = account.getEmailAddress();
            originalPassword = account.getPassword();
            titleView.setText(translate("Edit email account"));
        } else {
            originalEmail = "";
            titleView.setText(translate("Create email account"));
        }
        nextButton = (ImageButton) findViewById(R.id.account_setup_right_button);
        backButton = (ImageButton) findViewById(R.id.account_setup_left_button);
        // Starts disabled; onResume calls updateButtonState, which enables both buttons if the
        // pre-filled text already qualifies.
        nextButton.setEnabled(false);
        backButton.setEnabled(false);
        activity = this;
        translateViews((ViewGroup) getWindow().getDecorView());
        // Installs a handler that forwards uncaught exceptions to MailUiHelper.passOnCrash.
        MailUiHelper.setCrashHandler(new UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                MailUiHelper.passOnCrash(t, ex);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndCheckConnection();
            }
        });
        // The watchers are attached after the fields are pre-filled, so the initial setText calls
        // do not fire them; onResume covers that first evaluation.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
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
                updateButtonState();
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
        // Switches the field between masked and visible input. The box state is copied to the
        // account only in goToIncomingSetup.
        showPasswordBox
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            passwordField
                                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            passwordField
                                    .setInputType(
                                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });
        // The left button also moves forward, to manual setup, and skips the vendor lookup.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToIncomingSetup();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateButtonState();
    }
}
