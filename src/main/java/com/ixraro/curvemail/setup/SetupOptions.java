/*
 * Options screen of the wizard. It maps the account's check interval and download count onto two
 * spinners and shows check boxes for push, notifications and keeping a server copy. On Next it
 * writes the choices back, marks the account as syncing and opens SetupLast. Both spinners rely on
 * parallel arrays: one position indexes frequencyLabels and frequencyMillis alike, and a
 * countOptions entry serves as both label and number. setAccount must be called before launch
 * because onCreate reads the account.
 */
package com.ixraro.curvemail.setup;

import static com.ixraro.curvemail.util.Translator.translate;
import static com.ixraro.curvemail.util.Translator.translateActivity;
import static com.ixraro.curvemail.util.Translator.translateAll;
import static com.ixraro.curvemail.util.Translator.translateViews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.util.MailUiHelper;

import java.lang.Thread.UncaughtExceptionHandler;

public class SetupOptions extends Activity {
    private static Account account;
    /**
     * frequencyLabels and frequencyMillis are parallel and must keep the same length and order.
     * Never pairs with -1, and position 2 stores 10 * 60000 = 600000.
     */
    public static final String[] frequencyLabels = { "Never",
            "Every 5 minutes", "Every 10 minutes", "Every 30 minutes",
            "Every 1 hour" };
    public static final long[] frequencyMillis = { -1, 5 * 60000, 10 * 60000,
            30 * 60000, 60 * 60000 };

    /**
     * Kept as strings so they serve directly as spinner labels; parseInt turns the chosen entry
     * into the count, so position 2 gives 100.
     */
    public static final String[] countOptions = { "50", "75", "100", "150",
            "200", "300", "400", "500" };
    private TextView titleView;
    private TextView frequencyTitle;
    private Spinner frequencySpinner;
    private Spinner countSpinner;
    private CheckBox pushBox;
    private CheckBox notifyBox;
    private TextView countLabel;
    private CheckBox keepCopyBox;
    SetupOptions activity;
    private ImageButton nextButton;
    private ImageButton backButton;

    /**
     * Returns the position whose number equals the account's download count, or 0 when none
     * matches. An unlisted count is therefore shown as 50 and saved as 50 if Next is pressed.
     */
    private static int indexOfCount() {
        int counter = countOptions.length;
        for (int i = 0; i < counter; i++) {
            if (Integer.parseInt(countOptions[i]) == account.getDownloadCount()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @param accnt
     *            the account to set
     */
    public static void setAccount(Account accnt) {
        account = accnt;
    }

    /**
     * Same lookup for the check interval. An interval not in frequencyMillis falls back to
     * position 0, which saveAndContinue would store as -1.
     */
    private static int indexOfFrequency() {
        int counter = frequencyMillis.length;
        for (int i = 0; i < counter; i++) {
            if (frequencyMillis[i] == account.getCheckInterval()) {
                return i;
            }
        }
        return 0;
    }

    final void saveAndContinue() {
        int frequencyIndex = frequencySpinner.getSelectedItemPosition();
        account.setCheckInterval(frequencyMillis[frequencyIndex]);
        int countIndex = countSpinner.getSelectedItemPosition();
        account.setDownloadCount(Integer.parseInt(countOptions[countIndex]));
        // Push is stored only for non-POP3 accounts. For POP3 the box is hidden, and autoSync is
        // left as it was.
        if (!account.isPop3()) {
            account.setAutoSync(pushBox.isChecked());
        }
        account.setNotifyEnabled(notifyBox.isChecked());
        account.setKeepOnServer(keepCopyBox.isChecked());
        Intent intent = new Intent(activity, SetupLast.class);
        // Syncing is set before the hand-over; Back on this screen or on SetupLast clears it
        // again.
        account.setSyncing(true);
        SetupLast.setAccount(account);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Clears syncing and leaves without writing any option.
        account.setSyncing(false);
        MailUiHelper.openMainScreen(activity, !account.isEditing(), false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_setup_options);
        activity = this;
        translateActivity(activity);
        titleView = ((TextView) findViewById(R.id.account_setup_options_title));
        titleView.setText(translate("Email account options"));
        frequencyTitle = (TextView) findViewById(R.id.account_setup_mail_check_frequency_title);
        frequencyTitle.setText(translate("Mail check frequency"));
        frequencySpinner = (Spinner) findViewById(R.id.account_setup_check_frequency);
        countSpinner = (Spinner) findViewById(R.id.account_setup_check_mail_count);
        pushBox = (CheckBox) findViewById(R.id.account_setup_enable_push);
        pushBox.setChecked(account.isAutoSync());
        pushBox.setText(translate("Push email"));
        if (account.isPop3()) {
            pushBox.setVisibility(View.GONE);
        }
        notifyBox = (CheckBox) findViewById(R.id.account_setup_notify_me);
        notifyBox.setChecked(account.isNotifyEnabled());
        notifyBox.setText(translate("Notify me when new emails arrive"));
        keepCopyBox = (CheckBox) findViewById(R.id.account_setup_keep_copy);
        keepCopyBox.setChecked(account.isKeepOnServer());
        keepCopyBox
                .setText(translate("Keep the copy on server, when an email is deleted"));
        countLabel = (TextView) findViewById(R.id.account_setup_check_mail_count_label);
        countLabel.setText(translate("Number of emails to download"));
        if (account.isPop3()) {
            pushBox.setVisibility(View.INVISIBLE);
        }
        nextButton = ((ImageButton) findViewById(R.id.account_setup_right_button));
        backButton = ((ImageButton) findViewById(R.id.account_setup_left_button));
        backButton.setVisibility(View.INVISIBLE);
        // The spinner shows the translated labels, while its position still indexes
        // frequencyMillis.
        String[] labels = translateAll(frequencyLabels);
        ArrayAdapter<String> frequencies = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, labels) {
            // As in SetupIncoming, the selected-item view loses its background, using
            // setBackgroundDrawable below Jelly Bean, where setBackground is unavailable.
            @SuppressLint("NewApi")
            @Override
            public View getView(int position, View convertView,
                    ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN) {
                    view.setBackgroundDrawable(null);
                } else {
                    view.setBackground(null);
                }
                return view;
            }
        };
        frequencies
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequencySpinner.setAdapter(frequencies);
        // The selection is applied after setAdapter so that the position refers to an existing
        // item.
        frequencySpinner.setSelection(indexOfFrequency());
        ArrayAdapter<String> maxCount = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, countOptions) {
            @SuppressLint("NewApi")
            @Override
            public View getView(int position, View convertView,
                    ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN) {
                    view.setBackgroundDrawable(null);
                } else {
                    view.setBackground(null);
                }
                return view;
            }
        };
        maxCount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countSpinner.setAdapter(maxCount);
        // Count labels are shown as they are, without translation.
        countSpinner.setSelection(indexOfCount());
        translateViews((ViewGroup)getWindow().getDecorView());
        MailUiHelper.setCrashHandler(new UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                MailUiHelper.passOnCrash(t, ex);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        });
    }
}
