/*
 * Downloads the attachments of one stored email in the background, either writing each eligible
 * attachment into the attachment folder or buffering one chosen attachment in memory. The
 * constructor picks the mode: the two-argument form sets saveToFile, and the four-argument form
 * carries one AttachmentInfo and may skip the connection check. run holds a wake lock, dispatches
 * to saveAttachments or fetchAttachment, and stores the outcome for isSucceeded. Both paths
 * connect, refetch the message by id and received date, open an attachment stream and pass it to
 * readStream, which fills attachmentBuffer for getBuffer.
 */
package com.ixraro.curvemail.background;

import android.content.Context;
import android.os.PowerManager;

import com.ixraro.curvemail.AttachmentInfo;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.AppPaths;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.Translator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;

//Loads attachments in the background

public class AttachmentDownloadRunnable implements Runnable {
	private Account account;
	private EmailMessage email;
	private AttachmentInfo attachmentInfo;
	/**
	 * Written only by run; stays false until a dispatch returns, and also when the dispatch
	 * throws.
	 */
	private boolean succeeded;
	/**
	 * Kept in a field so run can disconnect it if the work throws.
	 */
	private EmailFetcher verifier;
	/**
	 * Defaults to true; only fetchAttachment reads it, while saveAttachments connects in every
	 * case.
	 */
	private boolean needsVerify = true;
	private boolean saveToFile;
	private InputStream attachmentStream;
	/**
	 * readStream replaces this with a fresh buffer on each call, so in save mode it ends up
	 * holding only the last attachment read.
	 */
	private ByteArrayOutputStream attachmentBuffer;
	
	public AttachmentDownloadRunnable(Account account, EmailMessage email) {
		this.account = account;
		this.email = email;
		this.saveToFile = true;
	}
	
	public AttachmentDownloadRunnable(boolean needsVerify, Account account, EmailMessage email, AttachmentInfo attachmentInfo) {
		this.needsVerify = needsVerify;
		this.account = account;
		this.email = email;
		this.attachmentInfo = attachmentInfo;
		this.saveToFile = false;
	}
	
	public InputStream getAttachmentStream() {
		return attachmentStream;
	}	
	
	public ByteArrayOutputStream getBuffer() {
		return attachmentBuffer;
	}
	
	private boolean saveAttachments() {
		AccountConfig accountConfig;
		String errMsg;
		Message[] filteredMessages;
		
		try {
			accountConfig = new AccountConfig(account, email.getFolder());
			verifier = new EmailFetcher();
	
			// Verify if it is possible to connect to the mail account, returning an error message otherwise
			
		    errMsg = verifier.connect(account, email.getFolder());
		    
		    // A blank error message means the connection succeeded.
		    if (!InputValidator.isNotBlank(errMsg)) {
				account.setRunning(true);
	
			    List messageIds = new ArrayList();
			    messageIds.add(email.getMessageId());
			    
			    // Exactly one match is required; null, zero or several messages fall through to
			    // the not-found return.
			    filteredMessages = accountConfig.fetchMessages(null, messageIds, email.getReceivedDate());
			    
				if (filteredMessages != null) {
					if (filteredMessages.length == 1) {
					    List attachments = email.getAttachments();
					    int count = attachments.size();
					    
						for (int i = 0; i < count; i++) {
							AttachmentInfo attachment = (AttachmentInfo)attachments.get(i);
							
							// Skips attachments with zero size or an empty content id.
							if (attachment.getSize() > 0 && attachment.getContentId().compareTo("") != 0) {
								attachmentStream = accountConfig.openAttachmentStream(filteredMessages[0], attachment.getPosition(), attachment.getFileName());
								if (readStream()) {
									// Save the attachment
									try {
										String simpleFilename = AccountConfig.getAttachmentFileName(email, attachment);
										String targetFile = AppPaths.attachmentDir + File.separator + simpleFilename;
										File outFile = new File(targetFile);
										
										// Write the buffer to disk, keeping the file inside the attachment folder
										
										if (isInsideFolder(AppPaths.attachmentDir, outFile)) {
											OutputStream fileStream = new FileOutputStream(outFile);
											
											try {
												fileStream.write(attachmentBuffer.toByteArray());
											}
											finally {
												fileStream.close();
											}
											
											outFile.exists();
										}
									}
									catch (Exception e) {
										// A write failure ends the whole loop, so later
										// attachments are not saved.
										e.printStackTrace();
										account.setRunning(false);
										return false;
									}
								}
							}
						}
	
					    // Returns true even when some attachments were skipped or their stream
					    // could not be read.
					    account.setRunning(false);
						return true;
					}
				}
				// Email not found
				
				account.setRunning(false);
				return false;
		    }
		    else {
		    	// The running flag was never set on this path, so it is not cleared here.
		    	MainActivity.emailService.showMessage(Translator.translate(errMsg));
		    }
		}	
		catch (Exception e) {
			account.setRunning(false);
		}
		
		return false;
	}
	
