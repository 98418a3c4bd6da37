/*
 * Lets the user pick POP3 or IMAP with two check boxes that act as one exclusive choice. The
 * choice is then stored on the shared Account, which is handed to SetupIncoming. setAccount must
 * be called before launch, because onCreate reads the account's current type to pre-select a box.
 */
package com.ixraro.curvemail.setup;

import static com.ixraro.curvemail.util.Translator.translate;
import static com.ixraro.curvemail.util.Translator.translateActivity;
import static com.ixraro.curvemail.util.Translator.translateViews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.util.MailUiHelper;

public class SetupIncomingType extends Activity {
    private ImageButton nextButton;
    private ImageButton backButton;
    private TextView titleView;
    private CheckBox pop3Box;
    private CheckBox imapBox;
    private SetupIncomingType activity;
    private static Account account;

    /**
     * Only pop3Box is read, so IMAP is stored as pop3 false. SetupIncoming.setAccount has to
     * precede startActivity.
     */
    final void saveAndContinue() {
        account.setPop3(pop3Box.isChecked());
        SetupIncoming.setAccount(account);
        startActivity(new Intent(activity, SetupIncoming.class));
        finish();
    }

    /**
     * @param account
     *            the account to set
     */
    public static void setAccount(Account account) {
        SetupIncomingType.account = account;
    }

    /**
     * Keeps exactly one box checked. The setChecked calls re-enter the listeners below, but
     * CompoundButton notifies only on an actual state change, so the nested calls stop after one
     * round.
     */
    private void selectType(boolean isPOP3) {
        if (isPOP3) {
            pop3Box.setChecked(true);
            imapBox.setChecked(false);
        } else {
            pop3Box.setChecked(false);
            imapBox.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        MailUiHelper.openMainScreen(activity, !account.isEditing(), false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_setup_second_incoming_type);
        translateActivity(this);
        titleView = ((TextView) findViewById(R.id.account_setup_incoming_server_label));
        titleView.setText(translate("Choose incoming server type"));
        nextButton = (ImageButton) findViewById(R.id.account_setup_right_button);
        backButton = (ImageButton) findViewById(R.id.account_setup_left_button);
        pop3Box = (CheckBox) findViewById(R.id.account_setup_incoming_pop3);
        imapBox = (CheckBox) findViewById(R.id.account_setup_incoming_imap);
        // Always usable, because one type is always selected.
        nextButton.setEnabled(true);
        backButton.setVisibility(View.INVISIBLE);
        // Runs before the listeners are attached, so this pre-selection fires none of them.
        selectType(account.isPop3());
        activity = this;
        translateViews((ViewGroup) getWindow().getDecorView());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        });
        // Unchecking a box selects the other type, so tapping the checked box flips the choice
        // instead of leaving none. For example, unchecking POP3 checks IMAP.
        pop3Box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    selectType(true);
                } else {
                    selectType(false);
                }
            }
        });
        imapBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    selectType(false);
                } else {
                    selectType(true);
                }
            }
        });
    }
}
