/*
 * Callers set the four data objects and then call updateView, which fills the texts and finds the
 * progress bar and button that onClick needs. A press opens the cached file at once if it exists.
 * Otherwise it disables the button and shows the progress bar, and a background thread downloads
 * and writes the file. That thread then hands back to the UI thread, which restores the row and
 * opens the file if it now exists.
 */
package com.ixraro.curvemail.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.AttachmentInfo;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.activity.DisplayEmailMessage;
import com.ixraro.curvemail.background.AttachmentDownloadRunnable;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One attachment row of the message screen (the root of attachment_item): shows the file name and
 * size. Its button downloads the attachment into AppPaths.filesDir, unless it is there already,
 * and opens the file.
 */
public class AttachmentItemView extends LinearLayout implements View.OnClickListener {

	private AttachmentInfo attachment;
	private DisplayEmailMessage displayMessage;
	private Account account;
	private EmailMessage message;

	private ProgressBar downloadProgress;
	private View downloadButton;

	/**
	 * Inflation constructor; the row is usable only after the setters and updateView have run.
	 */
	public AttachmentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAttachmentData(AttachmentInfo attachment) {
		this.attachment = attachment;
	}

	public void setDisplayEmailMessage(DisplayEmailMessage displayMessage) {
		this.displayMessage = displayMessage;
	}

	public void setEmailAccount(Account account) {
		this.account = account;
	}

	public void setEmailMessage(EmailMessage message) {
		this.message = message;
	}

	/**
	 * The stored attachment keeps its file name in mimeType (the "name" of the message index).
	 */
	public void updateView() {

		TextView nameView = (TextView)findViewById(R.id.attachment_file_name);
		nameView.setText(attachment.getFileName());

		TextView sizeView = (TextView)findViewById(R.id.attachment_file_size);
		sizeView.setText(Formatter.formatShortFileSize(getContext(), attachment.getSize()));

		// Kept in fields because onClick and the download's UI callback use them; a click before
		// updateView would find them null.
		downloadProgress = (ProgressBar)findViewById(R.id.attachment_download_progress);
		downloadButton = findViewById(R.id.attachment_download_or_delete);
		downloadButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// AccountConfig names the cache file from the message and the attachment; whether that
		// file exists is what marks the attachment as downloaded.
		final File file = new File(AppPaths.filesDir, AccountConfig.getAttachmentFileName(message, attachment));

		if (file.exists()) {
			openFile(file);
			return;
		}

		// Stays disabled until the worker finishes, so a second press cannot start another
		// download into the same file.
		downloadButton.setEnabled(false);
		downloadProgress.setVisibility(View.VISIBLE);

		// The download runs off the UI thread, where Android forbids network access.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile(file);
			}
		}, "Download attachment").start();
	}

	/**
	 * Runs on its own thread: loads the attachment from the server, writes it to the file, then
	 * opens it on the UI thread. A failed download writes nothing and opens nothing.
	 */
	private void downloadFile(final File file) {

		AttachmentDownloadRunnable downloader = new AttachmentDownloadRunnable(true, account, message, attachment);
		// run is called directly, so the download completes on this thread before its result is
		// checked.
		downloader.run();

		try {
			if (downloader.isSucceeded()) {
				FileOutputStream fileStream = new FileOutputStream(file);
				fileStream.write(downloader.getBuffer().toByteArray());
				fileStream.close();
			}
		} catch (Exception e) {
			// Removes a partly written file, so neither the check below nor the next press takes
			// it for a complete download.
			file.delete();
		}

		// Posted whether or not the download succeeded, so the progress bar is always hidden and
		// the button re-enabled.
		displayMessage.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downloadProgress.setVisibility(View.GONE);
				downloadButton.setEnabled(true);

				// The file exists here only when the write above completed without an exception.
				if (file.exists()) {
					openFile(file);
				}
			}
		});
	}

	/**
	 * Hands the file to the app that views its type (stored in contentId, the "content_type" of
	 * the message index). Nothing happens when no app takes it. From Android 7 on, a file:// Uri
	 * leaving the app throws unless the VM policy's file-URI check is cleared first.
	 */
	private void openFile(File file) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), attachment.getContentType());

		try {
			// setVmPolicy is process-wide: this empty policy replaces any earlier VM policy for
			// the rest of the process.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			displayMessage.startActivity(intent);
		} catch (Exception e) {}
	}
}