	private boolean fetchAttachment() {
		AccountConfig accountConfig;
		String errMsg;
		Message[] filteredMessages;
		
		try {
			accountConfig = new AccountConfig(account, email.getFolder());
			
			// Verify if it is possible to connect to the mail account, returning an error message otherwise
			
			if (needsVerify) {
				verifier = new EmailFetcher();
				errMsg = verifier.connect(account, email.getFolder());			
			}
			else {
			    // With verification off, the connection is assumed usable.
			    errMsg = "";
			}
		    
		    if (!InputValidator.isNotBlank(errMsg)) {
				account.setRunning(true);
	
			    List messageIds = new ArrayList();
			    messageIds.add(email.getMessageId());
			    
			    filteredMessages = accountConfig.fetchMessages(null, messageIds, email.getReceivedDate());
			    
				if (filteredMessages != null) {
					if (filteredMessages.length == 1) {
						attachmentStream = accountConfig.openAttachmentStream(filteredMessages[0], attachmentInfo.getPosition(), attachmentInfo.getFileName());
						// The running flag is cleared before reading, since the read only uses the
						// opened stream.
						account.setRunning(false);
						return readStream();
					}
				}
				// Email not found
				
				account.setRunning(false);
		    }
		    else {
		    	MainActivity.emailService.showMessage(Translator.translate(errMsg));
		    }
		}	
		catch (Exception e) {
			account.setRunning(false);
		}
		
		return false;
	}
	
	private static boolean isInsideFolder(String folder, File file) throws IOException {
		// Compares canonical paths so '..' and symbolic links are resolved first. Appending the
		// separator keeps a sibling such as /data/att2/x from matching base /data/att.
		String base = new File(folder + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	// Reads the attachment, then closes the stream
	
	private boolean readStream() {
		try {
			// Reads in 8 KB chunks until read returns -1.
			byte buffer[] = new byte[8192];
			int count;
			
			attachmentBuffer = new ByteArrayOutputStream();
			
			while (true) {
				count = attachmentStream.read(buffer);
				if (count != -1) {
					attachmentBuffer.write(buffer, 0, count);
				}
				else {
					break;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			try {
				// Closing in finally frees the stream after success or failure; close errors are
				// dropped.
				attachmentStream.close();
			}
			catch (Exception e) {
			}
		}
		
		return true;
	}
	
	public boolean isSucceeded() {
		return succeeded;
	}
	
	public void run() {
		PowerManager pm = (PowerManager) MainActivity.emailService.getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the download runs.
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Downloading attachments");
		wakeLock.acquire();
		try {
			if (saveToFile) {
				succeeded = saveAttachments();
			}
			else {
				succeeded = fetchAttachment();
			}
		} catch (Exception e1) {
			// Cleanup after a failure; the sync lock is unlocked only when held by this thread,
			// because unlocking an unheld ReentrantLock throws IllegalMonitorStateException.
			if (verifier != null) {
				verifier.disconnect();
			}
			
			if (account.getSyncLock().isHeldByCurrentThread()) {
				account.getSyncLock().unlock();
			}
			account.setRunning(false);
		}
		wakeLock.release();
	}
}
