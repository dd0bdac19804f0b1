/*
 * Starts the activity that the package's launch intent names, builds whatever screen it starts
 * next, and reports that screen. The report is the screen's class and its shown non-empty texts,
 * and the decor view is drawn into a PNG. The test passes only when that screen is
 * WelcomeActivity.
 */
package com.belretra.dede;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the server stand-in up, the launcher activity started as the launcher starts it, the start
 * page left to route on, and the screen that the app then waits on reported and saved as a PNG.
 * mvn -B -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		// The launch intent is resolved through the package manager, so the test follows the
		// manifest's launcher entry rather than a fixed class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belretra.dede");
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// nextScreen waits for the start page to route by itself, up to AppTestCase's 15-second
		// limit.
		Intent next = nextScreen(screen);
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();

		List<String> texts = new ArrayList<String>();
		collectTexts(screen.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Texts: " + texts);
		View root = screen.getWindow().getDecorView();
		// Under the class's NATIVE graphics mode, drawing into this bitmap renders the real pixels
		// of the laid-out screen.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The system property dede.shot overrides the output path, which defaults to
		// target/start.png; missing parent directories are created first.
		File png = new File(System.getProperty("dede.shot", "target/start.png"));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved: " + png.getAbsolutePath());
		assertEquals("com.belretra.dede.activity.main.WelcomeActivity", screen.getClass().getName());
	}

	private static void collectTexts(View v, List<String> texts) {
		// A view that is not shown is skipped together with its whole subtree, so hidden texts
		// never reach the report.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
