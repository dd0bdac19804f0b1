/*
 * Tests the home screen for drivers (sex "1") and passengers (sex "2"): the side menu, the invite
 * dialog and share popup, order markers on the map, and publishing an order. Tests that depend on
 * the map call place first, which picks a random spot and stores it in the dede.location system
 * property; clearLocation removes it after each test. Orders and driver positions are created
 * through the app's managers, then found as Markers on the screen's BaiduMap.
 */
package com.belretra.dede;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.belretra.dede.activity.gentleman.AuditNotPassActivity;
import com.belretra.dede.activity.gentleman.AuditStatusActivity;
import com.belretra.dede.activity.gentleman.EnvironmentalActivity;
import com.belretra.dede.activity.gentleman.IdentityActivity;
import com.belretra.dede.activity.gentleman.MessageCenterActivity;
import com.belretra.dede.activity.gentleman.MyAccountActivity;
import com.belretra.dede.activity.gentleman.MyCouponsActivity;
import com.belretra.dede.activity.gentleman.MyFriendActivity;
import com.belretra.dede.activity.gentleman.OrderListActivity;
import com.belretra.dede.activity.gentleman.RoutePlanActivity;
import com.belretra.dede.activity.gentleman.SetInfomationActivity;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.activity.lady.SearchAdrActivity;
import com.belretra.dede.activity.lady.SetLadyInfomationActivity;
import com.belretra.dede.activity.lady.WaitDriverActivity;
import com.belretra.dede.activity.main.HelpActivity;
import com.belretra.dede.activity.main.InviteCodeActivity;
import com.belretra.dede.fragment.LadyMapFragment;
import com.belretra.dede.fragment.MainMapFragment;
import com.belretra.dede.model.InviteCodeModel;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.InviteCodeManager;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.widget.MyDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, the driver map and publishing an order on the passenger map. */
public class HomeJobsTest extends AppTestCase {
	/**
	 * Shared by every call to place; each test gets a different random spot, so markers from other
	 * tests rarely land on it.
	 */
	private static final Random RANDOM = new Random();

	@After
	public void clearLocation() {
		// Removes the property so that a later test starts without this test's location.
		System.clearProperty("dede.location");
	}

	/** A place of its own for this test's fixes, so that nobody else's orders or drivers sit on it. */
	static LatLng place() {
		// Latitude falls in 25 to 34.9999 and longitude in 110 to 119.9999, in steps of 0.0001.
		// For example, draws of 12345 and 50000 give (26.2345, 115.0).
		LatLng p = new LatLng(25 + RANDOM.nextInt(100000) / 10000.0, 110 + RANDOM.nextInt(100000) / 10000.0);
		System.setProperty("dede.location", p.latitude + "," + p.longitude);
		return p;
	}

	/**
	 * Publishes, as the signed-in user, an order from start to a point 0.01 degrees east, with no
	 * coupon and payment type "1", and returns the new order id.
	 */
	static String publish(LatLng start) throws Exception {
		OrderModel o = new OrderModel();
		o.setStart("武林广场");
		o.setStartx("" + start.longitude);
		o.setStarty("" + start.latitude);
		o.setEnd("西湖");
		o.setEndx("" + (start.longitude + 0.01));
		o.setEndy("" + start.latitude);
		o.setCoupon("0");
		o.setPaymenttype("1");
		return new OrderManager().PulishOrder(o).getOrderModel().getOrderid();
	}

	/** A user with an avatar, signed in again so that the login carries it. */
	UserInfo withAvatar(String sex) throws Exception {
		String phone = newPhone();
		login(phone, sex);
		UserInfo info = new UserInfo();
		info.setUserpic("/upload/me.jpg");
		new UserManager().PersonalInformation(info);
		return login(phone, sex);
	}

