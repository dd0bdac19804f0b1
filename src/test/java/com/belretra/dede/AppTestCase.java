package com.belretra.dede;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.LoginManager;
import com.belretra.dede.net.model.LoginResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.DedeServer;

/** The server stand-in for every test, and the moves a user makes on a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected DedeServer server;
	private static int phones = (int) (System.nanoTime() % 10000000);

	@Before
	public void startServer() throws Exception {
		server = DedeServer.start();
	}

	/** A phone number that no other test uses. */
	protected static synchronized String newPhone() {
		return "138" + String.format("%08d", phones++ % 100000000);
	}

	/** Signs a new user in through the app's own LoginManager with the code from the SMS stand-in. */
	protected UserInfo login(String phone, String sex) throws Exception {
		new LoginManager().GetYzm(phone);
		LoginResponse r = new LoginManager().Login(phone, "1", sex, server.lastSmsCode(phone));
		assertTrue(r.getCause(), r.isSuccess());
		return Constants.userInfo;
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	/** A server address where nothing answers, as when the phone has no network. */
	protected static final String NO_NETWORK = "http://127.0.0.1:1";

	/** Lets the requests that the screens queued finish and their results land. */
	protected static void settle() throws Exception {
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(15, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user goes on to another screen and comes back to this one. */
	protected static void comeBack(Activity a) {
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
	}

	/** Lets time pass on the main thread until the condition holds (tasks run on their own threads). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** The screen that the activity asked for next, waiting for it. */
	protected static Intent nextScreen(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("not shown: " + a.getResources().getResourceEntryName(id), v.isShown());
		v.performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shown view that says the word. */
	protected static View word(Activity a, String word) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.isShown() && word.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("not shown: " + word);
	}

	/** A finger's tap in the middle of the view, through the screen's touch handling. */
	protected static void touch(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View screen = a.getWindow().getDecorView();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
