/*
 * Robolectric tests drive the app's message centre, friend list, friend details, invite code and
 * carbon ranking screens against a test server, changing the signed-in user with login between
 * setup steps. Constants.userInfo holds whoever logged in last, so the order of login calls
 * decides whose view each manager call and screen takes. The helper ride builds a finished order,
 * and fromMenu returns the Intent that a home menu entry starts. row, shown and assertRow scroll
 * list positions into view and poll their text. pull replays a finger drag, and ShareAction.last
 * records the most recent share so the share tests can inspect it.
 */
package com.belretra.dede;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belretra.dede.activity.gentleman.EnvironmentalActivity;
import com.belretra.dede.activity.gentleman.FriendDetailActivity;
import com.belretra.dede.activity.gentleman.MessageCenterActivity;
import com.belretra.dede.activity.gentleman.MyAccountActivity;
import com.belretra.dede.activity.gentleman.MyFriendActivity;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.activity.lady.LadyFriendDetailActicity;
import com.belretra.dede.activity.lady.OrderDetailActivity;
import com.belretra.dede.activity.main.InviteCodeActivity;
import com.belretra.dede.model.FriendModel;
import com.belretra.dede.model.InviteCodeModel;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.FriendManager;
import com.belretra.dede.net.manager.InviteCodeManager;
import com.belretra.dede.net.manager.MessageManager;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.manager.UserManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages, friends, friend details, invite code and carbon ranking, with several users. */
public class SocialJobsTest extends AppTestCase {