	static BaiduMap map(StartShuttleActivity home) {
		return ((MapView) home.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * Returns the first Marker whose position matches within 1e-9 (summed latitude and longitude
	 * difference), or null when there is none.
	 */
	static Marker marker(BaiduMap map, LatLng at) {
		for (Overlay o : map.getOverlays()) {
			LatLng p = o instanceof Marker ? ((Marker) o).getPosition() : null;
			if (p != null && Math.abs(p.latitude - at.latitude) + Math.abs(p.longitude - at.longitude) < 1e-9) {
				return (Marker) o;
			}
		}
		return null;
	}

	Intent menu(StartShuttleActivity home, int entry) throws Exception {
		click(home, R.id.back_btn);
		click(home, entry);
		// Choosing an entry must also hide the menu before the next screen is read.
		assertEquals(View.GONE, home.findViewById(R.id.menu).getVisibility());
		return nextScreen(home);
	}

	void assertMenuOpens(StartShuttleActivity home, int entry, Class<? extends Activity> screen) throws Exception {
		Intent i = menu(home, entry);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// The screen is also opened with that intent, so its own startup runs without failing.
		open(screen, i);
	}

	/** The passenger picks the destination on SearchAdrActivity's map and names it. */
	static void pickDestination(StartShuttleActivity home, LatLng at, String name) throws Exception {
		click(home, R.id.destination);
		Intent request = nextScreen(home);
		SearchAdrActivity search = open(SearchAdrActivity.class, request);
		// Idling first lets the search screen finish setting up its map before the pan.
		shadowOf(Looper.getMainLooper()).idle();
		((MapView) search.findViewById(R.id.bmapView)).getMap().panTo(at);
		type(search, R.id.name, name);
		click(search, R.id.sure);
		// Result code 100 carries the picked place back; it is passed to home by hand, and home
		// must then show the name in gofor.
		assertEquals(100, shadowOf(search).getResultCode());
		shadowOf(home).receiveResult(request, 100, shadowOf(search).getResultIntent());
		assertEquals(name, text(home, R.id.gofor));
	}

	@Test
	public void j9HomeShowsTheRoleMapAndTheMenuOpensEveryScreen() throws Exception {
		login(newPhone(), "1");
		StartShuttleActivity home = open(StartShuttleActivity.class);
		// A driver's home holds MainMapFragment and the driver title.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainMapFragment);
		assertEquals("选择搭乘的姑娘", text(home, R.id.title));
		// Touching the "菜单" word twice opens and then closes the menu through real touch dispatch,
		// before each entry is opened.
		touch(home, word(home, "菜单"));
		assertTrue(home.findViewById(R.id.menu).isShown());
		touch(home, word(home, "菜单"));
		assertMenuOpens(home, R.id.menu_info, SetInfomationActivity.class);
		assertMenuOpens(home, R.id.menu_identity, IdentityActivity.class);
		assertMenuOpens(home, R.id.menu_account, MyAccountActivity.class);
		assertMenuOpens(home, R.id.menu_order, OrderListActivity.class);
		assertMenuOpens(home, R.id.menu_message, MessageCenterActivity.class);
		assertMenuOpens(home, R.id.menu_friend, MyFriendActivity.class);
		assertMenuOpens(home, R.id.menu_invitecode, InviteCodeActivity.class);
		assertMenuOpens(home, R.id.menu_environmental, EnvironmentalActivity.class);
		assertMenuOpens(home, R.id.menu_help, HelpActivity.class);

		login(newPhone(), "2");
		StartShuttleActivity lady = open(StartShuttleActivity.class);
		// A passenger's home holds LadyMapFragment, and its info entry leads to the passenger info
		// screen.
		assertTrue(lady.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LadyMapFragment);
		assertEquals("嘚嘚", text(lady, R.id.title));
		touch(lady, word(lady, "菜单"));
		assertTrue(lady.findViewById(R.id.menu).isShown());
		touch(lady, word(lady, "菜单"));
		assertMenuOpens(lady, R.id.menu_info, SetLadyInfomationActivity.class);
	}

	@Test
	public void identityEntryFollowsTheReviewStatus() throws Exception {
		String phone = newPhone();
		login(phone, "1");
		UserInfo info = new UserInfo();
		info.setTruename("张三");
		info.setIdcard("330102199001011234");
		info.setCarno("浙A12345");
		info.setIdpic("/upload/id.jpg");
		info.setCarpic("/upload/car.jpg");
		assertTrue(new UserManager().RealName(info).isSuccess());
		// Signing in again after the real-name submission lets the home screen see that a review
		// is pending.
		login(phone, "1");
		StartShuttleActivity home = open(StartShuttleActivity.class);
		assertMenuOpens(home, R.id.menu_identity, AuditStatusActivity.class);
		// After the review is rejected, the same home screen sends the identity entry to
		// AuditNotPassActivity once the user signs in again.
		server.audit(server.findUserId(phone), false, "照片不清楚");
		login(phone, "1");
		assertMenuOpens(home, R.id.menu_identity, AuditNotPassActivity.class);
	}

	@Test
	public void j9InviteDialogShowsMyCodeAndItsButtonShares() throws Exception {
		login(newPhone(), "2");
		String code = ((InviteCodeModel) new InviteCodeManager().UserInviteCode().getCommobj()).getCode();
		StartShuttleActivity home = open(StartShuttleActivity.class);
		click(home, R.id.back_btn);
		click(home, R.id.menu_invite);
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		// The dialog fills in the code asynchronously, so the test waits for it to match the code
		// the server gave this user.
		waitUntil(() -> code.equals(text(dialog.findViewById(R.id.invitecode))));
		dialog.findViewById(R.id.invite).performClick();
		assertFalse(dialog.isShowing());
		PopupWindow popup = waitForPopup();
		popup.getContentView().findViewById(R.id.wxhy).performClick();
		assertFalse(popup.isShowing());
		ShareAction share = ShareAction.last;
		assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
		// The shared link is the server's about page with the invite code as a query parameter,
		// and the share text must contain the code as well.
		assertEquals(server.getUrl() + "/kt/http/about.html?code=" + code, share.targetUrl);
		assertTrue(share.text, share.text.contains(code));
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Waits until the application's latest popup exists and is showing, then returns it.
	 */
	static PopupWindow waitForPopup() throws Exception {
		waitUntil(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * A text overload for views that belong to dialogs or popups rather than to an activity.
	 */
	static String text(View v) {
		return ((android.widget.TextView) v).getText().toString();
	}

	@Test
	public void j10PublishedOrderIsAMarkerAndATapOpensRoutePlan() throws Exception {
		LatLng here = place();
		login(newPhone(), "2");
		String orderid = publish(here);
		login(newPhone(), "1");
		StartShuttleActivity home = open(StartShuttleActivity.class);
		BaiduMap map = map(home);
		waitUntil(() -> marker(map, here) != null);
		// After seven seconds of main-thread time, the home screen is expected to have exactly one
		// sensor listener registered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(1, shadowOf((SensorManager) home.getSystemService(Context.SENSOR_SERVICE)).getListeners().size());
		map.clickMarker(marker(map, here));
		Intent route = nextScreen(home);
		assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(orderid, ((OrderModel) route.getSerializableExtra("orderModel")).getOrderid());
		// A driver who taps an order marker gets RoutePlanActivity with that order and no "type"
		// extra.
		assertNull(route.getStringExtra("type"));
	}

	@Test
	public void j11PassengerPublishesWithARedPacketAndWaits() throws Exception {
		LatLng here = place();
		login(newPhone(), "1");
		// A driver sends a position 0.01 degrees north of here, which the passenger's map must
		// then show as a marker.
		new OrderManager().GetPassengerOrder("" + here.longitude, "" + (here.latitude + 0.01), "90");
		String lady = withAvatar("2").getUserid();
		server.setBalance(lady, 20);
		StartShuttleActivity home = open(StartShuttleActivity.class);
		BaiduMap map = map(home);
		waitUntil(() -> marker(map, new LatLng(here.latitude + 0.01, here.longitude)) != null);

		LatLng start = new LatLng(here.latitude + 0.002, here.longitude);
		// Panning the map sets the start point, 0.002 degrees north of here.
		map.panTo(start);
		click(home, R.id.sure);
		// The checks run in order: the destination first, then the red packet amount.
		assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
		LatLng end = new LatLng(start.latitude + 0.05, start.longitude);
		pickDestination(home, end, "西溪湿地");
		click(home, R.id.sure);
		assertEquals("请输入红包金额", ShadowToast.getTextOfLatestToast());
		type(home, R.id.redNo, "5");
		click(home, R.id.sure);

		Intent wait = nextScreen(home);
		assertEquals(WaitDriverActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("运单发布成功", ShadowToast.getTextOfLatestToast());
		OrderModel o = (OrderModel) wait.getSerializableExtra("orderModel");
		assertEquals("西溪湿地", o.getEnd());
		assertEquals("5", o.getCoupon());
		// The end point is 0.05 degrees of latitude north of the start, about 111.2 km × 0.05 =
		// 5560 m; a tolerance of 10 m is allowed.
		assertEquals(5560, Integer.parseInt(o.getDistance()), 10);
		assertEquals(start.latitude, Double.parseDouble(o.getStarty()), 1e-9);
		assertEquals(end.longitude, Double.parseDouble(o.getEndx()), 1e-9);
		// Without a named start, the start text carries the start latitude to five decimals.
		assertTrue(o.getStart(), o.getStart().contains(String.format("%.5f", start.latitude)));
	}

	@Test
	public void j11CouponPickedInMyCouponsPaysTheOrder() throws Exception {
		LatLng here = place();
		login(newPhone(), "1");
		String code = ((InviteCodeModel) new InviteCodeManager().UserInviteCode().getCommobj()).getCode();
		withAvatar("2");
		// The passenger redeems the driver's invite code, so one coupon worth 5 becomes available.
		assertTrue(new InviteCodeManager().UseCode(code).isSuccess());
		login(Constants.userInfo.getPhone(), "2");
		StartShuttleActivity home = open(StartShuttleActivity.class);
		click(home, R.id.daijin);
		Intent request = nextScreen(home);
		assertEquals(MyCouponsActivity.class.getName(), request.getComponent().getClassName());
		MyCouponsActivity coupons = open(MyCouponsActivity.class, request);
		ListView list = (ListView) coupons.findViewById(R.id.couponsList);
		waitUntil(() -> list.getCount() == 1);
		shadowOf(list).performItemClick(0);
		// Picking the coupon returns result code 51. Home then shows the chosen coupon and hides
		// the red-packet field, since the coupon takes its place.
		assertEquals(51, shadowOf(coupons).getResultCode());
		shadowOf(home).receiveResult(request, 51, shadowOf(coupons).getResultIntent());
		assertEquals("已选择邀请奖励代金券", text(home, R.id.textView2));
		assertEquals(View.GONE, home.findViewById(R.id.redNo).getVisibility());

		pickDestination(home, new LatLng(here.latitude + 0.05, here.longitude), "西溪湿地");
		click(home, R.id.sure);
		Intent wait = nextScreen(home);
		assertEquals("5", ((OrderModel) wait.getSerializableExtra("orderModel")).getCoupon());
		// After publishing, the coupon's flag reads "1".
		assertEquals("1", new OrderManager().DaiJinList().getList().get(0).getFlag());
	}

	@Test
	public void j11WithoutAvatarAsksForOne() throws Exception {
		login(newPhone(), "2");
		StartShuttleActivity home = open(StartShuttleActivity.class);
		// Publishing without an avatar opens a dialog asking for one, and its positive button
		// leads to SetInfomationActivity.
		click(home, R.id.sure);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先设置头像", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(SetInfomationActivity.class.getName(), nextScreen(home).getComponent().getClassName());
	}
}
