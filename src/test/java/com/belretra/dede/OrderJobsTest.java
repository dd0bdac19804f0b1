/*
 * Runs the app's order screens end to end against the test server, with each user's actions sent
 * as real requests. Helpers publish an order as a passenger and find it on a driver's map query.
 * Other helpers take it, deliver it and read balances or the stored GPS through OrderManager and
 * PayManager calls. Most of these calls go through `as`, which briefly makes one user current on
 * the AsyncTask serial executor, so they queue behind the screens' own tasks. Tests then open
 * activities with those orders as extras, click, and check the next intent, toasts, dialogs and
 * server state. The `dede.location` system property sets the position the app reports; publish
 * overwrites it and the @After method clears it.
 */
package com.belretra.dede;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.belretra.dede.activity.gentleman.AllIdentityActivity;
import com.belretra.dede.activity.gentleman.BeautyRankingActivity;
import com.belretra.dede.activity.gentleman.GetRedActivity;
import com.belretra.dede.activity.gentleman.MarginPaymentActivity;
import com.belretra.dede.activity.gentleman.OrderListActivity;
import com.belretra.dede.activity.gentleman.RoutePlanActivity;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.activity.gentleman.TakerInformationActivity;
import com.belretra.dede.activity.lady.AppealActivity;
import com.belretra.dede.activity.lady.OrderDetailActivity;
import com.belretra.dede.activity.lady.WaitDriverActivity;
import com.belretra.dede.model.BeautyModel;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.model.PayModel;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.manager.PayManager;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.net.model.NetResponse;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 运单: 司机接单、乘客等车、取消与到达、红包、女神榜、订单列表、申诉 */
public class OrderJobsTest extends AppTestCase {

	/**
	 * Runs after every test, so a position set by publish or a test loop never leaks into the next
	 * test.
	 */
	@After
	public void defaultLocation() {
		System.clearProperty("dede.location");
	}

