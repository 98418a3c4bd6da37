/*
 * Drives the app from its launcher screen through every screen it opens by itself, under
 * Robolectric with native graphics, then reports where it ended. start builds MainActivity. While
 * the current screen has started another, it also creates any service the app started and builds
 * the next screen from that intent. The final screen's view tree is walked by printTexts and drawn
 * into a PNG. printTexts and field read CurveView's private title and rows by reflection, because
 * that view draws its text rather than holding TextViews.
 */
package com.ixraro.curvemail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.background.CheckEmailsService;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.item.CurveItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app in its host (Robolectric) as a device would, follows the screens it
 * opens, prints the screen it reached with the texts it shows and saves a screenshot of it to
 * target/screen.png. Run by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next;
		// getNextStartedActivity removes the intent it returns, so the loop ends once a screen
		// starts nothing further.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			// The service is only created, with no start command delivered, and is only looked for
			// while another screen follows.
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				Robolectric.buildService(CheckEmailsService.class, service).create();
			}
			// The intent is passed on so the new screen sees the extras its caller set; a class
			// that is not an Activity throws here.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		// Runs the work the last screen posted to the main thread, so the printout and picture
		// show its settled state.
		ShadowLooper.idleMainLooper();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());

		View root = activity.getWindow().getDecorView();
		// setup has laid out the decor view, so its size is the screen's; a zero width or height
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) throws Exception {
		// GONE and INVISIBLE views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// An empty TextView prints nothing, and since a TextView is not a ViewGroup the later
		// branches do nothing for it either.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof CurveView) {
			System.out.println("  title: " + field(view, CurveView.class, "curveTitle"));
			// Each row prints its non-empty corner texts in the order top left, top right, bottom
			// left, bottom right.
			for (CurveItem item : (CurveItem[]) field(view, CurveView.class, "items")) {
				StringBuilder row = new StringBuilder("  row:");
				for (String part : new String[] { "getTopLeftText", "getTopRightText", "getBottomLeftText", "getBottomRightText" }) {
					// getDeclaredMethod needs the method declared on CurveItem itself; invoke then
					// dispatches to the row's own class.
					Method m = CurveItem.class.getDeclaredMethod(part);
					m.setAccessible(true);
					Object text = m.invoke(item);
					if (text != null && text.toString().length() > 0) {
						row.append(" ").append(text);
					}
				}
				System.out.println(row);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static Object field(Object target, Class<?> owner, String name) throws Exception {
		// The owner class is passed in because getDeclaredField finds only fields declared on that
		// exact class, not inherited ones.
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
