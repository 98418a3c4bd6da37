/*
 * Shows a progress screen while a ConnectionCheckThread tests an account's incoming and outgoing
 * server settings. The account and the two invalid flags are static and set through the setters;
 * navigateToSetup reads them to pick the setup screen to reopen. The worker reaches the views only
 * through postIncomingMessage and postOutgoingMessage, which post updater runnables to the
 * activity's handler. The thread starts on the first onResume, and running and stopped are changed
 * on back press and destroy.
 */
package com.ixraro.curvemail.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.util.MailUiHelper;
import com.ixraro.curvemail.util.Translator;

public class CheckConnection extends Activity {

	/**
	 * Created during activity construction, so posted updaters run on the thread that built the
	 * activity.
	 */
	private Handler handler = new Handler();
	/**
	 * Built with this activity and started at most once, in onResume.
	 */
	private Thread checkThread = new ConnectionCheckThread(this);

	static final String incomingMessage = "Checking incoming server settings ...";
	static final String outgoingMessage = "Checking outgoing server settings ...";
	static final String incomingError = "Invalid incoming server settings";
	static final String outgoingError = "Invalid outgoing server settings";
	/**
	 * Static so it can be set before the activity exists; navigateToSetup passes it on to the
	 * chosen setup screen.
	 */
	static Account account;
	
	/**
	 * Only the setters assign these, so a value from an earlier check stays until a setter changes
	 * it.
	 */
	static boolean incomingInvalid = false;
	static boolean outgoingInvalid = false;
	
	ProgressBar progressBar;
	TextView messageView;
	
	boolean stopped;
	
	boolean running;
	
	CheckConnection context;
	
	private ImageButton rightButton;
	private ImageButton leftButton;

	public static void setAccount(Account accnt) {

		account = accnt;
	}
	
		
	void postIncomingMessage(final String msg) {
		
		// The text goes into an updater posted to the handler instead of touching the view from
		// the calling thread.
		handler.post(new IncomingMessageUpdater(this, msg));
	}

	public static void setIncomingInvalid(boolean invalid) {
	
		incomingInvalid = invalid;
	}
	
	void postOutgoingMessage(final String msg) {
		
		handler.post(new OutgoingMessageUpdater(this, msg));
	}
	
	public static void setOutgoingInvalid(boolean invalid) {

		outgoingInvalid = invalid;
	}


	// Opens the setup screen matching the failed server settings
	final void navigateToSetup() {
		
		// Example: incoming invalid and outgoing valid opens SetupIncoming, and both invalid opens
		// SetupFirst. With neither flag set, no screen starts and the activity just finishes.
		if(incomingInvalid && !outgoingInvalid) {

			SetupIncoming.setAccount(account);
			Intent i = new Intent(context, SetupIncoming.class);
			startActivity(i);
		}
		else if(!incomingInvalid && outgoingInvalid) {
			
			SetupOutgoing.setAccount(account);
			Intent i = new Intent(context, SetupOutgoing.class);
			startActivity(i);
			
		}
		else if(incomingInvalid && outgoingInvalid) {

			SetupFirst.setAccount(account);
			Intent i = new Intent(context, SetupFirst.class);
			startActivity(i);
		}
		
		finish();
	}

	@Override
	public void onBackPressed() {
		
		// Super is not called, so the default back handling is replaced by opening the main screen
		// before the flags mark the check as stopped.
		MailUiHelper.openMainScreen(context, !account.isEditing(), false);
		
		running = false;
		stopped = true;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.account_setup_check_connection);
		
		messageView = (TextView) findViewById(R.id.account_setup_connecting_message);
		
		progressBar = (ProgressBar) findViewById(R.id.account_setup_connecting_progress);
		
		progressBar.setIndeterminate(true);
		
		// navigateToSetup and onBackPressed use this field, so they depend on onCreate having run.
		context = this;
		
		rightButton = (ImageButton) findViewById(R.id.account_setup_right_button);
		
		rightButton.setImageResource(R.drawable.cancel);
		
		leftButton = (ImageButton) findViewById(R.id.account_setup_left_button);

		leftButton.setVisibility(View.INVISIBLE);
		
		Translator.translateViews((ViewGroup)this.getWindow().getDecorView());
		
		// Installed before onResume can start the check thread.
		MailUiHelper.setCrashHandler(new CheckExceptionHandler(this));
		
		rightButton.setOnClickListener(new CancelClickListener(this));

		
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		running = true;
		stopped = true;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A thread can only be started once
		if(checkThread.getState() == Thread.State.NEW) {
			checkThread.start();
		}
		
	}
	

}