	/** Events of an order, a follow and the account fill the four lists; a tap opens the row's target. */
	@Test
	public void messagesShowCountsAndOpenTargets() throws Exception {
		String lady = newPhone(), man = newPhone();
		// ride ends with the driver signed in, so the next two lines read the driver's id and
		// name, not the lady's.
		String orderid = ride(lady, man, "5000");
		String manId = Constants.userInfo.getUserid();
		String manName = Constants.userInfo.getUsername();
		// Still signed in as the driver, follow the lady and give her a 5 yuan deposit event, so
		// her friends and account tabs each get one message before she logs in.
		new OrderManager().UserLink(server.findUserId(lady), "1");
		server.setDeposit(server.findUserId(lady), 5);
		login(lady, "2");

		Intent messages = fromMenu(R.id.menu_message);
		// 网络慢: 打开时的请求还没回来就点开运单消息
		CountDownLatch slow = new CountDownLatch(1);
		// The serial executor runs one task at a time, so this blocked task holds back AsyncTasks
		// queued there until countDown releases it. The order tab is therefore clicked before the
		// screen's first load returns; without countDown the executor would stay blocked.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { slow.await(); } catch (InterruptedException e) { } });
		MessageCenterActivity m = go(MessageCenterActivity.class, messages);
		click(m, R.id.orderdetails_layout);
		slow.countDown();
		// The counts come from two order events (accepted, then delivered), one follow, one
		// deposit and one welcome message.
		waitUntil(() -> text(m, R.id.accountdetailsNo).equals("1"));
		assertEquals("2", text(m, R.id.orderdetailsNo));
		assertEquals("1", text(m, R.id.frienddetailsNo));
		assertEquals("1", text(m, R.id.systemdetailsNo));

		ListView orders = m.findViewById(R.id.orderdetailslist);
		// Newest event first: delivery at position 0, acceptance at 1.
		assertRow(manName + "确认运单已送达", orders, 0, R.id.content);
		assertRow(manName + "接了你的运单，请等待司机到来", orders, 1, R.id.content);
		settle();
		assertEquals(2, count(orders));
		// The time column shows hours and minutes, e.g. "14:05", for events of the current day.
		assertTrue(rowText(orders, 1, R.id.time).matches("\\d\\d:\\d\\d"));
		Intent next = tap(m, orders, 1);
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(orderid, next.getStringExtra("orderid"));

		click(m, R.id.frienddetails_layout);
		assertFalse(orders.isShown());
		ListView friends = m.findViewById(R.id.frienddetailslist);
		assertRow(manName + "关注了你", friends, 0, R.id.content);
		next = tap(m, friends, 0);
		assertEquals(FriendDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(manId, next.getStringExtra("id"));
		// Flag "3" is the value the screens use for a user who follows me without being followed
		// back; see relationTexts for "1" and "2".
		assertEquals("3", next.getStringExtra("flag"));

		click(m, R.id.accountdetails_layout);
		ListView account = m.findViewById(R.id.accountdetailslist);
		assertRow("保证金5元已到账", account, 0, R.id.content);
		assertEquals(MyAccountActivity.class.getName(), tap(m, account, 0).getComponent().getClassName());

		click(m, R.id.systemdetails_layout);
		ListView system = m.findViewById(R.id.systemetailslist);
		assertRow("欢迎使用嘚嘚", system, 0, R.id.content);
		// System rows keep linearLayout1 hidden, unlike the other tabs.
		assertFalse(row(system, 0).findViewById(R.id.linearLayout1).isShown());
		// Once the tabs have been opened, the server's type2num unread counter reads "0".
		assertEquals("0", ((UserInfo) new UserManager().NotReadData("").getCommobj()).getType2num());
	}

	/** "Load more" shows while the server holds more; a long press deletes on the server, a stale row fails. */
	@Test
	public void messagesLoadMoreAndDelete() throws Exception {
		UserInfo me = login(newPhone(), "1");
		// Eleven deposit events, 1 to 11 yuan, give one more account message than the first page
		// shows.
		for (int i = 1; i <= 11; i++) {
			server.setDeposit(me.getUserid(), i);
		}
		MessageCenterActivity m = go(MessageCenterActivity.class, fromMenu(R.id.menu_message));
		click(m, R.id.accountdetails_layout);
		ListView account = m.findViewById(R.id.accountdetailslist);
		assertRow("保证金11元已到账", account, 0, R.id.content);
		// The first page fills positions 0 to 9, so position 10 is the "load more" row while the
		// server holds more.
		View more = row(account, 10);
		waitUntil(more::isShown);
		assertEquals("点击加载更多", ((TextView) more).getText().toString());
		more.performClick();
		// The second page adds the oldest message, 1 yuan, at position 10; no messages remain, so
		// the footer hides.
		assertRow("保证金1元已到账", account, 10, R.id.content);
		waitUntil(() -> !more.isShown());

		// Deleting the newest message (11 yuan) after confirming moves the 10 yuan message to the
		// top, and the server's count drops from 11 to 10.
		row(account, 0).performLongClick();
		confirm();
		assertRow("保证金10元已到账", account, 0, R.id.content);
		assertEquals("10", new MessageManager().MessageList("10", "1", "3").getCommstr1());

		// Delete the top message directly on the server so the row on screen is stale; deleting it
		// from the screen then fails with a toast and the row stays.
		String pkid = new MessageManager().MessageList("10", "1", "3").getList().get(0).getPkid();
		assertTrue(new MessageManager().DeleteMessage(pkid).isSuccess());
		row(account, 0).performLongClick();
		confirm();
		waitForToast("列表删除失败");
		assertRow("保证金10元已到账", account, 0, R.id.content);
	}

	/** No friends yet; followers page in from the end, a pull from the start reloads; a tap opens the friend. */
	@Test
	public void friendListPagesRefreshesAndOpens() throws Exception {
		String man = newPhone();
		UserInfo me = login(man, "1");
		MyFriendActivity empty = go(MyFriendActivity.class, fromMenu(R.id.menu_friend));
		// With no followers yet the screen shows the empty layout instead of the list.
		waitUntil(() -> empty.findViewById(R.id.nothavefriend).isShown());
		assertEquals("添加好友，\n可随时掌握对方的搭车需求。", text(empty, R.id.content));

		String[] ids = new String[11];
		// Each fan signs in as a lady, stores labels and follows the man. Only the first fan gets
		// three labels, the rest one.
		for (int i = 0; i < 11; i++) {
			UserInfo fan = login(newPhone(), "2");
			ids[i] = fan.getUserid();
			fan.setLabelsid(i == 0 ? "701,702,703" : "702");
			assertTrue(new UserManager().PersonalInformation(fan).isSuccess());
			new OrderManager().UserLink(me.getUserid(), "1");
		}
		// The eleventh fan is still signed in, so this is that fan's name, later expected on the
		// row loaded by the second page.
		String last = Constants.userInfo.getUsername();
		login(man, "1");
		// 与前两位互相关注; 没有好友时打开的列表回来时显示好友
		new OrderManager().UserLink(ids[0], "1");
		new OrderManager().UserLink(ids[1], "1");
		// The screen opened while empty must show the list once it comes back to the front.
		comeBack(empty);
		waitUntil(() -> empty.findViewById(R.id.friendlist).isShown());
		MyFriendActivity f = go(MyFriendActivity.class, fromMenu(R.id.menu_friend));
		PullToRefreshListView ptr = f.findViewById(R.id.friendlist);
		ListView list = ptr.getRefreshableView();
		// Mode BOTH means pulls from both ends are enabled, which the later pulls rely on.
		waitUntil(() -> ptr.getMode() == PullToRefreshBase.Mode.BOTH);
		assertEquals(10, count(list));
		// Scroll to the end first, so the upward pull (dy -400) starts at the bottom and loads the
		// next page.
		row(list, 10);
		pull(ptr, -400);
		// Position 11 holds the eleventh follower, ids[10], shown as a follower-only row.
		assertRow(last + "关注了你，点击查看详情", list, 11, R.id.single);
		Intent next = tap(f, list, 11);
		assertEquals(LadyFriendDetailActicity.class.getName(), next.getComponent().getClassName());
		assertEquals(ids[10], next.getStringExtra("id"));
		assertEquals("3", next.getStringExtra("flag"));
		comeBack(f);
		// Coming back reloads the first page, so the count falls back to 10.
		waitUntil(() -> count(list) == 10);

		// 取消关注并拒绝第一位: 第二位的行只有自己的一个标签
		login(man, "1");
		// The first call cancels the mutual follow and the second refuses the remaining follow, so
		// ids[0] leaves the list.
		new FriendManager().LinkTogether(ids[0], "0");
		new FriendManager().LinkTogether(ids[0], "0");
		row(list, 1);
		// A downward pull from the start reloads, after which ids[1] sits at position 1.
		pull(ptr, 400);
		waitUntil(() -> count(list) == 10);
		assertEquals(ids[1], ((FriendModel) list.getItemAtPosition(1)).getUserid());
		assertRow("可爱", list, 1, R.id.lab_one);
		// ids[1] stored only one label, so the second label view stays hidden.
		assertFalse(row(list, 1).findViewById(R.id.lab_two).isShown());
	}

	/** A follower's details; accepting, cancelling and refusing change the relation on the server. */
	@Test
	public void friendDetailAcceptCancelRefuse() throws Exception {
		String lady = newPhone(), man = newPhone();
		UserInfo info = login(lady, "2");
		String ladyId = info.getUserid(), ladyName = "小雅" + ladyId;
		info.setUsername(ladyName);
		info.setLabelsid("701,702");
		info.setHeight("165");
		info.setHobbyid("801,802");
		info.setConstellationid("505");
		info.setPositionid("313");
		// The profile saved here (name, labels, height, hobbies, constellation, position) is what
		// the detail screen and the list row must show.
		assertTrue(new UserManager().PersonalInformation(info).isSuccess());
		ride(lady, man, "5000");
		String manId = Constants.userInfo.getUserid();
		login(lady, "2");
		new OrderManager().UserLink(manId, "1");
		login(man, "1");

		LadyFriendDetailActicity d = detail(LadyFriendDetailActicity.class, ladyId, "3");
		waitUntil(() -> text(d, R.id.name).equals(ladyName));
		assertEquals("165cm", text(d, R.id.height));
		assertEquals("旅行", text(d, R.id.hobby_one));
		assertEquals("音乐", text(d, R.id.hobby_two));
		assertEquals("狮子座", text(d, R.id.constellation));
		// The single ride above gives a ride count of 1.
		assertEquals("共嘚嘚1次，红包被收取率0%", text(d, R.id.getNo));
		// Start and destination come from the ride that ride() created.
		assertEquals("出发：西湖", text(d, R.id.start));
		assertEquals("目的：灵隐寺", text(d, R.id.end));
		assertEquals(ladyName + "关注了你 互相关注的好友可以查看彼此联系方式", text(d, R.id.linkStatus));
		AbsListView labs = d.findViewById(R.id.lab_grid);
		assertRow("可爱", labs, 1, R.id.lab);
		assertFalse(d.findViewById(R.id.cancel_attention).isShown());
		click(d, R.id.receive_attention);
		// Accepting closes the screen; the server relation becomes "1" (mutual).
		waitUntil(d::isFinishing);
		assertEquals("1", relation(ladyId));
		ListView list = ((PullToRefreshListView) open(MyFriendActivity.class).findViewById(R.id.friendlist))
				.getRefreshableView();
		assertRow(ladyName, list, 1, R.id.name);
		// In a lady's row the height field carries a trailing comma, e.g. "165cm,".
		assertRow("165cm,", list, 1, R.id.height);
		assertRow("狮子座", list, 1, R.id.constellation);
		assertRow("可爱", list, 1, R.id.lab_two);
		assertFalse(row(list, 1).findViewById(R.id.lab_three).isShown());

		LadyFriendDetailActicity both = detail(LadyFriendDetailActicity.class, ladyId, "1");
		// With flag "1" (mutual) the screen shows her phone number as contact.
		waitUntil(() -> text(both, R.id.linkeach).equals(lady));
		click(both, R.id.cancel_attention);
		waitUntil(both::isFinishing);
		// Cancelling a mutual follow leaves her follow in place, so the relation returns to "3".
		assertEquals("3", relation(ladyId));

		LadyFriendDetailActicity again = detail(LadyFriendDetailActicity.class, ladyId, "3");
		click(again, R.id.refuse_attention);
		waitUntil(again::isFinishing);
		// Refusing removes her follow too, so the relation becomes "0".
		assertEquals("0", relation(ladyId));
	}

	/** How a lady sees each relation in her list and in the driver's details. */
	@Test
	public void relationTexts() throws Exception {
		String lady = newPhone();
		String ladyId = login(lady, "2").getUserid();
		String[] names = new String[3], ids = new String[3], phones = new String[3];
		// Each driver passes the real-name step with car data, so rows and details show a car make
		// and model.
		for (int i = 0; i < 3; i++) {
			phones[i] = newPhone();
			UserInfo d = login(phones[i], "1");
			ids[i] = d.getUserid();
			names[i] = d.getUsername();
			d.setTruename("张三");
			d.setIdcard("330102199001011234");
			d.setCarno("浙A12345");
			d.setCarid("101");
			d.setCartypeid("1011");
			d.setCarcolorid("201");
			d.setIdpic("/upload/a.jpg");
			d.setCarpic("/upload/b.jpg");
			assertTrue(new UserManager().RealName(d).isSuccess());
		}
		// phones[2] is still signed in here, so only ids[2] follows the lady at this point.
		new OrderManager().UserLink(ladyId, "1");
		login(phones[0], "1");
		new OrderManager().UserLink(ladyId, "1");
		login(lady, "2");
		// After these follows, ids[0] is mutual, ids[1] is followed only by her and ids[2] only
		// follows her.
		new OrderManager().UserLink(ids[0], "1");
		new OrderManager().UserLink(ids[1], "1");

		MyFriendActivity f = go(MyFriendActivity.class, fromMenu(R.id.menu_friend));
		ListView list = ((PullToRefreshListView) f.findViewById(R.id.friendlist)).getRefreshableView();
		assertRow(names[2] + "关注了你，点击查看详情", list, 1, R.id.single);
		assertRow(names[0], list, 2, R.id.name);
		// A driver's row reuses the height and constellation fields for the car make (with a
		// trailing "-") and the model.
		assertRow("大众-", list, 2, R.id.height);
		assertRow("朗逸", list, 2, R.id.constellation);
		assertFalse(row(list, 2).findViewById(R.id.single).isShown());
		assertRow("你关注了" + names[1] + "，点击查看详情", list, 3, R.id.single);
		assertFalse(row(list, 3).findViewById(R.id.name).isShown());
		Intent next = tap(f, list, 2);
		assertEquals(FriendDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ids[0], next.getStringExtra("id"));
		assertEquals("1", next.getStringExtra("flag"));

		FriendDetailActivity mutual = detail(FriendDetailActivity.class, ids[0], "1");
		waitUntil(() -> text(mutual, R.id.linkeach).equals(phones[0]));
		assertEquals("大众", text(mutual, R.id.car));
		assertEquals("朗逸", text(mutual, R.id.cartype));
		// The lady has no ride with ids[0], so the screen says she has not ridden his car.
		assertEquals("她没坐过你的车", text(mutual, R.id.havetake));
		FriendDetailActivity fan = detail(FriendDetailActivity.class, ids[2], "3");
		waitUntil(() -> text(fan, R.id.havetake).equals("你还没坐过他的车\n关注他试试"));
		assertEquals(names[2] + "关注了你 互相关注的好友可以查看彼此联系方式", text(fan, R.id.linkStatus));
		assertFalse(fan.findViewById(R.id.linkeach).isShown());
		FriendDetailActivity mine = detail(FriendDetailActivity.class, ids[1], "2");
		waitUntil(() -> text(mine, R.id.name).equals(names[1]));
		assertFalse(mine.findViewById(R.id.linkStatus).isShown());
		assertFalse(mine.findViewById(R.id.linkeach).isShown());
		click(mine, R.id.cancel_attention);
		waitUntil(mine::isFinishing);
		// Cancelling my one-way follow leaves no relation, "0".
		assertEquals("0", relation(ids[1]));
	}

	/** My code, a friend's code gives the 5 yuan coupon once, the share carries the server's link. */
	@Test
	public void inviteCodeRewardAndShare() throws Exception {
		login(newPhone(), "1");
		// friendCode belongs to a first user; the lady entering it must be a different user.
		String friendCode = myCode();
		String me = newPhone();
		login(me, "2");
		String code = myCode();

		InviteCodeActivity a = go(InviteCodeActivity.class, fromMenu(R.id.menu_invitecode));
		waitUntil(() -> text(a, R.id.invitecode).equals(code));
		// The lower-cased code is still accepted, which the success toast below confirms.
		type(a, R.id.setinvitecode, friendCode.toLowerCase());
		click(a, R.id.submit);
		waitForToast("输入成功，\n恭喜你获得5元奖励");
		assertTrue(a.findViewById(R.id.logo).isShown());
		assertFalse(a.findViewById(R.id.setinvitecode_layout).isShown());
		// Exactly one coupon, worth 5, results from the accepted code.
		assertEquals(1, new OrderManager().DaiJinList().getList().size());
		assertEquals("5", new OrderManager().DaiJinList().getList().get(0).getMoney());

		// The share must wait until the screen's link has arrived, or targetUrl would not yet hold
		// it.
		waitForShareLink(a);
		click(a, R.id.sure);
		clickInPopup(R.id.wxhy);
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
		assertEquals(server.getUrl() + "/kt/http/about.html?code=" + code, ShareAction.last.targetUrl);
		assertEquals("我的嘚嘚邀请码是" + code + "，注册后输入即可获得5元代金券", ShareAction.last.text);
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

		// Reopening keeps the input hidden, since a code has already been used.
		InviteCodeActivity again = open(InviteCodeActivity.class);
		waitUntil(() -> again.findViewById(R.id.logo).isShown());
		assertFalse(again.findViewById(R.id.setinvitecode_layout).isShown());
	}

	/** My own code and an unknown code are refused with the server's reason and give nothing. */
	@Test
	public void inviteCodeRefused() throws Exception {
		login(newPhone(), "1");
		String code = myCode();
		InviteCodeActivity a = open(InviteCodeActivity.class);
		waitUntil(() -> text(a, R.id.invitecode).equals(code));
		// Entering your own code and then "000000", which the server does not know, must each be
		// refused with the server's message.
		type(a, R.id.setinvitecode, code);
		click(a, R.id.submit);
		waitForToast("不能使用自己的邀请码");
		type(a, R.id.setinvitecode, "000000");
		click(a, R.id.submit);
		waitForToast("邀请码不存在");
		assertTrue(a.findViewById(R.id.setinvitecode_layout).isShown());
		// Neither refusal creates a coupon.
		assertEquals(0, new OrderManager().DaiJinList().getList().size());
	}

	/** My carbon figures and place come from the finished ride; the share hands the server's link. */
	@Test
	public void carbonRankingAndShare() throws Exception {
		String lady = newPhone();
		// 9000000 metres is 9000.0 km; at 0.2 kg per km that is 1800.0 kg, the figures checked
		// below.
		ride(lady, newPhone(), "9000000");
		UserInfo me = login(lady, "2");
		String code = myCode();

		EnvironmentalActivity e = go(EnvironmentalActivity.class, fromMenu(R.id.menu_environmental));
		waitUntil(() -> text(e, R.id.trip).equals("9000.0"));
		assertEquals("1800.0", text(e, R.id.emission));
		// The totals keep the same 0.2 ratio, within 0.1 for rounding of the shown text.
		assertEquals(Double.parseDouble(text(e, R.id.alltrip)) * 0.2, Double.parseDouble(text(e, R.id.allemission)), 0.1);
		assertEquals(me.getUsername(), text(e, R.id.name));
		ListView list = e.findViewById(R.id.envirList);
		// The ranking is counted from 1 while list positions start at 0, so place 3 is row 2.
		int place = Integer.parseInt(text(e, R.id.ranking));
		assertRow(me.getUsername(), list, place - 1, R.id.one_name);
		assertRow("9000.0", list, place - 1, R.id.one_trip);
		assertRow("1800.0", list, place - 1, R.id.one_emission);

		waitForShareLink(e);
		click(e, R.id.detils);
		clickInPopup(R.id.wxpyq);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.last.platform);
		assertEquals(server.getUrl() + "/kt/http/about.html?code=" + code, ShareAction.last.targetUrl);
		assertTrue(ShareAction.last.text, ShareAction.last.text.contains("1800.0千克"));
	}

