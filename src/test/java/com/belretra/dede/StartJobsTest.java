/*
 * Drives the app's entry screens under Robolectric against the test server and checks where each
 * one leads, reading the started intents, toasts, dialogs and the "main" preferences. startPage
 * seeds those preferences so HomePagerActivity takes the returning-install path, and phoneScreen
 * records each VerificationPhoneActivity it opens so the @After method can cancel its timer. Tests
 * share state through the preferences, the server's published version and the dede.server system
 * property. That is why the version is put back to 1.0 in finally blocks. signIn runs the whole
 * SMS login (request a code, read it from the server, tick the agreement, confirm) on a phone
 * screen.
 */
package com.belretra.dede;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.belretra.dede.activity.gentleman.FirstLoginLinkActivity;
import com.belretra.dede.activity.gentleman.RoutePlanActivity;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.activity.lady.WaitDriverActivity;
import com.belretra.dede.activity.main.AgreementActivity;
import com.belretra.dede.activity.main.HelpActivity;
import com.belretra.dede.activity.main.HomePagerActivity;
import com.belretra.dede.activity.main.RegisterActivity;
import com.belretra.dede.activity.main.VerificationPhoneActivity;
import com.belretra.dede.activity.main.WelcomeActivity;
import com.belretra.dede.model.FriendModel;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.NetRequest;
import com.belretra.dede.net.manager.FriendManager;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.widget.UpdateAppDialog;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Start page, welcome, role choice, SMS sign-in, agreement, help and recommendations. */
public class StartJobsTest extends AppTestCase {

	/**
	 * Values the app saves at login, such as userid, sex and carpic, are asserted through this
	 * file.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE);
	}

	/** The start page of an install that has run before, with the saved phone and sex. */
	static HomePagerActivity startPage(String phone, String sex) {
		// first_login false keeps the start page from showing the welcome pages. commit writes
		// synchronously, so the values are there before the activity reads them.
		prefs().edit().putBoolean("first_login", false).putString("phone", phone).putString("sex", sex).commit();
		return open(HomePagerActivity.class);
	}

	/**
	 * Class name of the screen an intent targets; an intent with no component makes getComponent
	 * return null and this throw NullPointerException.
	 */
	static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	private static final List<VerificationPhoneActivity> phoneScreens = new ArrayList<VerificationPhoneActivity>();

	static VerificationPhoneActivity phoneScreen(String sex) {
		// The sex extra is the one RegisterActivity passes: "1" from the gentleman button, "2"
		// from the lady button (see j3).
		VerificationPhoneActivity v = open(VerificationPhoneActivity.class, new Intent().putExtra("sex", sex));
		phoneScreens.add(v);
		return v;
	}

	/** The screens stay open, so their countdown timers run on: stop them, so that their ticks don't reach the next test. */
	@After
	public void stopCountdowns() throws Exception {
		// timer is private, so it is read by reflection. This runs before the loop in every
		// teardown, so if the field is renamed, getDeclaredField throws and each test of this
		// class fails.
		Field timer = VerificationPhoneActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		for (VerificationPhoneActivity v : phoneScreens) {
			((Timer) timer.get(v)).cancel();
		}
		// Emptying the list keeps later tests from cancelling timers again on screens they did not
		// open.
		phoneScreens.clear();
	}

	/** Asks for a code, types the one the SMS stand-in sent, ticks the agreement and logs in. */
	void signIn(VerificationPhoneActivity v, String phone) throws Exception {
		type(v, R.id.phonenumber, phone);
		click(v, R.id.btn_Yzm);
		// The code reaches the server only after the click's request has gone out, so reading it
		// at once could give null.
		waitUntil(() -> server.lastSmsCode(phone) != null);
		type(v, R.id.Yzm, server.lastSmsCode(phone));
		// Without the agreement ticked, sure only shows 请阅读用户协议 (see j5).
		click(v, R.id.agreement);
		click(v, R.id.sure);
	}

	/** Publishes an order far from everybody's fixes. */
	static String publish() throws Exception {
		return HomeJobsTest.publish(new LatLng(45.1, 80.1));
	}

	@Test
	public void j1StartPageRoutesFreshInstallSavedPhoneAndNoPhone() throws Exception {
		// With nothing saved, first_login reads as true, so the start page opens the welcome
		// pages. Reading false afterwards proves the page stored it.
		assertEquals(WelcomeActivity.class.getName(), screen(nextScreen(open(HomePagerActivity.class))));
		assertFalse(prefs().getBoolean("first_login", true));

		// An empty saved phone sends a returning install to role choice without trying auto-login.
		assertEquals(RegisterActivity.class.getName(), screen(nextScreen(startPage("", ""))));

		String phone = newPhone();
		// Logging the phone in once makes it known to the server, so the start page's auto-login
		// succeeds and stores the same userid.
		String id = login(phone, "1").getUserid();
		assertEquals(StartShuttleActivity.class.getName(), screen(nextScreen(startPage(phone, "1"))));
		assertEquals(id, prefs().getString("userid", null));
	}

