/*
 * Drives each picker screen through gestures and dialogs and records what it hands back in picked,
 * through one Receiver that implements every listener kind. Files are real files written under the
 * external storage root. Media, contacts and groups come from an in-memory SQLite database that
 * Device serves for both the media and the contacts authorities. Media and contact tests first run
 * MediaCheckRunnable on the test thread, as the service would, then open the chooser; screens
 * reached by a tap are fetched with next. setUp clears the pickers' static state, since the
 * choosers are set up through static setters that outlive each activity.
 */
package com.ixraro.curvemail.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.activity.BaseActivity;
import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.background.MediaCheckType;
import com.ixraro.curvemail.listener.AttachmentListener;
import com.ixraro.curvemail.listener.UriListener;
import com.ixraro.curvemail.listener.UriOrStringListener;
import com.ixraro.curvemail.model.ContactEntry;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.Gestures;
import com.ixraro.curvemail.view.item.ContactItem;
import com.ixraro.curvemail.view.item.CurveItem;
import com.ixraro.curvemail.view.item.FileItem;
import com.ixraro.curvemail.xmlstore.RecentContactStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pickers driven as a user does, with files in the external storage and the
 * device's contacts and media rows served by a provider of the test's own; what a picker hands
 * back lands in `picked`, as it would in compose or import.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	/** The device's part: one SQLite table a content Uri, every stored picture is `photo`. */
	public static class Device extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider from its class; made in setUp and closed
		 * in tearDown.
		 */
		static SQLiteDatabase db;
		static File photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String table = "media".equals(uri.getAuthority()) ? uri.getPathSegments().get(1) : uri.getLastPathSegment();
			// Selection, arguments and order go to SQLite as given, with no grouping.
			return db.query(table, projection, selection, args, null, null, order);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// The Uri and mode are ignored; every open reads the same file.
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * JUnit makes a new instance per test, so picked starts empty, which pick() relies on when it
	 * compares the whole list.
	 */
	private final List<Object> picked = new ArrayList<Object>();
	private final Receiver receiver = new Receiver();
	private File root;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		TestSupport.startService();
		root = Environment.getExternalStorageDirectory();
		// A null path gives an in-memory database; each table holds only the columns the tests
		// fill.
		Device.db = SQLiteDatabase.create(null);
		for (String table : new String[] { "emails (contact_id INTEGER, display_name TEXT, data1 TEXT, photo_id INTEGER)",
				"groups (_id INTEGER, title TEXT)", "data (data1 TEXT, contact_id INTEGER, mimetype TEXT)",
				"audio (title TEXT, _data TEXT, duration TEXT, is_music INTEGER, album_id TEXT, artist TEXT)",
				"images (_id INTEGER, _data TEXT)", "video (_id INTEGER, _data TEXT, duration TEXT)" }) {
			Device.db.execSQL("create table " + table);
		}
		// picture() takes seconds; this file sits in the cache directory, outside the storage root
		// the file tests list.
		Device.photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 1000);
		Robolectric.setupContentProvider(Device.class, "media");
		// One provider class answers both authorities, and every registration shares the static db
		// and photo.
		Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
		Field contacts = ChooseContact.class.getDeclaredField("contacts");
		contacts.setAccessible(true);
		// ChooseContact keeps its contacts in a private static field; clearing it keeps one test's
		// contacts out of the next.
		contacts.set(null, null);
		ChooseContact.setSearchText(null);
		ChooseFileOrFolder.radiusOffset = 0;
	}

	@After
	public void tearDown() {
		Device.db.close();
	}

	// Job 1: browse (hidden and empty files left out, folders first), into a folder and up, pick a file

	@Test
	public void browsesAndPicksFile() throws Exception {
		file("docs/note.txt", "note");
		File text = file("b.txt", "text");
		file("empty.txt", "");
		file(".hidden", "x");
		ChooseFileOrFolder screen = openFiles(receiver);
		// Row 0 shows the current folder's absolute path, followed by docs, then b.txt.
		assertEquals(Arrays.asList(root.getAbsolutePath(), "docs", "b.txt"), shown(screen, i -> ((FileItem) i).getName()));
		// Row 1 opens docs as a new chooser activity.
		Gestures.tapRow(screen.curveView, 1);
		screen = next(screen);
		assertEquals(Arrays.asList(new File(root, "docs").getAbsolutePath(), "note.txt"), shown(screen, i -> ((FileItem) i).getName()));
		// Row 0, the path row, goes up to the root in yet another activity.
		Gestures.tapRow(screen.curveView, 0);
		screen = next(screen);
		// At the root the path row starts nothing.
		Gestures.tapRow(screen.curveView, 0);
		assertTrue("no way up from the root", shadowOf(screen).getNextStartedActivity() == null);
		// Row 2 is b.txt; its file Uri reaches the callback and the chooser finishes.
		Gestures.tapRow(screen.curveView, 2);
		assertEquals(Arrays.asList(Uri.fromFile(text)), picked);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void importChooserHandsFileToFolderCallback() throws Exception {
		File settings = file("accounts.xml", "<accounts/>");
		// Import hands files to this callback; openFiles(null) leaves no file callback.
		ChooseFileOrFolder.setImportCallback(receiver);
		ChooseFileOrFolder screen = openFiles(null);
		// Lower right picks the current folder, which has no receiver here, so the screen stays
		// open.
		Gestures.tapLowerRight(screen.curveView);
		assertFalse("no receiver for a folder", screen.isFinishing());
		// Row 1 is accounts.xml, right after the path row.
		Gestures.tapRow(screen.curveView, 1);
		assertEquals(Arrays.asList(Uri.fromFile(settings)), picked);
	}

	@Test
	public void makesAndDeletesFoldersAndPicksCurrentFolder() throws Exception {
		file("old/inner.txt", "x");
		file("c.txt", "x");
		ChooseFileOrFolder screen = openFiles(receiver);
		// Lower left asks for a folder name; answering creates the folder and restarts the
		// chooser.
		Gestures.tapLowerLeft(screen.curveView);
		answer("new");
		assertTrue(new File(root, "new").isDirectory());
		screen = next(screen);
		// Folders by name, new then old, come before c.txt.
		assertEquals(Arrays.asList(root.getAbsolutePath(), "new", "old", "c.txt"), shown(screen, i -> ((FileItem) i).getName()));
		// A left drag on row 2 (old) deletes the folder along with inner.txt; each delete restarts
		// the chooser, hence next.
		Gestures.dragRow(screen.curveView, 2, true);
		assertFalse(new File(root, "old").exists());
		screen = next(screen);
		// A right drag on row 2, now c.txt, deletes the file.
		Gestures.dragRow(screen.curveView, 2, false);
		assertFalse(new File(root, "c.txt").exists());
		screen = next(screen);
		assertEquals(Arrays.asList(root.getAbsolutePath(), "new"), shown(screen, i -> ((FileItem) i).getName()));
		// Picking the current folder hands its path as a string through onStringPicked, not as a
		// Uri.
		Gestures.tapLowerRight(screen.curveView);
		assertEquals(Arrays.asList(root.getAbsolutePath()), picked);
	}

	// Job 2: the media the service's scanners found, with thumbnails where the code makes them

	@Test
	public void picksRecordedVoice() throws Exception {
		File memo = file("Voice/memo.amr", "voice");
		row("audio", "Memo", memo.getPath(), "5000", 0, null, null);
		row("audio", "Lost", new File(root, "Voice/lost.amr").getPath(), "1000", 0, null, null);
		// Only Memo may list: Lost's path has no file behind it, and Song has is_music 1, which
		// the voice chooser leaves out.
		row("audio", "Song", file("Music/song.mp3", "song").getPath(), "2000", 1, "3", "Band");
		ChooseAudio.setCallback(receiver);
		pick(shows(MediaCheckType.AUDIO, ChooseAudio.class, memo), 0);
	}

	@Test
	public void picksMusicWithAlbumArt() throws Exception {
		File b = file("Music/b.mp3", "b");
		File a = file("Music/a.mp3", "a");
		row("audio", "b song", b.getPath(), "2000", 1, "3", "Band");
		row("audio", "A song", a.getPath(), "3000", 1, "4", "Band");
		// Music rows have is_music 1 and an album id; Memo's 0 keeps it out. a.mp3 lists before
		// b.mp3.
		row("audio", "Memo", file("Voice/memo.amr", "voice").getPath(), "5000", 0, null, null);
		ChooseMusic.setCallback(receiver);
		BaseActivity screen = shows(MediaCheckType.MUISC, ChooseMusic.class, a, b);
		// Row 1, b.mp3 with album 3, has a thumbnail; any Uri Device opens yields the photo.
		assertNotNull(rows(screen)[1].getThumbnail());
		pick(screen, 1);
	}

	@Test
	public void picksPictureNewestFirst() throws Exception {
		File old = picture(new File(root, "DCIM/old.png"), 2000);
		// new.png has the later modified time and lists first.
		File recent = picture(new File(root, "DCIM/new.png"), 3000);
		row("images", 1, old.getPath());
		row("images", 2, recent.getPath());
		ChoosePicture.setCallback(receiver);
		BaseActivity screen = shows(MediaCheckType.PICTURE, ChoosePicture.class, recent, old);
		assertNotNull(rows(screen)[0].getThumbnail());
		// Row 1 is old.png.
		pick(screen, 1);
	}

	@Test
	public void picksVideo() throws Exception {
		File clip = file("Movies/clip.mp4", "clip");
		row("video", 1, clip.getPath(), "3000");
		// broken.mp4 exists but has an empty duration, and only clip is expected.
		row("video", 2, file("Movies/broken.mp4", "x").getPath(), "");
		ChooseVideo.setCallback(receiver);
		pick(shows(MediaCheckType.VIDEO, ChooseVideo.class, clip), 0);
	}

	// Jobs 3-5: contacts, groups, recent contacts, handing the same receiver on

	@Test
	public void searchesAndPicksContact() throws Exception {
		row("emails", 1, "Ann Lee", "ann@home.org", 7);
		row("emails", 2, "Bob Stone", "bob@stone.org", 0);
		// Bob has two address rows under contact 2, giving two picker rows. Ann's photo_id 7 is
		// the only nonzero one, and only her row is checked for a thumbnail.
		row("emails", 2, "Bob Stone", "bob@work.org", 0);
		// run() on this thread, so the scan is done before the chooser opens.
		new MediaCheckRunnable(MediaCheckType.CONTACT).run();
		ChooseContact.setContactCallback(receiver);
		ChooseContact screen = open(ChooseContact.class);
		waitForThumbnails(screen);
		assertEquals(Arrays.asList("ann@home.org", "bob@stone.org", "bob@work.org"), addresses(screen));
		assertNotNull("Ann's photo", rows(screen)[0].getThumbnail());
		Gestures.squeeze(screen.curveView, 0, 2);
		Gestures.tapUpperRight(screen.curveView);
		answer("carol");
		assertEquals("No matched contact was found", ShadowToast.getTextOfLatestToast());
		// A search with no match shows a toast and leaves the three rows as they were.
		assertEquals(3, rows(screen).length);
		Gestures.tapUpperRight(screen.curveView);
		answer(" WORK ");
		assertEquals(Arrays.asList("bob@work.org"), addresses(screen));
		Gestures.tapRow(screen.curveView, 0);
		// A contact row hands back a ContactEntry, which Receiver renders as name <address>.
		assertEquals(Arrays.asList("Bob Stone <bob@work.org>"), picked);
	}

	@Test
	public void sortsAndPicksGroupFromContacts() throws Exception {
		row("emails", 1, "Ann Lee", "ann@home.org", 0);
		row("emails", 2, "Bob Stone", "bob@stone.org", 0);
		row("emails", 2, "Bob Stone", "bob@work.org", 0);
		row("groups", 1, "Work");
		row("groups", 2, "Family");
		row("groups", 3, "Club");
		String member = ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;
		row("data", "1", 1, member);
		row("data", "1", 2, member);
		// Groups are Work=1, Family=2 and Club=3. The data rows put contact 1 in groups 1 and 2
		// and contact 2 in group 1, with data1 holding the group id as text. Club has no member
		// and is not listed.
		row("data", "2", 1, member);
		new MediaCheckRunnable(MediaCheckType.GROUP).run();
		ChooseContact.setContactCallback(receiver);
		ChooseContact contacts = open(ChooseContact.class);
		// Lower left of the contacts chooser opens the group chooser, which answers the same
		// receiver.
		Gestures.tapLowerLeft(contacts.curveView);
		ChooseGroup screen = next(contacts);
		// The default order is by title, Family before Work.
		assertEquals(Arrays.asList("Family", "Work"), shown(screen, CurveItem::getTitle));
		Gestures.tapUpperRight(screen.curveView);
		assertEquals("Sort via group size", ShadowToast.getTextOfLatestToast());
		// Size order puts Work (two members) before Family (one); the second tap returns to title
		// order.
		assertEquals(Arrays.asList("Work", "Family"), shown(screen, CurveItem::getTitle));
		Gestures.tapUpperRight(screen.curveView);
		assertEquals(Arrays.asList("Family", "Work"), shown(screen, CurveItem::getTitle));
		Gestures.tapRow(screen.curveView, 1);
		// Work holds Ann and Bob, and Bob's two addresses make three entries.
		assertEquals(Arrays.asList("Ann Lee <ann@home.org>", "Bob Stone <bob@stone.org>", "Bob Stone <bob@work.org>"), picked);
	}

	@Test
	public void sortsAndPicksRecentContactFromGroups() throws Exception {
		Account account = new Account();
		account.setEmailAddress("me@localhost");
		RecentContactStore store = new RecentContactStore(RuntimeEnvironment.getApplication());
		store.setAccount(account);
		// Saved as Ann, Zed, Bob with times of 1000, 3000 and 2000 ms; the chooser lists newest
		// first: Zed, Bob, Ann.
		store.saveContacts(Arrays.asList(recent("Ann", "ann@home.org", 1000), recent("Zed", "zed@a.org", 3000), recent("Bob", "bob@b.org", 2000)));
		ChooseRecent.setAccount(account);
		// The recent chooser opened from groups answers this group callback, as picked shows.
		ChooseGroup.setGroupCallback(receiver);
		ChooseGroup groups = open(ChooseGroup.class);
		// Upper left of the group chooser opens recent contacts.
		Gestures.tapUpperLeft(groups.curveView);
		ChooseRecent screen = next(groups);
		assertEquals(Arrays.asList("zed@a.org", "bob@b.org", "ann@home.org"), addresses(screen));
		Gestures.tapUpperRight(screen.curveView);
		assertEquals("Sort via email address", ShadowToast.getTextOfLatestToast());
		// Address order, confirmed by the toast; the second tap goes back to time order.
		assertEquals(Arrays.asList("ann@home.org", "bob@b.org", "zed@a.org"), addresses(screen));
		Gestures.tapUpperRight(screen.curveView);
		assertEquals(Arrays.asList("zed@a.org", "bob@b.org", "ann@home.org"), addresses(screen));
		Gestures.tapRow(screen.curveView, 1);
		assertEquals(Arrays.asList("Bob <bob@b.org>"), picked);
	}

	/** Compose's listener for files, contacts and groups; import's for its settings file. */
	private class Receiver implements UriOrStringListener, UriListener, AttachmentListener {
		public void onUriPicked(Uri uri) {
			picked.add(uri);
		}

		public void onStringPicked(String text) {
			picked.add(text);
		}

		public void onUriSelected(Uri uri) {
			picked.add(uri);
		}

		public void onContactSelected(ContactEntry contact) {
			picked.add(contact.getName() + " <" + contact.getEmail() + ">");
		}

		/**
		 * Groups hand over an array; each entry goes through onContactSelected, so picked gets one
		 * name <address> string per contact.
		 */
		public void onContactsSelected(ContactEntry[] contacts) {
			for (ContactEntry contact : contacts) {
				onContactSelected(contact);
			}
		}
	}

	/** Opens the file chooser at the storage root as compose (a file callback) or import (none) does. */
	private ChooseFileOrFolder openFiles(UriOrStringListener callback) {
		// Set before open(): the folder at the storage root, file mode rather than folder mode,
		// and the file callback, which is null for import.
		ChooseFileOrFolder.setCurrentFolder(root.getAbsolutePath());
		ChooseFileOrFolder.setFolderMode(false);
		ChooseFileOrFolder.setFileCallback(callback);
		return open(ChooseFileOrFolder.class);
	}

	/** Runs the scanner as the service does, opens the chooser and checks it lists `files`. */
	private BaseActivity shows(MediaCheckType type, Class<? extends BaseActivity> chooser, File... files) throws Exception {
		// run() rather than a thread, so the scan ends before the chooser opens.
		new MediaCheckRunnable(type).run();
		BaseActivity screen = open(chooser);
		List<Object> uris = new ArrayList<Object>();
		for (File file : files) {
			uris.add(Uri.fromFile(file));
		}
		// The expected files are given in the order the chooser must list them.
		assertEquals(uris, shown(screen, CurveItem::getUri));
		waitForThumbnails(screen);
		return screen;
	}

	/** Taps a row: its file reaches the callback and the chooser closes. */
	private void pick(BaseActivity screen, int row) throws Exception {
		Gestures.tapRow(screen.curveView, row);
		// picked must hold exactly this row's Uri, which relies on it starting empty.
		assertEquals(Arrays.asList(rows(screen)[row].getUri()), picked);
		assertTrue(screen.isFinishing());
	}

	private static void waitForThumbnails(Activity screen) throws Exception {
		View progress = screen.findViewById(com.ixraro.curvemail.BaseActivity.checking_progress);
		// Waits for GONE specifically; an INVISIBLE bar would keep it waiting.
		TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
	}

	/** Types into the shown dialog's field and presses its positive button. */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static CurveItem[] rows(BaseActivity screen) throws Exception {
		Field items = CurveView.class.getDeclaredField("items");
		items.setAccessible(true);
		// Reads the view's items field by reflection.
		return (CurveItem[]) items.get(screen.curveView);
	}

	private static List<Object> shown(BaseActivity screen, Function<CurveItem, Object> part) throws Exception {
		List<Object> list = new ArrayList<Object>();
		for (CurveItem item : rows(screen)) {
			list.add(part.apply(item));
		}
		return list;
	}

	private static List<Object> addresses(BaseActivity screen) throws Exception {
		return shown(screen, i -> ((ContactItem) i).getEmailAddress());
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		return (T) TestSupport.next(from);
	}

	private static void row(String table, Object... values) {
		// One ? per value, e.g. three values give (?,?,?), bound in order. The values must follow
		// the column order of the create statements in setUp.
		Device.db.execSQL("insert into " + table + " values (" + String.join(",", Collections.nCopies(values.length, "?")) + ")", values);
	}

	private File file(String path, String text) throws Exception {
		File file = new File(root, path);
		// Nested paths such as docs/note.txt need their folders first.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An empty text gives a zero-length file, as empty.txt uses.
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}

	private static File picture(File file, long time) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 8x8 PNG, so anything that decodes it gets a bitmap.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// time is in seconds, and setLastModified takes milliseconds.
		file.setLastModified(time * 1000);
		return file;
	}

	private static ContactItem recent(String name, String address, long time) {
		ContactItem contact = new ContactItem();
		contact.setName(name);
		contact.setEmailAddress(address);
		// Here time goes to Date as milliseconds, unlike in picture().
		contact.setContactTime(new Date(time));
		return contact;
	}
}