	/** Waits until the screen's share task has brought the server's link. */
	private static void waitForShareLink(Activity a) throws Exception {
		// getDeclaredField looks only at the screen's own class and throws NoSuchFieldException if
		// that class has no shareUrl field.
		Field shareUrl = a.getClass().getDeclaredField("shareUrl");
		shareUrl.setAccessible(true);
		waitUntil(() -> shareUrl.get(a) != null);
	}

	/** A finished ride of that distance (metres) from 西湖 to 灵隐寺; the driver stays signed in; the order id. */
	private String ride(String lady, String man, String distance) throws Exception {
		// The driver is audited and has a paid deposit before the lady publishes, so he can
		// complete the order.
		String manId = login(man, "1").getUserid();
		server.audit(manId, true, "");
		server.setDepositPaid(manId);
		login(lady, "2");
		OrderModel o = new OrderModel();
		o.setStart("西湖");
		o.setStartx("120.15");
		o.setStarty("30.25");
		o.setEnd("灵隐寺");
		o.setEndx("120.10");
		o.setEndy("30.24");
		o.setCoupon("0");
		o.setDistance(distance);
		o.setPaymenttype("1");
		String orderid = new OrderManager().PulishOrder(o).getOrderModel().getOrderid();
		login(man, "1");
		// The driver completes the order and then sets status "3"; the messages test expects a
		// delivery event from these steps.
		assertTrue(new OrderManager().CompleteOrder(orderid).isSuccess());
		assertTrue(new OrderManager().UpOrderStatus(orderid, "3").isSuccess());
		return orderid;
	}

