/*
 * Builds the accounts or messages list screen through Robolectric from stored accounts and
 * messages, then drives its CurveView with Gestures. The checks cover the pixels it draws, the
 * activity a tap starts, the dialog a squeeze opens and where the scroll offset settles. setUp
 * rebuilds both accounts before every test, and the screen builders store them before creating the
 * activity, so the helpers rely on setUp having run. The drawing test uses native graphics mode so
 * that real pixels are rendered to a bitmap.
 */
package com.ixraro.curvemail.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.activity.DisplayEmailMessage;
import com.ixraro.curvemail.activity.EmailAccountsList;
import com.ixraro.curvemail.activity.EmailMessagesList;
import com.ixraro.curvemail.util.IconShape;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.xmlstore.MessageStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The curve view on the list screens: what it draws, taps on rows and corner icons, rows dragged
 * to the arc's end, the two-finger squeeze, scrolling and flinging, and the busy lock.
 */
@RunWith(RobolectricTestRunner.class)
public class CurveViewTest {

	/**
	 * Anna is not POP3 and has unread and new counts and a last check date; Bob is POP3 without
	 * them. Both are recreated for every test.
	 */
	private Account anna;
	private Account bob;

	@Before
	public void setUp() {
		// Both resets run before the accounts are made, so no stored data or latest dialog from an
		// earlier test is seen by this one.
		TestSupport.reset();
		ShadowAlertDialog.reset();
		anna = account("anna@example.com", "Anna at work", false);
		anna.setUnreadCount(3);
		anna.setNewCount(2);
		anna.setLastCheckDate(new Date());
		bob = account("bob@example.org", "Bob", true);
	}

	/** The accounts list shows the title, both rows with their texts and a line between them, and four corner icons (saved in target/accounts.png). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void accountsListDrawsRowsTitleAndIcons() throws Exception {
		CurveView view = accountsList().curveView;
		// The bitmap matches the laid-out view, so view coordinates such as centerX and the icon
		// positions index it directly.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// The image is only for looking at by hand; writing it fails if the target directory does
		// not exist.
		try (FileOutputStream out = new FileOutputStream("target/accounts.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// top is the outer edge of row 0 straight above the centre; the title is looked for in the
		// half row above it.
		int top = view.centerY - view.outerRadius;
		assertTrue("title", darkPixels(screen, top - view.rowHeight / 2, top) > 50);
		for (int row = 0; row < 2; row++) {
			// Rows run downwards one rowHeight apart, so row n spans top + n * rowHeight up to one
			// rowHeight further.
			int outer = top + row * view.rowHeight;
			assertTrue("texts of row " + row, darkPixels(screen, outer, outer + view.rowHeight) > 200);
		}
		// The fill is sampled a quarter row into row 1; with rowHeight 80 that is top + 100. The
		// separator passes if either the last line of row 0 or the first line of row 1 differs
		// from it, allowing for a one-pixel shift.
		int fill = screen.getPixel(view.centerX, top + view.rowHeight * 5 / 4);
		assertTrue("separator", screen.getPixel(view.centerX, top + view.rowHeight - 1) != fill
				|| screen.getPixel(view.centerX, top + view.rowHeight) != fill);
		for (IconShape icon : new IconShape[] { view.upperLeftIcon, view.upperRightIcon, view.lowerLeftIcon, view.lowerRightIcon }) {
			PointF p = icon.getPosition();
			// Position plus half the icon size is sampled, and it must not be the light grey
			// rgb(220, 220, 220).
			int c = screen.getPixel((int) p.x + view.getIconSize() / 2, (int) p.y + view.getIconSize() / 2);
			assertTrue("icon at " + p, c != Color.rgb(220, 220, 220));
		}
	}

	/** Taps on rows and corner icons are ignored while the list is busy checking; then a row opens that account's inbox. */
	@Test
	public void tapsOnRowsAndIconsReachTheListener() throws Exception {
		EmailAccountsList list = accountsList();
		// While checking progress is set, neither a row nor a corner icon may start an activity.
		list.curveView.setCheckingProgress(true);
		Gestures.tapRow(list.curveView, 1);
		Gestures.tapUpperRight(list.curveView);
		assertNull(shadowOf(list).getNextStartedActivity());

		list.curveView.setCheckingProgress(false);
		Gestures.tapRow(list.curveView, 1);
		assertStarted(list, EmailMessagesList.class);
		// Row 1 is Bob because the accounts were stored as anna, bob; the screen keeps the chosen
		// account in static state.
		assertEquals(bob, EmailMessagesList.getCurrentAccount());
	}

	/** Two fingers squeezing rows 1 to 3 ask to delete those messages; Cancel opens the rows again. */
	@Test
	public void squeezeOverRowsAsksToDeleteThem() {
		// Six messages give rows 1 to 3 with row 2 between them, which must be squeezed while the
		// dialog shows.
		CurveView view = messagesList(6).curveView;
		Gestures.squeeze(view, 1, 3);
		assertTrue(dialogText().contains("delete selected emails"));
		assertTrue(view.items[2].isSqueezed());
		// The negative button is Cancel; idling the looper lets work posted by the click run
		// before row 2 is checked again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(!view.items[2].isSqueezed());
	}

