/*
 * Tests profile editing, identity verification and review-state screens for drivers (role "1") and
 * passengers (role "2"). Native graphics let real bitmaps decode and draw. Screens come from the
 * home menu. Photos are supplied by faking gallery or camera results with one-colour JPEGs, then
 * checked by sampling the pixel drawn from the ImageView. Dictionary pickers are answered through
 * their list dialogs and label grids through item clicks. Results are confirmed by logging in
 * again and reading the saved fields. A media store provider is registered before each test so
 * camera answers given as a content uri can be opened.
 */
package com.belretra.dede;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.dede.activity.gentleman.AllIdentityActivity;
import com.belretra.dede.activity.gentleman.AuditNotPassActivity;
import com.belretra.dede.activity.gentleman.AuditStatusActivity;
import com.belretra.dede.activity.gentleman.IdentityActivity;
import com.belretra.dede.activity.gentleman.SetInfomationActivity;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.activity.lady.SetLadyInfomationActivity;
import com.belretra.dede.activity.main.RegisterActivity;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.manager.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Profile, identity and review screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTestCase {
	/**
	 * Opaque colours whose channels differ by 0xC0, far beyond near()'s tolerance, so JPEG drift
	 * cannot confuse them.
	 */
	static final int RED = 0xFFE02020, GREEN = 0xFF20C020, BLUE = 0xFF2020E0;

	/**
	 * Stands in for the device's media store: the platform asks it for a camera request's file (its entry is the
	 * file), and it opens a photo that a camera stored, named as a file in the cache folder.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Only the last path segment is used, e.g. ".../media/pick.jpg" opens the cache file
			// pick.jpg. A missing file throws FileNotFoundException.
			File f = new File(getContext().getCacheDir(), uri.getLastPathSegment());
			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			// Whatever path arrives as `arg` comes back as a file uri under EXTRA_STREAM.
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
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

	@Before
	public void mediaScanner() {
		// Registered under the platform media store authority, so content uris with that authority
		// resolve to MediaScanner in every test.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The screen that the home menu entry asks for. */
	private static Intent menu(int entry) throws Exception {
		StartShuttleActivity home = open(StartShuttleActivity.class);
		// The back button is tapped before the entry, then the started intent is returned without
		// opening it.
		click(home, R.id.back_btn);
		click(home, entry);
		return nextScreen(home);
	}

	private static Activity fromMenu(int entry) throws Exception {
		Intent next = menu(entry);
		// Resolves the target class from the intent and opens it with that same intent, so extras
		// reach it.
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Taps the photo slot and plays the gallery or camera with a one-colour image; waits until it is shown back. */
	private static void photo(Activity a, int slot, int view, boolean camera, int color) throws Exception {
		photo(a, slot, view, camera, color, false);
	}

	/** As above; with stored, the camera answers as some do: with the media store's uri of the photo it saved. */
	private static void photo(Activity a, int slot, int view, boolean camera, int color, boolean stored)
			throws Exception {
		click(a, slot);
		// Chooser item 1 is the camera and item 0 the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 1 : 0);
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		// The same start is also recorded as a plain started activity; removing it here keeps
		// later nextScreen calls on the screen after this one.
		shadowOf(a).getNextStartedActivity();
		// A camera given EXTRA_OUTPUT is answered by writing the image to that path. Gallery picks
		// and the stored camera case write cache/pick.jpg, which MediaScanner serves for the
		// content uri below.
		File f = camera && !stored ? new File(((Uri) req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(a.getCacheDir(), "pick.jpg");
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		Uri answer = stored ? Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + f.getName())
				: Uri.fromFile(f);
		// A camera that wrote to EXTRA_OUTPUT returns no data; the gallery and the stored case
		// return the image uri as data.
		Intent result = camera && !stored ? null : new Intent().setData(answer);
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, result);
		waitShown(a, view, color);
	}

	private static void waitShown(Activity a, int view, int color) throws Exception {
		ImageView v = (ImageView) a.findViewById(view);
		waitUntil(() -> v.isShown() && near(shown(v), color));
	}

	private static int shown(ImageView v) {
		Drawable d = v.getDrawable();
		// No drawable yields 0, whose alpha byte 0 fails near() against any of the three colours.
		if (d == null) {
			return 0;
		}
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 8, 8);
		d.draw(new Canvas(b));
		return b.getPixel(4, 4);
	}

	private static boolean near(int a, int b) {
		// Compares the four bytes (shifts 0, 8, 16, 24: blue, green, red, alpha) with a tolerance
		// of 24. For example, red bytes 0xE0 and 0x20 differ by 192, so RED is not near GREEN.
		for (int s = 0; s < 32; s += 8) {
			if (Math.abs((a >> s & 255) - (b >> s & 255)) > 24) {
				return false;
			}
		}
		return true;
	}

	/** Taps the dictionary row, answers the picker with entry index and returns the entries it listed. */
	private static String pick(Activity a, int row, int index) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, row);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The list is captured before choosing; e.g. index 2 of the job list yields 人力资源.
		String items = Arrays.toString(d.getItems());
		d.clickOnItem(index);
		return items;
	}

	private static GridView grid(Activity a, int id, int count) throws Exception {
		GridView g = (GridView) a.findViewById(id);
		waitUntil(() -> g.getCount() == count);
		return g;
	}

	private static void tap(GridView g, int... positions) {
		for (int i : positions) {
			// Child index, position and id are all i, which holds while the grid's first visible
			// cell is position 0.
			g.performItemClick(g.getChildAt(i), i, i);
		}
	}

	/** The labels the grid shows as checked (white text). */
	private static List<String> checked(GridView g) {
		// Lets the grid redraw after taps before the text colours are read. Labels come back in
		// grid order, not tap order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> on = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++) {
			TextView t = (TextView) g.getChildAt(i);
			if (t.getCurrentTextColor() == Color.WHITE) {
				on.add(t.getText().toString());
			}
		}
		return on;
	}

	/** Taps 提交 while the server cannot be reached, and waits for the screen's failure toast. */
	private void offline(Activity a, String toast) throws Exception {
		// NO_NETWORK is restored to the real server in finally, so a failing wait cannot leave
		// later tests offline.
		System.setProperty("dede.server", NO_NETWORK);
		try {
			click(a, R.id.sure);
			waitForToast(toast);
		} finally {
			System.setProperty("dede.server", server.getUrl());
		}
	}

	/** The profile fields that the app keeps for the signed-in user, as one text. */
	private static String kept() {
		UserInfo u = Constants.userInfo;
		// Four fields joined with "|"; comparing before and after a refused submit shows the app
		// kept nothing.
		return u.getUsername() + "|" + u.getUserpic() + "|" + u.getLabelsid() + "|" + u.getPosition();
	}

	private static void fillIdentity(Activity a, String idcard, String plate) {
		type(a, R.id.realname, "张三");
		type(a, R.id.idcard, idcard);
		type(a, R.id.carnumber, plate);
	}

	@Test
	public void gentlemanProfileAvatarLabelsSaveAndLogout() throws Exception {
		String phone = newPhone();
		login(phone, "1");
		Context app = RuntimeEnvironment.getApplication();
		// The phone is stored in the "main" preferences so closeAccount can prove they are
		// emptied.
		app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
		String saved = kept();
		Activity a = fromMenu(R.id.menu_info);
		assertTrue(a instanceof SetInfomationActivity);
		assertEquals(View.GONE, a.findViewById(R.id.job_layout).getVisibility());
		GridView g = grid(a, R.id.lab_grid, 6);
		photo(a, R.id.head_icon, R.id.head_icon, false, GREEN);
		// Four taps keep only the first three labels. Tapping 1 then unchecks 温柔 and 4 adds 稳重, so
		// positions 0, 2, 4 are saved as 601,603,605.
		tap(g, 0, 1, 2, 3);
		assertEquals(Arrays.asList("绅士", "温柔", "白领"), checked(g));
		tap(g, 1, 4);
		assertEquals(Arrays.asList("绅士", "白领", "稳重"), checked(g));
		type(a, R.id.nickname, "老王");
		// A submit that cannot reach the server fails with a toast and leaves the kept fields
		// unchanged; the next online submit succeeds.
		offline(a, "个人信息认证失败");
		assertEquals(saved, kept());
		click(a, R.id.sure);
		waitForToast("个人信息修改成功");
		assertTrue(a.isFinishing());

		UserInfo later = login(phone, "1");
		assertEquals("老王", later.getUsername());
		assertEquals("601,603,605", later.getLabelsid());
		assertTrue(later.getUserpic().startsWith("/upload/"));
		a = fromMenu(R.id.menu_info);
		g = grid(a, R.id.lab_grid, 6);
		assertEquals(Arrays.asList("绅士", "白领", "稳重"), checked(g));
		// The uploaded avatar comes back from the server and is drawn green again.
		waitShown(a, R.id.head_icon, GREEN);

		closeAccount(a, phone);
	}

	/** 注销 → 注销: the server closes the account, and the app logs out to RegisterActivity. */
	private void closeAccount(Activity a, String phone) throws Exception {
		click(a, R.id.cancellation);
		// Confirms the account close through the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("账户注销成功");
		Intent next = nextScreen(a);
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// The logout clears the task and the preferences, blanks the current user's id, and
		// removes the phone from the server.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(null, Constants.userInfo.getUserid());
		assertEquals(null, server.findUserId(phone));
	}

	@Test
	public void ladyProfileJobConstellationHobbiesHeight() throws Exception {
		String phone = newPhone();
		login(phone, "2");
		String saved = kept();
		Activity a = fromMenu(R.id.menu_info);
		assertTrue(a instanceof SetLadyInfomationActivity);
		GridView labs = grid(a, R.id.lab_grid, 6), hobbies = grid(a, R.id.hobby_grid, 6);
		photo(a, R.id.head_icon, R.id.head_icon, true, RED);
		// Job index 2 is 人力资源; the star-sign pick at index 4 is saved as 狮子座.
		assertEquals("[环保从业者, 销售顾问, 人力资源, 文艺工作者, 创业者, 汽车行业]", pick(a, R.id.job_layout, 2));
		assertEquals("人力资源", text(a, R.id.job));
		String stars = pick(a, R.id.constellation_layout, 4);
		assertTrue(stars, stars.startsWith("[白羊座, 金牛座") && stars.endsWith("双鱼座]"));
		tap(labs, 0, 5);
		// Taps 5, 4, 3 are kept and 2 is refused, the same three-item limit, so the saved hobbies
		// are ids 804,805,806 in grid order. Labels 0 and 5 give 701,706.
		tap(hobbies, 5, 4, 3, 2);
		assertEquals(Arrays.asList("美食", "运动", "阅读"), checked(hobbies));
		click(a, R.id.sure);
		// A missing height stops the submit on the screen, which stays open with nothing saved.
		waitForToast("请填写身高");
		assertFalse(a.isFinishing());
		assertEquals(saved, kept());
		type(a, R.id.heightNo, "165");
		click(a, R.id.sure);
		waitForToast("个人信息修改成功");
		assertTrue(a.isFinishing());

		UserInfo later = login(phone, "2");
		assertEquals("165", later.getHeight());
		assertEquals("人力资源", later.getPosition());
		assertEquals("狮子座", later.getConstellation());
		assertEquals("701,706", later.getLabelsid());
		assertEquals("804,805,806", later.getHobbyid());
		assertEquals("美食,运动,阅读", later.getHobby());

		// An open order keeps the account: the server refuses and nothing is cleared.
		String orderid = HomeJobsTest.publish(HomeJobsTest.place());
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
		a = fromMenu(R.id.menu_info);
		click(a, R.id.cancellation);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("账户注销失败");
		assertFalse(a.isFinishing());
		assertEquals(later.getUserid(), Constants.userInfo.getUserid());
		assertEquals(phone, app.getSharedPreferences("main", Context.MODE_PRIVATE).getString("phone", null));
		assertEquals(later.getUserid(), server.findUserId(phone));
		// Status "7" is set on the order directly on this thread; after that, the same close
		// succeeds.
		assertTrue(new OrderManager().UpOrderStatus(orderid, "7").isSuccess());
		closeAccount(a, phone);
	}

	@Test
	public void driverVerificationWithProfile() throws Exception {
		String phone = newPhone();
		login(phone, "1");
		Activity a = open(AllIdentityActivity.class);
		GridView g = grid(a, R.id.lab_grid, 6);
		type(a, R.id.nickname, "车主");
		fillIdentity(a, "33010619900101123x", "浙a12345");
		click(a, R.id.carmodels_layout);
		// Models depend on the brand, so the models picker refuses to open until a brand is
		// chosen.
		waitForToast("请先选择车品牌");
		assertEquals("[大众, 丰田, 本田, 奥迪]", pick(a, R.id.carbrand_layout, 1));
		assertEquals("[卡罗拉, 凯美瑞]", pick(a, R.id.carmodels_layout, 1));
		assertEquals("[白色, 黑色, 银色, 灰色, 红色, 蓝色]", pick(a, R.id.carcorlor_layout, 3));
		pick(a, R.id.job_layout, 4);
		assertEquals("丰田 凯美瑞 灰色 创业者", text(a, R.id.brandchoose) + " " + text(a, R.id.modelschoose) + " "
				+ text(a, R.id.corlorchoose) + " " + text(a, R.id.job));
		tap(g, 2);
		photo(a, R.id.head_icon, R.id.head_icon, false, GREEN);
		photo(a, R.id.idcardpic_layout, R.id.idphoto, false, RED);
		photo(a, R.id.drivinglicense_layout, R.id.drivingphoto, true, BLUE);
		photo(a, R.id.carOwnership_layout, R.id.carOwnershipphoto, false, GREEN);
		click(a, R.id.sure);
		waitForToast("信息提交成功");
		Intent next = nextScreen(a);
		assertEquals(StartShuttleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", new UserManager().GetUserstatus().getCommstr1());

		UserInfo later = login(phone, "1");
		assertEquals("2", later.getUserstatus());
		// Label tap 2 is saved as 603. The lower-case plate is stored upper-cased, while the id
		// card's lower-case x is kept as typed.
		assertEquals("车主 603 张三 33010619900101123x 丰田 凯美瑞 灰色 浙A12345 创业者", later.getUsername() + " "
				+ later.getLabelsid() + " " + later.getTruename() + " " + later.getIdcard() + " " + later.getCar()
				+ " " + later.getCartype() + " " + later.getCarcolor() + " " + later.getCarno() + " "
				+ later.getPosition());
		assertTrue(later.getUserpic().startsWith("/upload/") && later.getIdpic().startsWith("/upload/")
				&& later.getCarpic().startsWith("/upload/") && later.getOwnpic().startsWith("/upload/"));

		// Again with another brand and the two required photos only: no model, the rest as saved.
		String pics = later.getUserpic() + " " + later.getOwnpic();
		a = open(AllIdentityActivity.class);
		grid(a, R.id.lab_grid, 6);
		pick(a, R.id.carbrand_layout, 3);
		photo(a, R.id.idcardpic_layout, R.id.idphoto, false, BLUE);
		photo(a, R.id.drivinglicense_layout, R.id.drivingphoto, false, RED);
		click(a, R.id.sure);
		assertEquals(StartShuttleActivity.class.getName(), nextScreen(a).getComponent().getClassName());
		UserInfo again = login(phone, "1");
		// Brand index 3 (奥迪) clears the model, giving two spaces between brand and colour, while
		// colour and job keep their earlier values.
		assertEquals("奥迪  灰色 创业者 " + pics, again.getCar() + " " + again.getCartype() + " " + again.getCarcolor()
				+ " " + again.getPosition() + " " + again.getUserpic() + " " + again.getOwnpic());
	}

	@Test
	public void identityRulesRefuseBeforeTheServer() throws Exception {
		login(newPhone(), "1");
		Activity a = open(AllIdentityActivity.class);
		click(a, R.id.sure);
		// An empty form fails first on the name; each case below then fills only the id card and
		// plate.
		waitForToast("请填写真实姓名");
		// Id cards must be 15 or 18 characters, with X allowed only as the last of 18 (either
		// case). Plates are 7 characters, starting with a Chinese character then a letter. A case
		// passing both rules fails next on the missing id photo.
		String[][] cases = { { "", "浙A12345", "身份证不能为空" }, { "3301061990010112", "浙A12345", "请填写正确的身份证" },
				{ "33010619900101123", "浙A12345", "请填写正确的身份证" }, { "3301061990010X1", "浙A12345", "请填写正确的身份证" },
				{ "330106900101123", "", "车牌号不能为空" }, { "330106900101123", "浙A1234", "请填写正确的车牌号" },
				{ "330106900101123", "ZA12345", "请填写正确的车牌号" }, { "330106900101123", "浙112345", "请填写正确的车牌号" },
				{ "330106900101123", "浙A123456", "请填写正确的车牌号" }, { "330106900101123", "浙AB1234", "身份证照片不能为空" },
				{ "33010619900101123X", "浙a12345", "身份证照片不能为空" } };
		for (String[] c : cases) {
			fillIdentity(a, c[0], c[1]);
			click(a, R.id.sure);
			waitForToast(c[2]);
		}
		photo(a, R.id.idcardpic_layout, R.id.idphoto, false, RED);
		click(a, R.id.sure);
		waitForToast("行驶证照片不能为空");
		// Every refusal happened on the client, so the server still reports status "1".
		assertEquals("1", new UserManager().GetUserstatus().getCommstr1());
	}

	@Test
	public void verificationFromTheMenu() throws Exception {
		String phone = newPhone();
		login(phone, "1");
		Activity a = fromMenu(R.id.menu_identity);
		assertTrue(a instanceof IdentityActivity);
		fillIdentity(a, "330106199001011234", "浙B54321");
		pick(a, R.id.carbrand_layout, 3);
		assertEquals("[A4L, A6L]", pick(a, R.id.carmodels_layout, 0));
		pick(a, R.id.carcorlor_layout, 0);
		photo(a, R.id.idcardpic_layout, R.id.idphoto, true, RED);
		photo(a, R.id.drivinglicense_layout, R.id.drivingphoto, false, BLUE);
		// The ownership photo comes from a camera answering with a media store content uri rather
		// than the requested output file.
		photo(a, R.id.carOwnership_layout, R.id.carOwnershipphoto, true, GREEN, true);
		click(a, R.id.sure);
		waitForToast("信息提交成功");
		assertTrue(a.isFinishing());
		assertEquals("2", new UserManager().GetUserstatus().getCommstr1());
		// After submitting, the same menu entry leads to the audit status screen.
		assertEquals(AuditStatusActivity.class.getName(), menu(R.id.menu_identity).getComponent().getClassName());
		UserInfo later = login(phone, "1");
		assertEquals("张三 330106199001011234 奥迪 A4L 白色 浙B54321", later.getTruename() + " " + later.getIdcard()
				+ " " + later.getCar() + " " + later.getCartype() + " " + later.getCarcolor() + " " + later.getCarno());
		assertTrue(later.getIdpic().startsWith("/upload/") && later.getOwnpic().startsWith("/upload/"));
	}

	@Test
	public void reviewScreens() throws Exception {
		String phone = newPhone();
		UserInfo me = login(phone, "1");
		me.setTruename("李四");
		me.setIdcard("330106199001011234");
		me.setCarno("浙C12345");
		me.setIdpic("/upload/id.jpg");
		me.setCarpic("/upload/car.jpg");
		// Submitting real name data directly puts the account under review, so the identity menu
		// shows the status screen.
		assertTrue(new UserManager().RealName(me).isSuccess());
		String name = login(phone, "1").getUsername();
		Activity a = fromMenu(R.id.menu_identity);
		assertTrue(a instanceof AuditStatusActivity);
		assertEquals(name, text(a, R.id.name));
		click(a, R.id.sure);
		Intent next = nextScreen(a);
		assertEquals(StartShuttleActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// A failed audit switches the same menu entry to the rejection screen, whose button
		// returns to the full identity form.
		server.audit(server.findUserId(phone), false, "照片不清晰");
		login(phone, "1");
		a = fromMenu(R.id.menu_identity);
		assertTrue(a instanceof AuditNotPassActivity);
		assertEquals(name, text(a, R.id.name));
		click(a, R.id.sure);
		assertEquals(AllIdentityActivity.class.getName(), nextScreen(a).getComponent().getClassName());
	}
}