	@Test
	public void driverTakesOrderOnRoutePlanAndUploadsGps() throws Exception {
		UserInfo lady = lady();
		OrderModel order = publish(lady, 0);
		driver();
		RoutePlanActivity a = open(RoutePlanActivity.class, new Intent().putExtra("orderModel", seen(order, "120.15")));
		click(a, R.id.start);
		assertEquals(Intent.ACTION_CALL, nextScreen(a).getAction());
		assertTrue(a.findViewById(R.id.sureto).isShown());
		assertTrue(!a.findViewById(R.id.start).isShown());
		// Each step moves the reported position and waits until the server's stored GPS shows the
		// new latitude. Passing two values proves uploads keep following the position, not just a
		// single upload after taking.
		for (String y : new String[] { "30.28", "30.29" }) {
			System.setProperty("dede.location", y + ",120.16");
			// `y` is a fresh variable in each iteration, so the lambda sees the value set just
			// above.
			waitUntil(() -> y.equals(gps(order).getY()));
		}
		// 一个方向传感器的监听, 不是每次定位一个
		assertEquals(1, shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).getListeners().size());
	}

	@Test
	public void driverTakesOrderOnTakerInformation() throws Exception {
		UserInfo lady = lady();
		OrderModel order = publish(lady, 0);
		// `late` fetches its copy of the order now, while the order is still open; the second
		// driver() below then takes the same order first.
		UserInfo late = driver();
		OrderModel seenLate = seen(order, "120.15");
		driver();
		RoutePlanActivity r = open(RoutePlanActivity.class, new Intent().putExtra("orderModel", seen(order, "120.15")));
		click(r, R.id.head_icon);
		TakerInformationActivity t = open(TakerInformationActivity.class, nextScreen(r));
		assertEquals(lady.getUsername(), text(t, R.id.name));
		click(t, R.id.sure);
		// Two starts are recorded in order: first the phone call, then the route screen marked as
		// taken.
		assertEquals(Intent.ACTION_CALL, nextScreen(t).getAction());
		Intent next = nextScreen(t);
		assertEquals(RoutePlanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("接单成功", next.getStringExtra("type"));
		System.setProperty("dede.location", "30.31,120.16");
		open(RoutePlanActivity.class, next);
		waitUntil(() -> "30.31".equals(gps(order).getY()));

		// 运单已被别的司机接走: 提示原因并回首页
		Constants.userInfo = late;
		TakerInformationActivity other = open(TakerInformationActivity.class,
				new Intent().putExtra("orderModel", seenLate));
		click(other, R.id.sure);
		waitForToast("运单已被接走或已取消");
		Intent home = nextScreen(other);
		assertEquals(StartShuttleActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
	}

	@Test
	public void userStatusDecidesWhereTakingLeads() throws Exception {
		OrderModel order = publish(lady(), 0);
		// Round 0 drives the route screen's start button, round 1 the passenger page's sure
		// button. Each round uses a new driver, so the gate starts from an unverified account.
		for (int screen = 0; screen < 2; screen++) {
			UserInfo d = login(newPhone(), "1");
			Intent extras = new Intent().putExtra("orderModel", seen(order, "120.15"));
			Activity a = screen == 0 ? open(RoutePlanActivity.class, extras) : open(TakerInformationActivity.class, extras);
			int button = screen == 0 ? R.id.start : R.id.sure;
			// 应答前已返回: 离开的页不弹框
			Activity left = open(a.getClass(), extras);
			AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
			click(left, button);
			click(left, R.id.back_btn);
			settle();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() == none);
			assertEquals("身份安全认证", gate(a, button));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(AllIdentityActivity.class.getName(), nextScreen(a).getComponent().getClassName());
			d.setTruename("王强");
			d.setIdcard("330102199001011234");
			d.setCarno("浙A12345");
			d.setIdpic("/upload/id.jpg");
			d.setCarpic("/upload/car.jpg");
			// Submitting real-name data moves the gate from the identity prompt to 审核中. The audits
			// then step it through rejection, margin payment, low deposit (50) and finally a paid
			// deposit.
			assertTrue(as(d, () -> new UserManager().RealName(d)).isSuccess());
			assertEquals("审核中", gate(a, button));
			server.audit(d.getUserid(), false, "照片不清");
			assertEquals("审核未通过，请重新提交资料", gate(a, button));
			server.audit(d.getUserid(), true, "");
			click(a, button);
			assertEquals(MarginPaymentActivity.class.getName(), nextScreen(a).getComponent().getClassName());
			server.setDeposit(d.getUserid(), 50);
			assertEquals("提示", gate(a, button));
			assertEquals("保证金不足用户禁止使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			server.setDepositPaid(d.getUserid());
			// `d` takes another open order, so the gate now stops on the unfinished-order message.
			OrderModel other = publish(lady(), 0);
			take(d, other);
			// publish(lady()) ran as another user, so `d` is made current again before the screen
			// checks.
			Constants.userInfo = d;
			assertEquals("提示", gate(a, button));
			assertEquals("运单未处理", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

			// 查询失败: 显示服务器的原因
			as(d, () -> new OrderManager().UpOrderStatus(other.getOrderid(), "3"));
			as(d, () -> new UserManager().DeleteUser());
			// Clears earlier toasts, so the wait below can only match one raised by this click.
			ShadowToast.reset();
			click(a, button);
			waitForToast("用户不存在，请重新登录");
		}
	}

	@Test
	public void passengerWaitsFollowsDriverCancelsAndConfirmsArrival() throws Exception {
		UserInfo lady = lady();
		OrderModel order = publish(lady, 0);
		UserInfo d = driver();
		// The driver queries the map at longitude 120.141. The waiting screen then draws a car
		// marker at 30.27,120.141, as the next wait checks.
		OrderModel seen = seen(order, "120.141");
		Constants.userInfo = lady;
		WaitDriverActivity w = open(WaitDriverActivity.class, new Intent().putExtra("orderModel", order));
		waitUntil(() -> carAt(w, 30.27, 120.141));
		take(d, order);
		waitUntil(() -> text(w, R.id.text_type).equals("请确认到达"));
		// The accepted route screen uploads 30.32,120.1, and the passenger's marker follows to
		// that point.
		System.setProperty("dede.location", "30.32,120.1");
		RoutePlanActivity r = open(RoutePlanActivity.class, accepted(seen));
		waitUntil(() -> carAt(w, 30.32, 120.1));

		// 栈里没有首页 (别的测试可能留下了一个)
		StartShuttleActivity.shuttleActivity = null;
		click(w, R.id.back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("运单取消成功");
		assertEquals(StartShuttleActivity.class.getName(), nextScreen(w).getComponent().getClassName());
		assertTrue(w.isFinishing());
		// The driver's route screen learns of the passenger's cancel and shows the 运单已取消 tip;
		// tip() returns null until then, so the wait can poll.
		waitUntil(() -> tip(r) != null);
		tip(r).findViewById(R.id.tipDialogButton).performClick();
		assertEquals(StartShuttleActivity.class.getName(), nextScreen(r).getComponent().getClassName());

		OrderModel second = publish(lady, 0);
		WaitDriverActivity w2 = open(WaitDriverActivity.class, new Intent().putExtra("orderModel", second));
		take(d, second);
		// With a taken order the passenger screen shows the arrival button; pressing it finishes
		// the screen and goes home.
		waitUntil(() -> w2.findViewById(R.id.sureto).isShown());
		click(w2, R.id.sureto);
		waitForToast("运单送达成功");
		assertEquals(StartShuttleActivity.class.getName(), nextScreen(w2).getComponent().getClassName());
		assertTrue(w2.isFinishing());
	}

	@Test
	public void driverCancelsOrConfirmsArrival() throws Exception {
		UserInfo lady = lady();
		UserInfo d = driver();
		OrderModel order = publish(lady, 0);
		OrderModel seen = seen(order, "120.15");
		take(d, order);
		Constants.userInfo = lady;
		WaitDriverActivity w = open(WaitDriverActivity.class, new Intent().putExtra("orderModel", order));
		waitUntil(() -> text(w, R.id.text_type).equals("请确认到达"));
		Constants.userInfo = d;
		RoutePlanActivity r = open(RoutePlanActivity.class, accepted(seen));
		click(r, R.id.back);
		// On the driver's cancel dialog the negative button is the one that cancels the order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForToast("运单已取消");
		assertEquals(StartShuttleActivity.class.getName(), nextScreen(r).getComponent().getClassName());
		waitUntil(() -> tip(w) != null);
		tip(w).findViewById(R.id.tipDialogButton).performClick();
		// After the driver cancels, the passenger's screen falls back to the waiting text, and she
		// can still cancel herself.
		assertEquals("等待司机前来", text(w, R.id.text_type));
		StartShuttleActivity.shuttleActivity = null;
		click(w, R.id.btn_type);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("运单取消成功");
		assertEquals(StartShuttleActivity.class.getName(), nextScreen(w).getComponent().getClassName());

		// With no red packet (coupon 0), arrival leads to the order list. With coupon 5 and a
		// balance of 10, it leads to GetRedActivity with flag "2" and the order id.
		assertEquals(OrderListActivity.class.getName(), arrive(d, publish(lady, 0)).getComponent().getClassName());
		server.setBalance(lady.getUserid(), 10);
		OrderModel withRed = publish(lady, 5);
		Intent red = arrive(d, withRed);
		assertEquals(GetRedActivity.class.getName(), red.getComponent().getClassName());
		assertEquals("2", red.getStringExtra("flag"));
		assertEquals(withRed.getOrderid(), red.getStringExtra("orderid"));
	}

	@Test
	public void redPacketAcceptedMovesMoneyDeclinedLeavesIt() throws Exception {
		UserInfo lady = lady();
		// Worked example: balance 20 and a red packet of 5. Accepting leaves her 15 and the driver
		// 5, with account entries -5 and +5 (type "3"). Declining the next packet changes neither
		// balance.
		server.setBalance(lady.getUserid(), 20);
		UserInfo d = driver();
		GetRedActivity g = redPacket(arrived(lady, d, 5));
		assertEquals(lady.getUsername(), text(g, R.id.name));
		assertEquals("出发：湖滨", text(g, R.id.start));
		click(g, R.id.getred);
		waitForToast("红包收取成功");
		assertEquals(StartShuttleActivity.class.getName(), nextScreen(g).getComponent().getClassName());
		assertEquals("15", account(lady).getCommstr1());
		assertEquals("5", account(d).getCommstr1());
		assertEquals("-5", account(lady).getList().get(0).getMoney());
		PayModel got = account(d).getList().get(0);
		assertEquals("+5", got.getMoney());
		assertEquals("3", got.getType());

		GetRedActivity no = redPacket(arrived(lady, d, 5));
		click(no, R.id.notgetred);
		assertEquals(StartShuttleActivity.class.getName(), nextScreen(no).getComponent().getClassName());
		assertEquals("15", account(lady).getCommstr1());
		assertEquals("5", account(d).getCommstr1());

		// 乘客余额已不够: 收取失败, 余额不动
		OrderModel poor = arrived(lady, d, 5);
		// The order was published while her balance was 15; only now does it drop to 2, below the
		// packet of 5. The failure therefore shows up at collection time, and the driver's 5 stays
		// unchanged.
		server.setBalance(lady.getUserid(), 2);
		GetRedActivity fail = redPacket(poor);
		click(fail, R.id.getred);
		waitForToast("红包处理失败");
		assertEquals("5", account(d).getCommstr1());

		// The details link opens the ranking with type "1" and the passenger's id, the extras that
		// the ranking test passes to pick whom the header shows.
		click(fail, R.id.detils);
		Intent rank = nextScreen(fail);
		assertEquals(BeautyRankingActivity.class.getName(), rank.getComponent().getClassName());
		assertEquals("1", rank.getStringExtra("type"));
		assertEquals(lady.getUserid(), rank.getStringExtra("id"));
	}

	@Test
	public void takerInformationShowsPassengerHistoryAndFollow() throws Exception {
		UserInfo lady = lady();
		UserInfo d = driver();
		OrderModel order = publish(lady, 0);
		TakerInformationActivity first = open(TakerInformationActivity.class,
				new Intent().putExtra("orderModel", seen(order, "120.15")));
		// A first ride shows no history. The two label ids set in lady() give the grid 2 cells,
		// and the hobbies and star sign come back as text.
		assertEquals("0元", text(first, R.id.redNo));
		assertEquals("旅行", text(first, R.id.hobby_one));
		assertEquals("音乐", text(first, R.id.hobby_two));
		assertEquals("狮子座", text(first, R.id.constellation));
		assertEquals(2, ((GridView) first.findViewById(R.id.lab_grid)).getAdapter().getCount());
		assertTrue(first.findViewById(R.id.nothavehis).isShown());
		assertEquals("关注她\n及时获取她的乘车信息", text(first, R.id.havetake));

		// After one delivered ride and her follow (UserLink), the next order's page shows that
		// ride's start and end and the follow notice.
		done(d, order);
		assertTrue(as(lady, () -> new OrderManager().UserLink(d.getUserid(), "1")).isSuccess());
		TakerInformationActivity again = open(TakerInformationActivity.class,
				new Intent().putExtra("orderModel", seen(publish(lady, 0), "120.15")));
		assertTrue(again.findViewById(R.id.havehis).isShown());
		assertEquals("出发：湖滨", text(again, R.id.start));
		assertEquals("目的：西溪", text(again, R.id.end));
		assertEquals(lady.getUsername() + "关注了你 互相关注的好友可以查看彼此联系方式", text(again, R.id.linkStatus));
	}

	@Test
	public void rankingListsLadiesWithTheChosenOneFirst() throws Exception {
		UserInfo lady = lady();
		UserInfo star = lady();
		UserInfo d = driver();
		// `lady` gets one delivered ride and `star` gets two, so the header shows 1 ride for the
		// chosen passenger. She is listed but not in first place.
		arrived(lady, d, 0);
		arrived(star, d, 0);
		arrived(star, d, 0);
		BeautyRankingActivity b = open(BeautyRankingActivity.class,
				new Intent().putExtra("type", "1").putExtra("id", lady.getUserid()));
		ListView list = b.findViewById(R.id.ranking_list);
		waitUntil(() -> list.getCount() > 0);
		assertEquals(lady.getUsername(), text(b, R.id.name));
		assertEquals("1次免费搭车", text(b, R.id.freeNo));
		boolean listed = false;
		for (int i = 0; i < list.getCount(); i++) {
			BeautyModel m = (BeautyModel) list.getItemAtPosition(i);
			// Ranks are consecutive from 1 in list order, and the first row's view shows "1".
			assertEquals("" + (i + 1), m.getRanking());
			listed |= m.getUsername().equals(lady.getUsername());
		}
		assertTrue(listed);
		assertTrue(!((BeautyModel) list.getItemAtPosition(0)).getUsername().equals(lady.getUsername()));
		assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.rankNo)).getText().toString());
	}

	@Test
	public void orderListPagesByTenRefreshesAndOpensByRole() throws Exception {
		UserInfo lady = lady();
		UserInfo d = driver();
		List<String> ids = new ArrayList<String>();
		// Eleven delivered orders give a first page of 10 plus a second page of 1, and ids[0] (the
		// oldest) ends up last after loading more.
		for (int i = 0; i < 11; i++) {
			ids.add(arrived(lady, d, 0).getOrderid());
		}
		Constants.userInfo = d;
		OrderListActivity a = open(OrderListActivity.class);
		PullToRefreshListView p = a.findViewById(R.id.orderlist);
		ListView lv = p.getRefreshableView();
		waitUntil(() -> rows(lv) == 10);
		assertEquals(PullToRefreshBase.Mode.BOTH, p.getMode());
		assertEquals("已处理", ((TextView) row(lv, 0).findViewById(R.id.flag)).getText().toString());
		pull(p, false, () -> rows(lv) == 11);
		assertEquals(ids.get(0), ((OrderModel) lv.getItemAtPosition(11)).getOrderid());
		// 看过一单回来: 重载第一页, 第二页不重复
		comeBack(a);
		waitUntil(() -> rows(lv) == 10);
		pull(p, false, () -> rows(lv) == 11);
		pull(p, true, () -> rows(lv) == 10);
		// Position 1 is the newest order, ids[10]. For the driver, a tap opens the red packet
		// screen with flag "4"; for the passenger, a tap at position 2 opens ids[9]'s details.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent red = nextScreen(a);
		assertEquals(GetRedActivity.class.getName(), red.getComponent().getClassName());
		assertEquals(ids.get(10), red.getStringExtra("orderid"));
		assertEquals("4", red.getStringExtra("flag"));

		Constants.userInfo = lady;
		OrderListActivity mine = open(OrderListActivity.class);
		ListView ml = ((PullToRefreshListView) mine.findViewById(R.id.orderlist)).getRefreshableView();
		waitUntil(() -> rows(ml) == 10);
		ml.performItemClick(ml.getChildAt(2), 2, 0);
		Intent detail = nextScreen(mine);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(ids.get(9), detail.getStringExtra("orderid"));

		// 账号已注销: 刷新失败, 也不再转圈
		as(lady, () -> new UserManager().DeleteUser());
		PullToRefreshListView mp = mine.findViewById(R.id.orderlist);
		// Pulling down once is enough here: the reply fails, and the refresh spinner must stop as
		// well as show the toast.
		pull(mp, true);
		waitForToast("获取订单列表失败");
		assertTrue(!mp.isRefreshing());
	}

	@Test
	public void passengerSeesOrderDetailAndAppeals() throws Exception {
		UserInfo lady = lady();
		UserInfo d = driver();
		OrderModel order = arrived(lady, d, 0);
		Constants.userInfo = lady;
		OrderDetailActivity od = open(OrderDetailActivity.class,
				new Intent().putExtra("orderid", order.getOrderid()).putExtra("flag", "4"));
		waitUntil(() -> text(od, R.id.name).equals(d.getUsername()));
		assertEquals("到达：西溪", text(od, R.id.end));
		// The detail screen loads asynchronously, so the driver's name is awaited before the other
		// fields are read.
		assertTrue(text(od, R.id.time).startsWith("你在"));
		click(od, R.id.appeal);
		Intent appeal = nextScreen(od);
		assertEquals(order.getOrderid(), appeal.getStringExtra("orderid"));
		AppealActivity a = open(AppealActivity.class, appeal);
		waitUntil(() -> text(a, R.id.start).equals("出发：\n湖滨"));
		click(a, R.id.appeal);
		waitForToast("申诉成功");
		Intent list = nextScreen(a);
		// The success path returns to the list with CLEAR_TOP; the reopened list then shows the
		// order as under appeal.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getFlags());
		ListView lv = ((PullToRefreshListView) open(OrderListActivity.class, list).findViewById(R.id.orderlist))
				.getRefreshableView();
		waitUntil(() -> rows(lv) > 0);
		assertEquals("申诉中", ((TextView) row(lv, 0).findViewById(R.id.flag)).getText().toString());

		// 已申诉的运单不能再申诉
		AppealActivity again = open(AppealActivity.class, appeal);
		click(again, R.id.appeal);
		waitForToast("申诉失败");
	}

	// ---------- 两个用户的动作 ----------

	private UserInfo driver() throws Exception {
		// Role "1" account made fit to take orders: passed review and deposit paid, so no
		// qualification dialog appears.
		UserInfo d = login(newPhone(), "1");
		server.audit(d.getUserid(), true, "");
		server.setDepositPaid(d.getUserid());
		return d;
	}

	/** 有头像、标签、爱好、星座的乘客 (发单前须设头像) */
	private UserInfo lady() throws Exception {
		// Role "2" passenger; the profile must be saved before publishing. The two label ids and
		// two hobby ids give the counts the passenger-page test expects.
		UserInfo l = login(newPhone(), "2");
		l.setUserpic("/upload/lady.jpg");
		l.setLabelsid("701,703");
		l.setHobbyid("801,802");
		l.setHeight("165");
		l.setConstellationid("505");
		l.setPositionid("313");
		assertTrue(as(l, () -> new UserManager().PersonalInformation(l)).isSuccess());
		return l;
	}

	/** 乘客在 30.27,120.15 发单去西溪, 如 LadyMapFragment 所做; 返回应答里的运单 */
	private OrderModel publish(UserInfo lady, int coupon) throws Exception {
		// The reported position is set to the start point, so publishing sees the passenger at
		// 30.27,120.15.
		System.setProperty("dede.location", "30.27,120.15");
		return as(lady, () -> {
			OrderModel m = new OrderModel();
			m.setStart("湖滨");
			m.setStartx("120.15");
			m.setStarty("30.27");
			m.setEnd("西溪");
			m.setEndx("120.06");
			m.setEndy("30.27");
			// The coupon is the red packet amount as text; 0 means none, and a nonzero amount
			// makes arrival lead to the red packet screen.
			m.setCoupon("" + coupon);
			m.setDistance("8600");
			m.setPaymenttype("1");
			m.setTicketcode("");
			NetResponse r = new OrderManager().PulishOrder(m);
			// On failure, the server's cause becomes the assertion message.
			assertTrue(r.getCause(), r.isSuccess());
			return r.getOrderModel();
		});
	}

	/** 当前司机在 (30.27, x) 的地图上看到的该运单, 即 MainMapFragment 交给 RoutePlanActivity 的 */
	private OrderModel seen(OrderModel order, String x) throws Exception {
		// Runs on the calling thread as the current Constants.userInfo, not through `as`. Only the
		// longitude varies; latitude is always 30.27. An order missing from the reply fails the
		// test.
		for (OrderModel o : new OrderManager().GetPassengerOrder(x, "30.27", "0").getOrderModels()) {
			if (o.getOrderid().equals(order.getOrderid())) {
				return o;
			}
		}
		throw new AssertionError("order not on the map");
	}

	private static Intent accepted(OrderModel seen) {
		// The "type" extra marks the route screen as already taken, so it shows arrival and cancel
		// actions instead of start.
		return new Intent().putExtra("orderModel", seen).putExtra("type", "接单成功");
	}

	private static void take(UserInfo d, OrderModel order) throws Exception {
		assertTrue(as(d, () -> new OrderManager().CompleteOrder(order.getOrderid())).isSuccess());
	}

	private OrderModel arrived(UserInfo lady, UserInfo d, int coupon) throws Exception {
		return done(d, publish(lady, coupon));
	}

	/** 司机接单并送达 */
	private static OrderModel done(UserInfo d, OrderModel order) throws Exception {
		take(d, order);
		// After taking, the driver sets status "3", which the helper's comment calls delivered.
		assertTrue(as(d, () -> new OrderManager().UpOrderStatus(order.getOrderid(), "3")).isSuccess());
		return order;
	}

	/** 司机在接单后的路线页确认到达, 返回下一屏 */
	private Intent arrive(UserInfo d, OrderModel order) throws Exception {
		Constants.userInfo = d;
		// The map copy is fetched before taking the order, then the route screen is opened as
		// taken.
		OrderModel seen = seen(order, "120.15");
		take(d, order);
		RoutePlanActivity r = open(RoutePlanActivity.class, accepted(seen));
		click(r, R.id.sureto);
		waitForToast("运单已到达");
		Intent next = nextScreen(r);
		// Arrival finishes the route screen; the returned intent is the screen that follows, which
		// depends on the coupon.
		assertTrue(r.isFinishing());
		return next;
	}

	private GetRedActivity redPacket(OrderModel order) throws Exception {
		GetRedActivity g = open(GetRedActivity.class,
				new Intent().putExtra("flag", "2").putExtra("orderid", order.getOrderid()));
		// The button appears only after the order loads, so tests can click it right away.
		waitUntil(() -> g.findViewById(R.id.getred).isShown());
		return g;
	}

	private static OrderModel gps(OrderModel order) throws Exception {
		// A null user keeps the current one. The reply's object is the order carrying the driver's
		// last uploaded coordinates.
		return (OrderModel) as(null, () -> new OrderManager().GetGps(order.getOrderid())).getCommobj();
	}

	private static NetListResponse<PayModel> account(UserInfo who) throws Exception {
		// The reply's commstr1 holds the balance, and its list holds the account entries, newest
		// first.
		return as(who, () -> new PayManager().MyAccount());
	}

	/** 以 who 的身份在应用任务的串行线程上做一件事, 不与界面的任务交错 */
	private static <T> T as(UserInfo who, Callable<T> work) throws Exception {
		// The swap of Constants.userInfo happens on the executor's thread and is undone in
		// finally, even when the call throws. A null `who` keeps whoever is current.
		FutureTask<T> f = new FutureTask<T>(() -> {
			UserInfo was = Constants.userInfo;
			Constants.userInfo = who == null ? was : who;
			try {
				return work.call();
			} finally {
				Constants.userInfo = was;
			}
		});
		// The serial executor runs this only after every AsyncTask queued before it. get()
		// rethrows a failure of `work` wrapped in ExecutionException and gives up after 15
		// seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(f);
		return f.get(15, TimeUnit.SECONDS);
	}

	// ---------- 屏幕上看到的 ----------

	/** 点接单按钮, 等接单资格的对话框, 返回其标题 */
	private static String gate(Activity a, int button) throws Exception {
		// The dialog that is latest before the click serves as a marker; waiting for a different
		// one avoids reading a dialog left over from a previous step.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, button);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static boolean carAt(Activity a, double lat, double lng) {
		for (Overlay o : ((MapView) a.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			// Exact double comparison, so the coordinates must match the values sent, e.g. 30.32
			// and 120.1.
			if (o instanceof Marker && ((Marker) o).getPosition().latitude == lat
					&& ((Marker) o).getPosition().longitude == lng) {
				return true;
			}
		}
		return false;
	}

	private static int rows(ListView lv) {
		// Only data rows: e.g. a list with one header and ten orders counts 10.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 第 i 个数据行, 由列表的适配器画出 */
	private static View row(ListView lv, int i) {
		// Builds a fresh view (null convertView) for data row i, offset by the header count,
		// without needing the row to be on screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** 手指拉动列表直到 loaded; 刷新没开始或被别的加载打断时, 像用户一样再拉一次 */
	private static void pull(PullToRefreshListView p, boolean down, Callable<Boolean> loaded) throws Exception {
		// At most three gestures. After each one, it waits until the data arrives or the view
		// returns to RESET (a refresh that ended or never began), then tries again. The last wait
		// fails the test if the data still never arrives.
		for (int i = 0; i < 3 && !loaded.call(); i++) {
			pull(p, down);
			waitUntil(() -> loaded.call() || p.getState() == PullToRefreshBase.State.RESET);
		}
		waitUntil(loaded);
	}

	/** 等列表的加载都做完后, 手指在列表上下拉 (down) 或在列表底部上拉 */
	private static void pull(PullToRefreshListView p, boolean down) throws Exception {
		// An empty task on the serial executor returns only when every load queued before it has
		// finished.
		as(null, () -> null);
		ListView lv = p.getRefreshableView();
		// Scrolls to the top for a pull down, or to count-2 so the list's end is in view for a
		// pull up.
		lv.setSelection(down ? 0 : lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The finger starts at the centre and moves 600 px (negative for up) in ten 60 px steps,
		// 10 ms apart, then lifts at 110 ms.
		float x = p.getWidth() / 2f, y = p.getHeight() / 2f, dy = down ? 600 : -600;
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** a 弹出的 "运单已取消" 提示框 */
	private static Dialog tip(Activity a) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Matches only a showing dialog created on `a` that has the tip text view, and checks
			// that the text is the cancel notice.
			if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == a
					&& d.findViewById(R.id.tipDialogText) != null) {
				assertEquals("运单已取消", ((TextView) d.findViewById(R.id.tipDialogText)).getText().toString());
				return d;
			}
		}
		return null;
	}
}