	/** A point hits the row whose ring holds it, edges included, after scrolling; beside the band nothing. */
	@Test
	public void tapHitsTheRowUnderTheFinger() {
		// Twenty messages make the list longer than the band, so it can scroll.
		EmailMessagesList list = messagesList(20);
		CurveView view = list.curveView;
		Gestures.scroll(view, -150, false);
		// After scrolling, a row's outer edge is its radius plus radiusOffset; the tap lands one
		// pixel inside it, straight above the centre.
		int outer = view.items[5].getRadius() + view.radiusOffset;
		Gestures.tapAt(view, new PointF(view.centerX, view.centerY - outer + 1));
		assertEquals(5, view.getSelectedIndex());
		assertStarted(list, DisplayEmailMessage.class);
		// One row further in and one pixel inside is the outer edge of row 6, so edges belong to
		// the row they start.
		Gestures.tapAt(view, new PointF(view.centerX, view.centerY - outer + view.rowHeight + 1));
		assertEquals(6, view.getSelectedIndex());
		// Clearing the selection first means the last check proves a point beside the arc selects
		// nothing.
		view.setSelectedIndex(-1);
		PointF beside = Gestures.rowPoint(view, 5, view.arcAngle + 1);
		Gestures.tapAt(view, beside);
		assertEquals(-1, view.getSelectedIndex());
	}

	/** A drag scrolls by its length and stops at both ends; a fling carries on and ends inside the bounds. */
	@Test
	public void scrollAndFlingStayInBounds() {
		CurveView view = messagesList(20).curveView;
		// A drag of 150 pixels up without a fling moves the offset by about that much, within 2
		// pixels.
		Gestures.scroll(view, -150, false);
		assertEquals(150, view.radiusOffset, 2);
		// Dragging 400 down from 150 would pass the start, so the offset stops at 0.
		Gestures.scroll(view, 400, false);
		assertEquals(0, view.radiusOffset);

		Gestures.scroll(view, -150, true);
		// The fling carries the same 150-pixel drag past 200 but not to the far end.
		assertTrue("flung " + view.radiusOffset, view.radiusOffset > 200 && view.radiusOffset < view.maxOffset);
		Gestures.scroll(view, -300, true);
		assertEquals(view.maxOffset, view.radiusOffset);
		Gestures.scroll(view, 300, true);
		assertEquals(0, view.radiusOffset);
		assertTrue(!view.scrolling);
	}

	private static Account account(String email, String title, boolean pop3) {
		Account account = new Account();
		account.setEmailAddress(email);
		account.setAccountTitle(title);
		account.setPop3(pop3);
		account.setSyncing(true);
		return account;
	}

	/**
	 * Accounts must be stored before the activity is created; idling runs work the screen posted
	 * while starting.
	 */
	private EmailAccountsList accountsList() {
		TestSupport.storeAccounts(anna, bob);
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();
		ShadowLooper.idleMainLooper();
		return list;
	}

	/** Anna's inbox holding `count` stored messages, on screen. */
	private EmailMessagesList messagesList(int count) {
		List<EmailMessage> messages = new ArrayList<EmailMessage>();
		for (int i = 0; i < count; i++) {
			EmailMessage m = new EmailMessage();
			m.setSubjectText("Subject " + i);
			m.setFileName("m" + i);
			m.setReceivedDate(new Date());
			messages.add(m);
		}
		MessageStore store = new MessageStore(RuntimeEnvironment.getApplication(), MailFolder.INBOX);
		store.setAccount(anna);
		store.saveMessages(messages);
		TestSupport.storeAccounts(anna);
		// The screen reads folder, account and offset from static state, so these are set, with
		// offset 0 against a scroll left by an earlier test, before reload and building.
		EmailMessagesList.setCurrentFolder(MailFolder.INBOX);
		EmailMessagesList.setCurrentAccount(anna);
		EmailMessagesList.setRadiusOffset(0);
		EmailMessagesList.reload();
		EmailMessagesList list = Robolectric.buildActivity(EmailMessagesList.class).setup().get();
		ShadowLooper.idleMainLooper();
		return list;
	}

	private static void assertStarted(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// activity started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that exists but has been dismissed also fails here.
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	/** Nearly black pixels in the lines y0 to y1 of the screen. */
	private static int darkPixels(Bitmap screen, int y0, int y1) {
		int count = 0;
		// Rows are clamped to the bitmap, so a band partly above the top, such as the title band,
		// is still counted.
		for (int y = Math.max(0, y0); y < Math.min(screen.getHeight(), y1); y++) {
			for (int x = 0; x < screen.getWidth(); x++) {
				int c = screen.getPixel(x, y);
				// A pixel counts when its three channels add up to less than 200; rgb(60, 60, 60)
				// gives 180 and counts, rgb(70, 70, 70) gives 210 and does not.
				if (Color.red(c) + Color.green(c) + Color.blue(c) < 200) {
					count++;
				}
			}
		}
		return count;
	}
}
