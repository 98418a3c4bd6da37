/*
 * Starts from onCreate: it publishes itself as MainActivity.emailService, creates the
 * single-thread check scheduler and a shared SyncTaskManager, and starts the content scanners.
 * Account changes come in through scheduleRefresh or queueAction and run one after another on the
 * scheduler; each stops the account's push and refresh tasks and, for code 100, starts them again
 * with startSync. Background classes use onMailEvent, showMessage and notifyNewEmail to reach the
 * lists and the user.
 */
package com.ixraro.curvemail.background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * The app's background service (MainActivity.emailService): runs each account's push and
 * periodic checks, posts the new-mail notification, tells the lists about mail events through the
 * "com.ixraro.curvemail.CurveNotify" broadcast and shows toasts for background work. Every member
 * may be called from any thread.
 */
public class CheckEmailsService extends Service {

	/**
	 * On Android O and later, the channel is created again on every notification; creating a
	 * channel whose id already exists does not add a second one.
	 */
	private static final String CHANNEL_ID = "new_email";

	/**
	 * Posts to the main looper, so toasts asked for from background threads are shown on the UI
	 * thread.
	 */
	private Handler handler;
	private SyncTaskManager taskManager = new SyncTaskManager();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, because EmailActionTask, EmailPreparer and others reach the
		// service only through this static field.
		MainActivity.emailService = this;
		handler = new Handler(Looper.getMainLooper());
		// One thread means queued account actions never overlap and run in the order they were
		// queued.
		MainActivity.checkScheduler = Executors.newSingleThreadScheduledExecutor();
		// The task manager is shared by every FolderCheckRunnable, also those of the lists' checks.
		new FolderCheckRunnable().setTaskManager(taskManager);
		new CheckEmailsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		startContentScanners();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null allows only started use; the service can't be bound.
		return null;
	}

	/** Starts push and periodic checks of every account (runs in the background). */
	public void startSyncThreads() {
		try {
			MainActivity.accountsLock.lock();
			// The accounts are loaded only the first time; later calls reuse the list that is
			// already in memory.
			if (MainActivity.accounts == null) {
				MainActivity.accounts = new AccountSettingsStore(this).loadAccounts();
			}
		} finally {
			MainActivity.accountsLock.unlock();
		}
		for (Account account : MainActivity.accounts) {
			startSync(account);
		}
	}

	/**
	 * Stops the account's tasks, then connects it again when it has push or a check period:
	 * FolderCheckRunnable starts the IDLE thread and the refresh schedule.
	 */
	private void startSync(Account account) {
		// Stopping first keeps at most one push task and one refresh per address, because
		// SyncTaskManager replaces its map entries without stopping the old ones.
		taskManager.stopTasks(account.getEmailAddress());
		// An account with neither auto sync nor a positive check interval (for example interval 0
		// with auto sync off) is only stopped here.
		if (account.isSyncing() && (account.isAutoSync() || account.getCheckInterval() > 0)) {
			// Without a session the folders count as closed, so the settings are read anew.
			account.setMailSession(null);
			FolderCheckRunnable checker = new FolderCheckRunnable();
			checker.setAccount(account);
			checker.setFolderType(MailFolder.INBOX);
			checker.setListener(new FolderOpener());
			// run is called directly, so the connection is made on the calling thread.
			checker.run();
		}
	}

	/** Scanners of the contacts and media the choosers show, one thread each. */
	public void startContentScanners() {
		MediaCheckType[] types = MediaCheckType.values();
		for (int i = 0; i < types.length; i++) {
			new Thread(new MediaCheckRunnable(types[i]), "Check media").start();
		}
	}

	/** An account was added or changed (code 100): old name null for a new account. */
	public void scheduleRefresh(long code, String oldName, String newName) {
		queueAction(code, oldName, newName);
	}

	/**
	 * Runs an account action in turn on the check scheduler. Code 100: stop the tasks of stopName,
	 * (re)start those of the account named startName; code 102 (account deleted): stop the tasks of
	 * stopName.
	 */
	public void queueAction(final long code, final String stopName, final String startName) {
		MainActivity.checkScheduler.execute(new Runnable() {
			@Override
			public void run() {
				// For a new account stopName is null; HashMap.remove(null) finds nothing, so no
				// tasks are stopped.
				taskManager.stopTasks(stopName);
				// Any code other than 100, such as 102, only stops the tasks.
				if (code == 100L) {
					for (Account account : MainActivity.accounts) {
						// The match is on the exact address, so an account whose address changed
						// is found by its new name.
						if (account.getEmailAddress().equals(startName)) {
							startSync(account);
						}
					}
				}
			}
		});
	}

	public void showMessage(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CheckEmailsService.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Hands the accounts of an import (MainActivity.importedAccounts) on, as a new account is. */
	public void startImportedAccounts() {
		for (Account account : MainActivity.importedAccounts) {
			scheduleRefresh(100L, null, account.getEmailAddress());
		}
	}

	/**
	 * Tells the lists: "Flag" = 200 + 2 * ordinal (NEW 202, REMOVED 204, FLAG_CHANGED 206,
	 * SENDING_OK 208); UPDATE_CHECK_TIME records the check time and sends 200.
	 */
	public void onMailEvent(MailEventType type, String emailAddress) {
		// The flag comes from the enum's order, so changing the order of MailEventType changes the
		// numbers the lists receive.
		long flag = 200 + 2 * type.ordinal();
		if (type == MailEventType.UPDATE_CHECK_TIME) {
			MainActivity.lastCheckTime = new Date();
			flag = 200;
		}
		Intent intent = new Intent("com.ixraro.curvemail.CurveNotify");
		intent.setPackage(getPackageName());
		intent.putExtra("Flag", flag);
		intent.putExtra("AffectedEmailAddress", emailAddress);
		sendBroadcast(intent);
	}

	/** The new-mail notification, unless the silent time of the settings is on and now. */
	public void notifyNewEmail(Account account, EmailMessage message) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The silent window is checked only when the stored value is 0; the defaults are 23:00 to
		// 07:00.
		if (prefs.getInt("enableSilentTime", 0) == 0) {
			Calendar now = Calendar.getInstance();
			int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			int start = prefs.getInt("startHours", 23) * 60 + prefs.getInt("startMinutes", 0);
			int end = prefs.getInt("endHours", 7) * 60 + prefs.getInt("endMinutes", 0);
			// Times are minutes since midnight. With the defaults, start 1380 is above end 420, so
			// the window wraps midnight: 23:30 (1410) and 05:00 (300) return without a
			// notification, and 12:00 (720) is notified. With start 600 and end 720, only 600 to
			// 719 is silent.
			if (start <= end ? minute >= start && minute < end : minute >= start || minute < end) {
				return;
			}
		}
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, Translator.translate("New email"),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		Intent intent = new Intent(this, MainActivity.class);
		builder.setSmallIcon(R.drawable.notify_email)
				.setContentTitle(Translator.translate("New email") + ": " + account.getAccountTitle())
				.setContentText(message.getSenderName() + ": " + message.getSubjectText())
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		// The id comes from the address, so a new mail of the same account replaces that account's
		// earlier notification instead of adding another.
		manager.notify(account.getEmailAddress().hashCode(), builder.build());
	}
}