	@Test
	public void j1SavedPhoneWithOpenOrderResumesItForEachRole() throws Exception {
		String lady = newPhone(), man = newPhone();
		login(lady, "2");
		String orderid = publish();
		String driver = login(man, "1").getUserid();
		// After the audit and the deposit, CompleteOrder leaves the order in the state both start
		// pages resume: waiting for a driver for her, route planning with type 接单成功 for him.
		server.audit(driver, true, "");
		server.setDepositPaid(driver);
		new OrderManager().CompleteOrder(orderid);

		Intent wait = nextScreen(startPage(lady, "2"));
		assertEquals(WaitDriverActivity.class.getName(), screen(wait));
		assertEquals(orderid, ((OrderModel) wait.getSerializableExtra("orderModel")).getOrderid());
		// 西湖 is the destination the published order carries.
		assertEquals("西湖", ((OrderModel) wait.getSerializableExtra("orderModel")).getEnd());

		Intent route = nextScreen(startPage(man, "1"));
		assertEquals(RoutePlanActivity.class.getName(), screen(route));
		assertEquals("接单成功", route.getStringExtra("type"));
		assertEquals(orderid, ((OrderModel) route.getSerializableExtra("orderModel")).getOrderid());
	}

	@Test
	public void j1FailedAutoLoginSaysWhyAndOpensRegister() throws Exception {
		// A fresh number that never logged in, so the server refuses the saved phone.
		HomePagerActivity a = startPage(newPhone(), "1");
		waitForToast("用户不存在，请重新登录");
		assertEquals(RegisterActivity.class.getName(), screen(nextScreen(a)));
		// With dede.server set to NO_NETWORK, the second auto-login cannot connect; both failures
		// still end at role choice.
		System.setProperty("dede.server", NO_NETWORK);
		HomePagerActivity b = startPage(newPhone(), "1");
		waitForToast("网络连接失败");
		assertEquals(RegisterActivity.class.getName(), screen(nextScreen(b)));
	}

	@Test
	public void j1OpenOrderThatCannotLoadOpensHome() throws Exception {
		String lady = newPhone();
		login(lady, "2");
		publish();
		HomePagerActivity a = startPage(lady, "2");
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Two seconds of main-looper time let the start page begin its login. The loop below then
		// waits up to 1500 × 10 ms = 15 s of real time for the reply to be posted to the main
		// looper (isIdle turns false). Only then is the network cut, so the login succeeds but
		// loading the open order fails.
		main.idleFor(Duration.ofSeconds(2));
		// 登录的应答到了主线程, 网络随后断开
		for (int i = 0; i < 1500 && main.isIdle(); i++) {
			Thread.sleep(10);
		}
		System.setProperty("dede.server", NO_NETWORK);
		waitForToast("网络连接失败");
		// Although she is the lady, a failed order load still opens StartShuttleActivity.
		assertEquals(StartShuttleActivity.class.getName(), screen(nextScreen(a)));
	}

