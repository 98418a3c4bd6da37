/*
 * Screen for moving account settings to or from a file. Two check boxes pick the action, and
 * runSelectedAction carries it out. Export writes all accounts to one file through
 * AccountSettingsStore. Import opens a file chooser with an ImportFileListener holding this screen
 * as its callback, and importAccountsFromFile later reads fileUri. There it drops duplicate
 * addresses, resets counters, appends the rest to the shared account list, saves it under
 * accountsLock and starts the new accounts in the email service. Back and a finished export both
 * go through returnToAccounts.
 */
package com.ixraro.curvemail.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.listener.UriListener;
import com.ixraro.curvemail.misc.ChooseFileOrFolder;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.widget.IxraRoButton;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;

import java.util.concurrent.CopyOnWriteArrayList;

public class ImportExport extends Activity {

	@Override
	public void onBackPressed() {
		// Back always goes through returnToAccounts, which starts EmailAccountsList and finishes
		// this screen.
		returnToAccounts();
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.import_export);

		activity = this;
		label = (TextView) findViewById(R.id.import_export_label);
		label.setText(Translator.translate("Choose action:"));

		applyButton = (IxraRoButton) findViewById(R.id.import_export_apply);
		applyButton.setText(Translator.translate("Ok"));

		closeButton = (IxraRoButton) findViewById(R.id.import_export_close);
		closeButton.setText(Translator.translate("Close"));

		importOption = (CheckBox) findViewById(R.id.import_option);
		importOption.setText(Translator.translate("Import account settings"));

		exportOption = (CheckBox) findViewById(R.id.export_option);
		exportOption.setText(Translator.translate("Export account settings"));

		this.progressBar = (ProgressBar) findViewById(R.id.import_export_progress);
		this.progressBar.setVisibility(View.INVISIBLE);

		// translate text fields
		ViewGroup mainView = (ViewGroup) getWindow().getDecorView();
		Translator.translateViews(mainView);

		applyButton.setOnClickListener(new ImportButtonClickListener(this));

		closeButton.setOnClickListener(new ExportButtonClickListener(this));
		importOption.setOnCheckedChangeListener(new ImportCheckedListener(this));

