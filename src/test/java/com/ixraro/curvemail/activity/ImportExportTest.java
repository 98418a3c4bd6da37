/*
 * Covers the import/export screen, which is opened with the accounts list's menu key. Export
 * writes CurveMail.cfg to external storage. Import goes through ChooseFileOrFolder and finishes in
 * the screen's background importTask, after which the tests read the static MainActivity.accounts.
 * setUp creates both accounts on the GreenMail server but stores none, so each test picks which
 * accounts already exist before it imports.
 */
package com.ixraro.curvemail.activity;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.misc.ChooseFileOrFolder;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.view.Gestures;
import com.ixraro.curvemail.view.item.FileItem;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;
import com.ixraro.curvemail.xmlstore.MessageStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Export of the account settings and import of the file through the file chooser. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

	private GreenMail mail;
	private Account ann;
	private Account bob;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		mail = TestSupport.startMail();
		ann = TestSupport.account(mail, "ann", false);
		// Bob gets a sender name and check interval, so the import check can compare values that
		// differ from the defaults.
		bob = TestSupport.account(mail, "bob", true);
		bob.setSenderName("Bob Builder");
		bob.setCheckInterval(900000);
		TestSupport.startService();
	}

	@After
	public void tearDown() {
		mail.stop();
	}

	@Test
	public void exportedAccountsComeBackByImportAndKnownOnesAreSkipped() throws Exception {
		// Both accounts are exported; then only ann stays stored, so the import adds bob and skips
		// the known ann, giving the count of 1.
		TestSupport.storeAccounts(ann, bob);
		ImportExport screen = open();
		screen.findViewById(R.id.export_option).performClick();
		screen.findViewById(R.id.import_export_apply).performClick();
		File file = new File(Environment.getExternalStorageDirectory(), "CurveMail.cfg");
		assertEquals("Account settings file was saved successfully:\r\n" + file.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		TestSupport.storeAccounts(ann);
		screen = importFile("CurveMail.cfg");

		assertEquals("Number of imported accounts: 1", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.import_export_close).performClick();
		EmailAccountsList list = (EmailAccountsList) TestSupport.next(screen);
		assertEquals(Arrays.asList("ann 0  IMAP ann@localhost", "bob 0  POP3 bob@localhost"), AccountsListTest.rows(list.curveView));
		Account imported = MainActivity.accounts.get(1);
		assertEquals(Arrays.asList("bob", "secret", "127.0.0.1", bob.getIncomingPort(), "Bob Builder", 900000L),
				Arrays.asList(imported.getIncomingUser(), imported.getIncomingPassword(), imported.getIncomingHost(),
						imported.getIncomingPort(), imported.getSenderName(), imported.getCheckInterval()));
		// The static list is cleared so that the count below comes from AccountSettingsStore and
		// not from memory.
		MainActivity.accounts = null;
		assertEquals(2, new AccountSettingsStore(list).loadAccounts().size());
	}

	@Test
	public void importedPushAccountGetsNewMailWithoutRestart() throws Exception {
		ann.setAutoSync(true);
		// The settings file is written directly with autoSync on; no accounts are stored, so ann
		// is imported as new.
		new AccountSettingsStore(RuntimeEnvironment.getApplication()).saveAccounts(Arrays.asList(ann),
				new File(Environment.getExternalStorageDirectory(), "CurveMail.cfg"));
		TestSupport.storeAccounts();
		importFile("CurveMail.cfg");
		Account imported = MainActivity.accounts.get(0);
		// push is on once the account's IDLE thread waits in idle
		TestSupport.waitFor(() -> imported.getSyncThread() != null
				&& Arrays.stream(imported.getSyncThread().getStackTrace()).anyMatch(f -> f.getMethodName().equals("idle")));

		// Mail to ann must reach the store through the push connection alone, without a refresh of
		// the list.
		GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", "pushed", "text", mail.getSmtp().getServerSetup());
		MessageStore inbox = new MessageStore(RuntimeEnvironment.getApplication(), MailFolder.INBOX);
		inbox.setAccount(imported);
		TestSupport.waitFor(() -> inbox.loadMessages().size() == 1);
		assertFalse(ShadowToast.showedToast("Sending email ..."));
	}

	@Test
	public void invalidFileIsRefused() throws Exception {
		TestSupport.storeAccounts(ann);
		// A plain text file in the import folder that is not in the settings format.
		try (FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), "notes.txt"))) {
			out.write("not account settings");
		}
		importFile("notes.txt");

		assertEquals("Invalid account settings file", ShadowToast.getTextOfLatestToast());
		// The refused file leaves the one stored account unchanged.
		assertEquals(1, MainActivity.accounts.size());
	}

	@Test
	public void exportWithoutAccountsSaysSo() throws Exception {
		TestSupport.storeAccounts();
		ImportExport screen = open();
		screen.findViewById(R.id.import_export_apply).performClick();

		assertEquals("No email account was set up", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// With no accounts, nothing is written and the screen stays open.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "CurveMail.cfg").exists());
	}

	/** The accounts list's menu key opens the import/export screen. */
	private static ImportExport open() throws Exception {
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();
		list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		return (ImportExport) TestSupport.next(list);
	}

	/** Import ticked, Ok, then a tap on the file's row in the chooser; waits for the import. */
	private static ImportExport importFile(String name) throws Exception {
		ImportExport screen = open();
		screen.findViewById(R.id.import_option).performClick();
		screen.findViewById(R.id.import_export_apply).performClick();
		ChooseFileOrFolder chooser = (ChooseFileOrFolder) TestSupport.next(screen);
		// items is private, so it is read by reflection; each row index of the chooser equals the
		// index in this array.
		Field f = ChooseFileOrFolder.class.getDeclaredField("items");
		f.setAccessible(true);
		FileItem[] items = (FileItem[]) f.get(chooser);
		// Starts at index 1, so entry 0 is never matched or tapped.
		for (int i = 1; i < items.length; i++) {
			if (items[i].getName().equals(name)) {
				Gestures.tapRow(chooser.curveView, i);
			}
		}
		assertTrue(chooser.isFinishing());
		// The import runs in importTask off the UI thread; the caller reads toasts and accounts
		// only after it has FINISHED.
		TestSupport.waitFor(() -> screen.importTask != null && screen.importTask.getStatus() == AsyncTask.Status.FINISHED);
		return screen;
	}
}