	@Test
	public void j2WelcomeDotsFollowThePageAndTheLastPageOpensRegister() throws Exception {
		WelcomeActivity w = open(WelcomeActivity.class);
		ViewPager pager = (ViewPager) w.findViewById(R.id.vp_start_welcome);
		LinearLayout dots = (LinearLayout) w.findViewById(R.id.dots);
		// Three pages. The loop checks pages 1 and 2, where only the dot at the current index uses
		// orangepoint.
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 1; page < 3; page++) {
			pager.setCurrentItem(page);
			for (int i = 0; i < 3; i++) {
				int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
				assertEquals(i == page ? R.drawable.orangepoint : R.drawable.whitepoint, dot);
			}
		}
		// Pages are found by their background, because the pager's child order need not match page
		// order; the one drawn with homepage_three is the page that opens RegisterActivity.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (shadowOf(page.getBackground()).getCreatedFromResId() == R.drawable.homepage_three) {
				page.performClick();
			}
		}
		assertEquals(RegisterActivity.class.getName(), screen(nextScreen(w)));
		// Leaving for role choice also finishes the welcome screen.
		assertTrue(w.isFinishing());
	}

	@Test
	public void j3RoleChoicePassesTheSex() throws Exception {
		RegisterActivity r = open(RegisterActivity.class);
		// Each caption's top equals its button's bottom, so the words sit directly under the
		// buttons.
		assertEquals(r.findViewById(R.id.gentleman_btn).getBottom(), word(r, "男士").getTop());
		assertEquals(r.findViewById(R.id.lady_btn).getBottom(), word(r, "女士").getTop());
		click(r, R.id.gentleman_btn);
		Intent i = nextScreen(r);
		assertEquals(VerificationPhoneActivity.class.getName(), screen(i));
		assertEquals("1", i.getStringExtra("sex"));
		// The same RegisterActivity stays open after the first click, so this nextScreen returns
		// the lady's intent.
		click(r, R.id.lady_btn);
		assertEquals("2", nextScreen(r).getStringExtra("sex"));
	}

	@Test
	public void j4SmsCodeIsSentAndTheButtonCountsDown() throws Exception {
		VerificationPhoneActivity v = phoneScreen("2");
		click(v, R.id.btn_Yzm);
		// An empty number is refused before any request, so the toast is there without waiting.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		String phone = newPhone();
		type(v, R.id.phonenumber, phone);
		click(v, R.id.btn_Yzm);
		// The countdown starts at 42 s; by the time the label is read it may already show 41.
		waitUntil(() -> text(v, R.id.btn_Yzm).matches("4[12]s后获取"));
		assertFalse(v.findViewById(R.id.btn_Yzm).isClickable());
		waitForToast("验证码发送成功");
		assertNotNull(server.lastSmsCode(phone));
	}

	@Test
	public void phoneCheckRefusesMalformedNumbersOnBothButtons() throws Exception {
		VerificationPhoneActivity v = phoneScreen("1");
		// Ten and twelve digits, spaces, a bare +86 and +86 followed by a letter. Each must be
		// refused by both the code button and the confirm button.
		for (String bad : new String[] { "1380013800", "138001380001", "138 0013 800", "+86", "+86a138" }) {
			type(v, R.id.phonenumber, bad);
			for (int button : new int[] { R.id.btn_Yzm, R.id.sure }) {
				// Resetting makes sure a toast from the previous button cannot satisfy this check.
				ShadowToast.reset();
				click(v, button);
				assertEquals(bad, "输入的手机号码有误！", ShadowToast.getTextOfLatestToast());
			}
			// No code may have been sent for a refused number.
			assertNull(server.lastSmsCode(bad));
		}
		// +86 in front of eleven digits is accepted.
		type(v, R.id.phonenumber, "+8613800138000");
		click(v, R.id.btn_Yzm);
		waitForToast("验证码发送成功");
	}

	@Test
	public void countdownEndsWithRetryAndRestartsAt42() throws Exception {
		VerificationPhoneActivity v = phoneScreen("1");
		type(v, R.id.phonenumber, newPhone());
		click(v, R.id.btn_Yzm);
		waitUntil(() -> text(v, R.id.btn_Yzm).equals("41s后获取"));
		Field time = VerificationPhoneActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		// Setting the remaining seconds to 1 lets the next tick end the countdown without waiting
		// about 40 s.
		time.setInt(v, 1);
		waitUntil(() -> text(v, R.id.btn_Yzm).equals("重新获取"));
		// At the end of the countdown the button becomes clickable again, and a new request
		// restarts the count.
		assertTrue(v.findViewById(R.id.btn_Yzm).isClickable());
		click(v, R.id.btn_Yzm);
		waitUntil(() -> text(v, R.id.btn_Yzm).matches("4[12]s后获取"));
	}

	@Test
	public void j5LoginFirstTimeThenAgainAndItsHarmlessMistakes() throws Exception {
		String phone = newPhone();
		assertEquals(WelcomeActivity.class.getName(), screen(nextScreen(open(HomePagerActivity.class))));
		VerificationPhoneActivity v = phoneScreen("1");
		type(v, R.id.phonenumber, phone);
		click(v, R.id.btn_Yzm);
		waitUntil(() -> server.lastSmsCode(phone) != null);
		type(v, R.id.Yzm, server.lastSmsCode(phone));
		click(v, R.id.sure);
		// The agreement is checked before the code, and the toast appears without waiting for the
		// server.
		assertEquals("请阅读用户协议", ShadowToast.getTextOfLatestToast());
		click(v, R.id.agreement);
		// A wrong code with the agreement ticked is refused by the server, and no screen is
		// started.
		type(v, R.id.Yzm, server.lastSmsCode(phone) + "1");
		click(v, R.id.sure);
		waitForToast("验证码错误");
		assertNull(shadowOf(v).getNextStartedActivity());

		type(v, R.id.Yzm, server.lastSmsCode(phone));
		click(v, R.id.sure);
		// A first login goes to the recommendations screen, not home.
		assertEquals(FirstLoginLinkActivity.class.getName(), screen(nextScreen(v)));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(v.isFinishing());
		assertEquals(server.findUserId(phone), prefs().getString("userid", null));
		assertEquals("1", prefs().getString("sex", null));
		// The JPush registration id ends up as the user's clientid.
		assertEquals(JPushInterface.getRegistrationID(v), Constants.userInfo.getClientid());

		VerificationPhoneActivity again = phoneScreen("1");
		// The same phone's second login skips recommendations and goes straight to
		// StartShuttleActivity.
		signIn(again, phone);
		assertEquals(StartShuttleActivity.class.getName(), screen(nextScreen(again)));
	}

	@Test
	public void loginParsesEveryFieldAndThePrefsHoldTheServersValues() throws Exception {
		String phone = newPhone();
		login(phone, "1");
		// Real-name and personal details give the login reply non-empty values to compare field by
		// field.
		UserInfo info = new UserInfo();
		info.setTruename("张三");
		info.setIdcard("330102199001011234");
		info.setCarno("浙a12345");
		info.setCarid("101");
		info.setCartypeid("1012");
		info.setCarcolorid("202");
		info.setIdpic("/upload/id.jpg");
		info.setCarpic("/upload/car.jpg");
		info.setOwnpic("/upload/own.jpg");
		assertTrue(new UserManager().RealName(info).isSuccess());
		info.setUsername("老张");
		info.setUserpic("/upload/me.jpg");
		info.setPositionid("317");
		info.setLabelsid("601,603");
		info.setHeight("180");
		info.setHobbyid("801,802");
		info.setConstellationid("505");
		assertTrue(new UserManager().PersonalInformation(info).isSuccess());
		// An open order and an optional version 2.0 (type 1) give onpassage and updatetype values
		// other than the defaults.
		publish();
		server.publishVersion("2.0", "1", "新功能");
		JSONObject js;
		try {
			signIn(phoneScreen("1"), phone);
			// A saved phone shows that the app has handled the login reply.
			waitUntil(() -> !prefs().getString("phone", "").isEmpty());
			// The same login call made directly returns the raw JSON the app parsed.
			NetRequest r = new NetRequest();
			r.setDomain(Constants.getServer());
			r.setApiMethod("/cfx/cfxuser.cw?operate=userlogin");
			r.setParameter("model.phone", phone);
			r.setParameter("model.type", "2");
			js = new JSONObject(r.callServiceDirect());
		} finally {
			// Puts version 1.0 back even if a step above fails, so later tests see no update.
			server.publishVersion("1.0", "0", "");
		}
		int fields = 0;
		for (Iterator<String> keys = js.keys(); keys.hasNext();) {
			String key = keys.next();
			// k is the part after the first dot, e.g. model.truename gives truename.
			String k = key.substring(key.indexOf('.') + 1);
			if (!key.startsWith("model.") || k.equals("logintime")) {
				continue;
			}
			fields++;
			// The getter name is built from k, e.g. truename → getTruename; a field with no getter
			// throws NoSuchMethodException.
			Object parsed = UserInfo.class.getMethod("get" + k.substring(0, 1).toUpperCase() + k.substring(1))
					.invoke(Constants.userInfo);
			assertEquals(k, js.getString(key), parsed);
			assertEquals(k, js.getString(key), prefs().getString(k, null));
		}
		// The reply has 41 model fields besides logintime, so a field added or dropped on either
		// side changes this count.
		assertEquals(41, fields);
		assertEquals("2", Constants.userInfo.getUserstatus());
		assertEquals("1", Constants.userInfo.getOnpassage());
		assertEquals("1", Constants.userInfo.getUpdatetype());
		// 启动页的自动登录也存车辆照片
		prefs().edit().remove("carpic").commit();
		startPage(phone, "1");
		waitUntil(() -> prefs().contains("carpic"));
		assertEquals(js.getString("model.carpic"), prefs().getString("carpic", null));
	}

	@Test
	public void j6AgreementLinkShowsTheServersPage() throws Exception {
		VerificationPhoneActivity v = phoneScreen("2");
		// R.id.text is the agreement link on the phone screen.
		click(v, R.id.text);
		Intent i = nextScreen(v);
		assertEquals(AgreementActivity.class.getName(), screen(i));
		AgreementActivity a = open(AgreementActivity.class, i);
		assertEquals("会员协议", text(a, R.id.title));
		String url = shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals(server.getUrl() + "/kt/http/agreement.html", url);
		// Checks that the page exists on the server, not just that some URL was loaded.
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		click(a, R.id.back_btn);
		assertTrue(a.isFinishing());
	}

	@Test
	public void j7HelpShowsPageVersionAndNoNewerVersion() throws Exception {
		// Version 1.0 with update type 0 means nothing newer is published.
		server.publishVersion("1.0", "0", "");
		login(newPhone(), "2");
		HelpActivity h = open(HelpActivity.class);
		assertEquals("版本：V1.0", text(h, R.id.edition));
		String url = shadowOf((WebView) h.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals(server.getUrl() + "/kt/http/about.html", url);
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		click(h, R.id.sure);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(d).getTitle());
		assertEquals("当前已是最新版本", shadowOf(d).getMessage());
	}

	@Test
	public void updateDialogFollowsTheLoginsUpdateTypeAndDownloads() throws Exception {
		AlertDialog optional, forced;
		HelpActivity h;
		try {
			// Type 2 is a forced update and type 1 an optional one. Each login picks up the type
			// published just before it, so each HelpActivity opened right after shows the matching
			// dialog.
			server.publishVersion("2.0", "2", "必须更新");
			login(newPhone(), "1");
			click(open(HelpActivity.class), R.id.sure);
			forced = ShadowAlertDialog.getLatestAlertDialog();
			server.publishVersion("2.0", "1", "可以更新");
			login(newPhone(), "1");
			click(h = open(HelpActivity.class), R.id.sure);
			optional = ShadowAlertDialog.getLatestAlertDialog();
		} finally {
			server.publishVersion("1.0", "0", "");
		}
		assertEquals("版本升级", shadowOf(forced).getTitle());
		assertFalse(shadowOf(forced).isCancelable());
		// The forced dialog hides its negative button and cannot be cancelled, so the user must
		// update.
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals("暂不更新", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(optional).isCancelable());

		// Accepting the optional update shows UpdateAppDialog, which closes when the download ends
		// with its progress at (100%).
		optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		assertEquals("(100%)", ((TextView) progress.findViewById(R.id.update_view_prs)).getText()
				.toString());
		// 占位安装包不是本应用签名, 不安装
		assertNull(shadowOf(h).getNextStartedActivity());
	}

	@Test
	public void j8RecommendsTheOtherRoleFollowReachesTheServerThenHome() throws Exception {
		String lady = login(newPhone(), "2").getUserid();
		// 一位粉丝让她排进推荐的前 100 名
		login(newPhone(), "1");
		new OrderManager().UserLink(lady, "1");
		// The driver logs in last, so the recommendations are made for him and must not include
		// his own card.
		String driver = login(newPhone(), "1").getUserid();
		FirstLoginLinkActivity f = open(FirstLoginLinkActivity.class);
		assertEquals("选择眼缘姑娘", text(f, R.id.title));
		SwipeFlingAdapterView cards = (SwipeFlingAdapterView) f.findViewById(R.id.frame);
		// The cards load after the screen opens, so the test waits for at least one.
		waitUntil(() -> cards.getAdapter().getCount() > 0);
		Adapter a = cards.getAdapter();
		boolean seen = false;
		for (int i = 0; i < a.getCount(); i++) {
			String id = ((FriendModel) a.getItem(i)).getUserid();
			assertFalse(id.equals(driver));
			seen |= id.equals(lady);
		}
		assertTrue(seen);

		String top = ((FriendModel) a.getItem(0)).getUserid();
		int fans = Integer.parseInt(((FriendModel) a.getItem(0)).getFollowcount());
		View link = cards.getSelectedView().findViewById(R.id.link);
		// The label beside the link button is the second child of their shared parent.
		TextView says = (TextView) ((ViewGroup) link.getParent()).getChildAt(1);
		assertTrue(says.isShown());
		assertEquals("关注", says.getText().toString());
		link.performClick();
		// The shown fan count goes up by one right after the click, without waiting for the
		// server.
		assertEquals("" + (fans + 1), ((TextView) cards.getSelectedView().findViewById(R.id.number))
				.getText().toString());
		// Polls the first 100 recommendations until the top user's flag reads 2, showing the
		// follow reached the server.
		waitUntil(() -> {
			for (FriendModel m : new FriendManager().RecommendFriendList("100", "1").getList()) {
				if (m.getUserid().equals(top)) {
					return "2".equals(m.getFlag());
				}
			}
			return false;
		});
		// Confirming leaves the recommendations for the home screen.
		click(f, R.id.sure);
		assertEquals(StartShuttleActivity.class.getName(), screen(nextScreen(f)));
	}
}