		exportOption.setOnCheckedChangeListener(new ExportCheckedListener(this));
	}

	final void runSelectedAction() {
		// Export runs whenever import is not checked, including when neither box is checked.
		if (importOption.isChecked()) {
			importAccountsFromChooser();
		} else {
			exportAccounts();
		}
	}

	/**
	 * Keeps the two options mutually exclusive: choosing one clears the other.
	 */
	final void setImportSelected(boolean selected) {
		if (selected) {
			importOption.setChecked(true);
			exportOption.setChecked(false);
		} else {
			importOption.setChecked(false);
			exportOption.setChecked(true);
		}
	}

	final void returnToAccounts() {
		// A running import task is cancelled with interruption, and any failure while cancelling
		// is ignored so leaving the screen always goes ahead.
		if (importTask != null) {
			try {
				if (!importTask.isCancelled()) {
					importTask.cancel(true);
				}
			} catch (Exception ex) {
			}
		}
		Intent intent = new Intent(this, EmailAccountsList.class);
		// Tells the account list not to check mail when it opens.
		EmailAccountsList.setCheckOnStart(false);
		startActivity(intent);
		this.finish();
	}

	private void exportAccounts() {
		// With no accounts, only a toast is shown and the screen stays open.
		if (MainActivity.accounts.size() == 0) {
			Toast.makeText(this, Translator.translate("No email account was set up"), Toast.LENGTH_SHORT)
					.show();
		} else {
			AccountSettingsStore store = new AccountSettingsStore(this);
			// No success toast is shown when the returned path is blank; either way the screen
			// then returns to the account list.
			String path = store.exportToFile("CurveMail.cfg");
			if (InputValidator.isNotBlank(path)) {
				String message = Translator.translate("Account settings file was saved successfully");
				message += ":\r\n" + path;
				// The toast is built on the service context; this activity is finished just after,
				// in returnToAccounts.
				Toast.makeText(MainActivity.emailService, message, Toast.LENGTH_SHORT).show();
			}
			returnToAccounts();
		}
	}

	private void importAccountsFromChooser() {
		// show the file chooser screen
		ChooseFileOrFolder.setCurrentFolder(Environment.getExternalStorageDirectory().toString());
		ChooseFileOrFolder.setFolderMode(false);

		// callback with URI
		ChooseFileOrFolder.setFileCallback(null);
		ChooseFileOrFolder.setImportCallback(fileChooserListener);

		Intent intent = new Intent(this, ChooseFileOrFolder.class);
		startActivity(intent);
	}

	final void importAccountsFromFile() {
		// Does nothing while no file has been chosen.
		if (this.fileUri != null) {
			PowerManager manager = (PowerManager) MainActivity.emailService
					.getSystemService(Service.POWER_SERVICE);
			// The screen-dim wake lock is held while the file is read and saved; it is released
			// both on the invalid-file return and at the normal end.
			PowerManager.WakeLock lock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"Import account settings file");
			lock.acquire();

			AccountSettingsStore store = new AccountSettingsStore(this);
			CopyOnWriteArrayList<Account> newAccounts = store.importFromUri(this.fileUri);
			// On an invalid file, only statusMessage changes and the shared account list is left
			// as it was.
			if (!store.isValid()) {
				statusMessage = Translator.translate("Invalid account settings file");
				lock.release();
				return;
			} else {
				statusMessage = "";
			}
			int newCount = newAccounts.size();
			// clean up accounts with duplicate e-mail addresses
			if (newCount > 0) {
				int oldCount = MainActivity.accounts.size();

				// Drops imported accounts whose e-mail address matches an existing one, ignoring
				// case. At most one new account is removed per existing account, and the inner
				// loop stops after a removal because the indices shift. Example: existing "Ann";
				// new "ann", "Bob"; only "Bob" is kept.
				for (int i = 0; i < oldCount; i++) {
					Account oldAccount = MainActivity.accounts.get(i);
					for (int j = 0; j < newCount; j++) {
						Account newAccount = newAccounts.get(j);
						if (oldAccount.getEmailAddress().compareToIgnoreCase(
								newAccount.getEmailAddress()) == 0) {
							// remove duplicate account
							newAccounts.remove(j);
							break;
						}
					}
					// newCount is refreshed after each existing account, so the inner loop's bound
					// matches the list after a removal.
					newCount = newAccounts.size();
					if (newCount == 0) {
						// all imported accounts already exist
						break;
					}
				}
			}

			// save new accounts
			if (newCount > 0) {
				// importedCount records how many accounts were added, and it is set to 0 when
				// every imported address already existed.
				importedCount = newCount;
				// reset counters and dates of the imported accounts
				for (int i = 0; i < newCount; i++) {
					newAccounts.get(i).setNewCount(0);
					newAccounts.get(i).setUnreadCount(0);
					newAccounts.get(i).setLastSyncDate(null);
					newAccounts.get(i).setLastModifiedDate(null);
					newAccounts.get(i).setExpiryDate(null);
				}
				// The check range covers just the new accounts at the end of the list. It is
				// computed before addAll, while size() still counts only the old ones: with 3
				// existing and 2 new accounts, the range is 3 to 4.
				EmailAccountsList.setCheckRange(MainActivity.accounts.size(),
						MainActivity.accounts.size() + newAccounts.size() - 1);
				MainActivity.accounts.addAll(newAccounts);
				// The new accounts are also kept on their own in importedAccounts, in addition to
				// being appended to accounts.
				MainActivity.importedAccounts = newAccounts;
				try // save accounts
				{
					// The full account list is written under accountsLock, the lock
					// SaveAccountsTask also takes; a failed save is ignored and the new accounts
					// stay in memory.
					MainActivity.accountsLock.lock();
					store.saveAccounts(MainActivity.accounts, null);
				} catch (Exception ex) {
				} finally {
					MainActivity.accountsLock.unlock();
				}
				MainActivity.emailService.startImportedAccounts();
			} else {
				importedCount = 0;
			}
			lock.release();
		}
	}

	/**
	 * Built with this screen when the activity object is created, so it is ready before
	 * importAccountsFromChooser hands it to the chooser.
	 */
	private UriListener fileChooserListener = new ImportFileListener(this);

	ImportExport activity;
	Runnable importStartRunnable = new ImportStartRunnable(this);
	Runnable importDoneRunnable = new ImportDoneRunnable(this);
	private TextView label;
	IxraRoButton applyButton;
	IxraRoButton closeButton;
	private CheckBox importOption;
	private CheckBox exportOption;
	ProgressBar progressBar;

	/**
	 * returnToAccounts cancels this task if it is set.
	 */
	ImportExportTask importTask;
	/**
	 * URI of the chosen settings file; importAccountsFromFile does nothing while it is null.
	 */
	Uri fileUri;

	/**
	 * Cleared after a valid file, and set to a translated error after an invalid one.
	 */
	String statusMessage = "";
	int importedCount = 0;
}