	private static String myCode() throws Exception {
		// The invite code of the user signed in at the time of the call.
		return ((InviteCodeModel) new InviteCodeManager().UserInviteCode().getCommobj()).getCode();
	}

	/** How the signed-in user stands to the other user on the server. */
	private static String relation(String other) throws Exception {
		return ((FriendModel) new FriendManager().GetFriendDetail(other).getCommobj()).getFlag();
	}

	/** The screen that the home screen's menu entry starts. */
	private static Intent fromMenu(int entry) throws Exception {
		// This only returns the Intent; the caller starts the screen with go, which first checks
		// the target class.
		StartShuttleActivity home = open(StartShuttleActivity.class);
		click(home, R.id.back_btn);
		click(home, entry);
		return nextScreen(home);
	}

	private static <T extends Activity> T go(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	private static <T extends Activity> T detail(Class<T> screen, String id, String flag) {
		return open(screen, new Intent().putExtra("id", id).putExtra("flag", flag));
	}

	/** The row at position p, scrolled into view. */
	private static View row(AbsListView list, int p) throws Exception {
		// shown scrolls as a side effect, and layout may lag behind, so poll until the row is laid
		// out.
		waitUntil(() -> shown(list, p) != null);
		return shown(list, p);
	}

	private static View shown(AbsListView list, int p) {
		// Scroll only when the position exists but is off-screen; a hidden list is left untouched.
		if (list.isShown() && p < list.getCount() && (p < list.getFirstVisiblePosition() || p > list.getLastVisiblePosition())) {
			list.setSelection(p);
		}
		// getChildAt counts only the visible children, so the index is offset by the first visible
		// position; e.g. first visible 3 and p 5 give child 2.
		return list.isShown() && p >= list.getFirstVisiblePosition() && p <= list.getLastVisiblePosition()
				? list.getChildAt(p - list.getFirstVisiblePosition()) : null;
	}

	/** The text of view id in the row at position p, null while that row is not shown. */
	private static String rowText(AbsListView list, int p, int id) {
		View v = shown(list, p);
		v = v == null ? null : v.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static void assertRow(String expected, AbsListView list, int p, int id) throws Exception {
		String[] seen = new String[1];
		try {
			// seen[0] keeps the last text read, so a timeout fails with the expected and actual
			// text instead of a bare wait failure.
			waitUntil(() -> expected.equals(seen[0] = rowText(list, p, id)));
		} catch (AssertionError e) {
			assertEquals(expected, seen[0]);
		}
	}

	/** Rows of the list without its header and footer views. */
	private static int count(ListView list) {
		// Subtracting header and footer views keeps the "load more" footer out of the count.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps a list row; the screen it starts. */
	private static Intent tap(Activity a, AbsListView list, int p) throws Exception {
		// Passing the row view, position and item id makes the list call its item listener as a
		// real tap would.
		list.performItemClick(row(list, p), p, list.getItemIdAtPosition(p));
		return nextScreen(a);
	}

	private static void confirm() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog must be the delete confirmation before its positive button is pressed.
		assertEquals("确定删除该条消息？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void clickInPopup(int id) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		w.getContentView().findViewById(id).performClick();
		// Each share entry must also close the popup.
		assertFalse(w.isShowing());
	}

	/** Pulls the list by dy pixels (down > 0) with the finger and lets go; waits for the refresh to end. */
	private static void pull(PullToRefreshListView v, int dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			// Twenty moves 10 ms apart each cover dy/20; for dy -400 that is 20 px up per step,
			// then release at 210 ms.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Waiting first for the refresh to start keeps the second wait from passing before the
		// refresh has even begun.
		waitUntil(v::isRefreshing);
		waitUntil(() -> !v.isRefreshing());
	}
}
