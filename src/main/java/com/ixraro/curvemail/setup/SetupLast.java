/*
 * Final wizard screen, for the title, sender name, signature and default-account flag. On OK it
 * writes these to the shared Account. A new account is added to MainActivity.accounts, and the
 * whole list is saved through AccountSettingsStore while MainActivity.accountsLock is held.
 * emailService is then asked to schedule a refresh for the address before the main screen opens.
 * setAccount must run before launch.
 */
package com.ixraro.curvemail.setup;

import static com.ixraro.curvemail.activity.MainActivity.accounts;
import static com.ixraro.curvemail.activity.MainActivity.emailService;
import static com.ixraro.curvemail.util.InputValidator.isNotBlank;
import static com.ixraro.curvemail.util.Translator.translate;
import static com.ixraro.curvemail.util.Translator.translateActivity;
import static com.ixraro.curvemail.util.Translator.translateViews;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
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

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.util.MailUiHelper;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.concurrent.CopyOnWriteArrayList;

public class SetupLast extends Activity {
    private TextView titleLabel;
    EditText titleField;
    private TextView nameLabel;
    EditText nameField;
    ImageButton nextButton;
    private ImageButton backButton;
    CheckBox signatureBox;
    static Account account;
    EditText signatureField;
    SetupLast activity;
    CheckBox defaultAccountBox;

    public static void setAccount(Account accnt) {
        account = accnt;
    }
    
    /**
     * With oldAccount null, the refresh is scheduled with null as the previous address and the
     * account's address as the new one; otherwise both addresses are passed. Both branches pass
     * the same 100L first argument.
     */
    final void updateAccounts(Account accnt, Account oldAccount) {
        if (oldAccount == null) {
            emailService.scheduleRefresh(100L,  null, accnt.getEmailAddress());
        } else {
            emailService.scheduleRefresh(100L,  oldAccount.getEmailAddress(), accnt.getEmailAddress());
        }
    }

    /**
     * Clears the default flag on every stored account, then, when selected, sets it on entries
     * whose address equals this account's. No entry with another address stays default. For a new
     * account not yet in the list, every entry is cleared and only the account's own flag is set.
     */
    private void setDefaultFlags(boolean selected) {
        if (accounts != null) {
            int count = accounts.size();
            for (int i = 0; i < count; i++ ) {
                if (selected && accounts.get(i).getEmailAddress().compareTo(account.getEmailAddress()) == 0) {
                    accounts.get(i).setDefaultAccount(true);
                } else {
                    accounts.get(i).setDefaultAccount(false);
                }
            }
        }
        account.setDefaultAccount(selected);
    }

    /**
     * Adds a new account to MainActivity.accounts and saves the list.
     */
    final void saveAccount() {
        try {
            // Holding accountsLock keeps the add and the save together relative to other code that
            // takes the same lock.
            MainActivity.accountsLock.lock();
            // An account being edited is not added; the list is saved as it stands.
            if (!account.isEditing()) {
                if (accounts == null) {
                    // Because accounts is a static import, this assigns MainActivity.accounts
                    // itself.
                    accounts = new CopyOnWriteArrayList<Account>();
                }
                accounts.add(account);
            }
            new AccountSettingsStore(activity).saveAccounts(accounts, null);
        } finally {
            MainActivity.accountsLock.unlock();
        }
    }
    
    /**
     * True when any stored account is flagged default, including this one if it is already in the
     * list.
     */
    final boolean hasDefaultAccount() {
        if (accounts != null) {
            int count = accounts.size();
            for (int i = 0; i < count; i++ ) {
                if (accounts.get(i).isDefaultAccount()) {
                    return true;
                } 
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the syncing flag that SetupOptions set before opening this screen, then leaves
        // without saving.
        account.setSyncing(false);
        MailUiHelper.openMainScreen(activity, !account.isEditing(), false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_setup_last);
        translateActivity(this);
        defaultAccountBox = (CheckBox) findViewById(R.id.account_setup_last_default_account);
        defaultAccountBox.setText(translate("Default account"));
        defaultAccountBox.setChecked(account.isDefaultAccount());
        titleLabel = (TextView) findViewById(R.id.account_setup_last_title);
        titleLabel.setText(translate("Account title"));
        titleField = (EditText) findViewById(R.id.account_setup_last_title_text);
        titleField.setText(account.getAccountTitle());
        nameLabel = (TextView)findViewById(R.id.account_setup_last_name);
        nameLabel.setText(translate("Your name displayed in outgoing emails"));
        nameField = (EditText) findViewById(R.id.account_setup_last_name_text);
        nameField.setText(account.getSenderName());
        signatureBox = (CheckBox) findViewById(R.id.account_setup_last_add_signature);
        signatureBox.setChecked(account.isSignatureEnabled());
        signatureBox.setText(translate("Add signature?"));
        signatureField = (EditText) findViewById(R.id.account_setup_last_signature_text);
        signatureField.setHint(translate("Your signature"));
        if (account.isSignatureEnabled()) {
            signatureField.setText(account.getSignature());
        } else {
            signatureField.setVisibility(View.INVISIBLE);
        }
        nextButton = ((ImageButton) findViewById(R.id.account_setup_right_button));
        nextButton.setImageResource(R.drawable.ok);
        backButton = ((ImageButton) findViewById(R.id.account_setup_left_button));
        backButton.setVisibility(View.INVISIBLE);
        activity = this;
        translateViews((ViewGroup)getWindow().getDecorView());
        MailUiHelper.setCrashHandler(new UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                MailUiHelper.passOnCrash(t, ex);
            }
        });
        // Any title edit unchecks Default account whenever some stored account is already default,
        // so the user must tick it again.
        titleField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (hasDefaultAccount()) {
                    defaultAccountBox.setChecked(false);
                }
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
        // Checking the box shows the field and fills it with the stored sender name, replacing
        // whatever it held. Unchecking only hides the field, so its text is kept.
        signatureBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    signatureField.setVisibility(View.VISIBLE);
                    signatureField.setText(account.getSenderName());
                } else {
                    signatureField.setVisibility(View.INVISIBLE);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleField.getText().toString();
                // The default flag and the title are applied only for a non-blank title; with a
                // blank title both stay as they were.
                if (isNotBlank(title)) {
                    setDefaultFlags(defaultAccountBox.isChecked());
                    account.setAccountTitle(titleField.getText().toString());
                }
                if (signatureBox.isChecked()) {
                    account.setSignatureEnabled(true);
                    account.setSignature(signatureField.getText().toString());
                } else {
                    account.setSignatureEnabled(false);
                }
                // A blank name keeps the previous sender name.
                if (isNotBlank(nameField.getText().toString())) {
                    account.setSenderName(nameField.getText().toString());
                }
                account.setSyncing(true);
                // The list is saved first; then a refresh is scheduled for this address with no
                // previous address.
                saveAccount();
                updateAccounts(account, null);
                account.setSyncing(true);
                MailUiHelper.openMainScreen(activity, !account.isEditing(), false);
            }
        });
    }
}
