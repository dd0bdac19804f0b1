/*
 * Runs the account, payment and binding screens under Robolectric against the server from
 * AppTestCase. Each test signs in fresh users, seeds balances, deposits or bindings through the
 * server or the app's managers, then clicks and types on activities. It checks the toasts, the
 * intents that get started, the visible list rows and the account state that PayManager reports
 * afterwards. The helpers rows and collect turn any AdapterView into one string per row, record
 * builds PayModel rows for the sectioned adapter, and assertSigned checks an Alipay order string
 * against its private key.
 */
package com.belretra.dede;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belretra.dede.activity.gentleman.BindAccountActivity;
import com.belretra.dede.activity.gentleman.BindAlipayActivity;
import com.belretra.dede.activity.gentleman.BindPaymentActivity;
import com.belretra.dede.activity.gentleman.GetAccountActivity;
import com.belretra.dede.activity.gentleman.InfomationActivity;
import com.belretra.dede.activity.gentleman.MainActivity;
import com.belretra.dede.activity.gentleman.MarginPaymentActivity;
import com.belretra.dede.activity.gentleman.MyAccountActivity;
import com.belretra.dede.activity.gentleman.RechargeActiviy;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.activity.gentleman.WithdrawalsNoActivity;
import com.belretra.dede.adatper.TestSectionedAdapter;
import com.belretra.dede.model.InviteCodeModel;
import com.belretra.dede.model.PayModel;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.InviteCodeManager;
import com.belretra.dede.net.manager.PayManager;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My account, recharge, deposit, withdrawal, payment account binding, unstarted screens. */
public class AccountJobsTest extends AppTestCase {

	@Test
	public void j29AccountFromHomeMenu() throws Exception {
		// The first user, who signs in as sex "2", exists only to own an invite code. The second
		// user redeems that code, and the account screen later shows it as one coupon ("1个") worth
		// 5.
		login(newPhone(), "2");
		String friendCode = ((InviteCodeModel) new InviteCodeManager().UserInviteCode().getCommobj()).getCode();
		UserInfo me = login(newPhone(), "2");
		assertTrue(new InviteCodeManager().UseCode(friendCode).isSuccess());
		server.setBalance(me.getUserid(), 88);
		server.setDeposit(me.getUserid(), 30);

		StartShuttleActivity home = open(StartShuttleActivity.class);
		click(home, R.id.back_btn);
		click(home, R.id.menu_account);
		MyAccountActivity account = open(MyAccountActivity.class, nextScreen(home));
		waitUntil(() -> text(account, R.id.myaccout).equals("88") && text(account, R.id.couponNo).equals("1个"));
		// The expected rows are a month header made from today's "MM" plus "月", then the deposit
		// record dated today. For example, on 03-07 the rows are "03月" and "<name>-注册后保证金 03-07
		// 30".
		String md = new SimpleDateFormat("MM-dd").format(new Date());
		assertEquals(Arrays.asList(md.substring(0, 2) + "月", me.getUsername() + "-注册后保证金 " + md + " 30"),
				rows(account.findViewById(R.id.pinnedListView)));
		click(account, R.id.coupon_layout);
		assertTrue(rows(account.findViewById(R.id.couponList)).get(0).matches("邀请奖励代金券 有效期至.* 5"));

		// The same test then switches to a driver (sex "1") whose deposit is marked paid and who
		// has Alipay bound; for that driver the margin balance must read 200 and be visible.
		UserInfo driver = login(newPhone(), "1");
		server.setDepositPaid(driver.getUserid());
		assertTrue(new PayManager().SaveAlipay("pay@dede.test", "1", "张三").isSuccess());
		MyAccountActivity mine = open(MyAccountActivity.class);
		waitUntil(() -> text(mine, R.id.marginbalance).equals("200"));
		assertTrue(mine.findViewById(R.id.marginbalance).isShown());
	}

	@Test
	public void recordsAreSectionedByMonthWhateverTheYear() throws Exception {
		UserInfo me = login(newPhone(), "1");
		TestSectionedAdapter adapter = new TestSectionedAdapter(RuntimeEnvironment.getApplication());
		// Two November records from different years, one February record and one record with month
		// 13 go in. The expected rows put both November records under a single "11月" header after
		// "02月", so sections group by month and ignore the year, and the month-13 record appears
		// in no row.
		adapter.setDatas(Arrays.asList(record("2024-11-20 08:00", "1", "甲"), record("2025-02-03 09:00", "4", ""),
				record("2023-11-05 10:00", "2", "乙"), record("2024-13-01 00:00", "3", "丙")));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(adapter);
		// The rows are expected to show the record's own name for type "1", the signed-in user's
		// name for type "2", and no name prefix for type "4".
		assertEquals(Arrays.asList("02月", "违约金 02-03 -2", "11月", "甲-充值 11-20 -1", me.getUsername() + "-提现 11-05 -2"),
				rows(list));
	}

	@Test
	public void j30RechargeIsSignedAndStaysUnpaid() throws Exception {
		login(newPhone(), "2");
		MyAccountActivity account = open(MyAccountActivity.class);
		click(account, R.id.recharge);
		RechargeActiviy recharge = open(RechargeActiviy.class, nextScreen(account));
		// With no amount typed, the screen only toasts that order creation failed, and no next
		// screen starts.
		click(recharge, R.id.sure);
		waitForToast("支付订单生成失败");
		assertNull(shadowOf(recharge).getNextStartedActivity());
		type(recharge, R.id.rechargeNo, "50");
		click(recharge, R.id.sure);
		Intent next = nextScreen(recharge);
		PayModel order = (PayModel) next.getSerializableExtra("payModel");
		BindAccountActivity pay = open(BindAccountActivity.class, next);

		click(pay, R.id.alipay_layout);
		waitForToast("支付失败");
		// PayTask.last holds the order string the pay screen handed to Alipay. It must be signed
		// with the key that came back in the order and must carry the typed total of 50.
		assertSigned(PayTask.last, order.getPrivateKey());
		assertTrue(PayTask.last.contains("&total_fee=\"50\"&"));
		click(pay, R.id.weixin_layout);
		waitForToast("正常调起支付");
		PayReq req = (PayReq) IWXAPI.last;
		// The WeChat request is expected to carry partnerId "dede", prepayId "wx" plus the order
		// number, and packageValue "Sign=WXPay"; its sign is a 32-character string.
		assertEquals("dede wx" + order.getOrderNo() + " Sign=WXPay",
				req.partnerId + " " + req.prepayId + " " + req.packageValue);
		assertTrue(req.nonceStr.length() > 0 && req.timeStamp.length() > 0 && req.sign.length() == 32);
		// The balance is still "0", because neither payment path completes.
		assertEquals("0", new PayManager().MyAccount().getCommstr1());
	}

	@Test
	public void paymentAnswersOtherThanUnpaid() throws Exception {
		login(newPhone(), "2");
		PayModel order = (PayModel) new PayManager().BuildPayOrder("20", "1").getCommobj();
		BindAccountActivity pay = open(BindAccountActivity.class, new Intent().putExtra("payModel", order));
		// The activity's private mHandler is read by reflection so that Alipay result strings can
		// be posted to it directly.
		Field f = BindAccountActivity.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		Handler sdk = (Handler) f.get(pay);
		sdk.obtainMessage(1, "resultStatus={8000};memo={};result={}").sendToTarget();
		waitForToast("支付结果确认中");
		// 支付宝说已付, 但账单方没有确认: 服务端不入账, 应用不报成功
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		sdk.obtainMessage(1, "resultStatus={9000};memo={};result={}").sendToTarget();
		waitUntil(() -> pool.getCompletedTaskCount() > done);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
		assertEquals("0", new PayManager().MyAccount().getCommstr1());
	}

	@Test
	public void j31DepositOrderStaysUnpaid() throws Exception {
		UserInfo me = login(newPhone(), "1");
		server.audit(me.getUserid(), true, "");
		// Clearing the static key makes the wait below see a key the screen fetched itself, rather
		// than one left by an earlier test.
		MarginPaymentActivity.RSA_PRIVATE = "";
		MarginPaymentActivity margin = open(MarginPaymentActivity.class);
		waitUntil(() -> !MarginPaymentActivity.RSA_PRIVATE.isEmpty());
		click(margin, R.id.alipay_layout);
		waitForToast("支付失败");
		assertSigned(PayTask.last, MarginPaymentActivity.RSA_PRIVATE);
		assertTrue(PayTask.last.contains("&total_fee=\"200\"&"));
		// After the unpaid deposit order, the user status is expected to read "4".
		assertEquals("4", new UserManager().GetUserstatus().getCommstr1());
	}

	@Test
	public void j32WithdrawalLowersBalance() throws Exception {
		UserInfo me = login(newPhone(), "1");
		server.setBalance(me.getUserid(), 50);
		assertTrue(new PayManager().SaveAlipay("pay@dede.test", "1", "张三").isSuccess());
		MyAccountActivity account = open(MyAccountActivity.class);
		click(account, R.id.detils);
		WithdrawalsNoActivity w = open(WithdrawalsNoActivity.class, nextScreen(account));
		waitUntil(() -> text(w, R.id.bindtype).equals("支付宝：pay@dede.test 张三"));
		// The balance shows 50, and the bind link reads "修改" because an account is already bound.
		assertEquals("50 修改", text(w, R.id.balanceNo) + " " + text(w, R.id.detils));
		type(w, R.id.getNo, "20");
		click(w, R.id.sure);
		waitForToast("提现成功");
		assertTrue(w.isFinishing());
		NetListResponse<PayModel> after = new PayManager().MyAccount();
		// Withdrawing 20 from 50 leaves "30", and the newest record is type 2 with money -20.
		assertEquals("30", after.getCommstr1());
		assertEquals("2 -20", after.getList().get(0).getType() + " " + after.getList().get(0).getMoney());
	}

	@Test
	public void withdrawalChecks() throws Exception {
		UserInfo me = login(newPhone(), "1");
		WithdrawalsNoActivity unbound = open(WithdrawalsNoActivity.class);
		type(unbound, R.id.getNo, "5");
		click(unbound, R.id.sure);
		waitForToast("请先绑定支付宝账号");
		Intent bind = nextScreen(unbound);
		assertEquals(BindPaymentActivity.class.getName(), bind.getComponent().getClassName());
		// Without a bound account, the screen sends the user to BindPaymentActivity with an empty
		// bindNo instead of withdrawing.
		assertEquals("", bind.getStringExtra("bindNo"));

		server.setBalance(me.getUserid(), 10);
		assertTrue(new PayManager().SaveAlipay("pay@dede.test", "1", "张三").isSuccess());
		WithdrawalsNoActivity w = open(WithdrawalsNoActivity.class);
		waitUntil(() -> text(w, R.id.balanceNo).equals("10"));
		// The three inputs are checked in turn: empty, then 0 (below the 1 yuan minimum), then 11
		// (above the balance of 10). Each one must give its own toast, and none may close the
		// screen or change the balance.
		String[][] cases = { { "", "请输入金额" }, { "0", "提现金额不能少于1元" }, { "11", "提现余额不足" } };
		for (String[] c : cases) {
			type(w, R.id.getNo, c[0]);
			click(w, R.id.sure);
			waitForToast(c[1]);
		}
		assertFalse(w.isFinishing());
		assertEquals("10", new PayManager().MyAccount().getCommstr1());
	}

	@Test
	public void j33BindAlipayThenWeChat() throws Exception {
		login(newPhone(), "1");
		WithdrawalsNoActivity w = open(WithdrawalsNoActivity.class);
		click(w, R.id.detils);
		BindPaymentActivity alipay = open(BindPaymentActivity.class, nextScreen(w));
		// The checks come in a fixed order (account type, then account, then real name), so each
		// click surfaces only the next missing field.
		click(alipay, R.id.sure);
		waitForToast("请选择账户类型");
		choose(alipay, 0);
		click(alipay, R.id.sure);
		waitForToast("支付宝账号不能为空");
		type(alipay, R.id.bindNo, "pay@dede.test");
		click(alipay, R.id.sure);
		waitForToast("真实姓名不能为空");
		type(alipay, R.id.realname, "张三");
		click(alipay, R.id.sure);
		waitForToast("绑定成功");
		assertTrue(alipay.isFinishing());
		NetListResponse<PayModel> acc = new PayManager().MyAccount();
		// The account type is saved as "1" for Alipay, followed by the account and the real name.
		assertEquals("1 pay@dede.test 张三", acc.getCommstr2() + " " + acc.getCommstr3() + " " + acc.getCommstr4());

		BindPaymentActivity wx = open(BindPaymentActivity.class);
		// Item 1 is WeChat, which hides the account field; tapping the WeChat entry starts
		// WXEntryActivity, and opening it fills in the authorised state.
		choose(wx, 1);
		assertFalse(wx.findViewById(R.id.bindNo).isShown());
		click(wx, R.id.wx_layout);
		open(WXEntryActivity.class, nextScreen(wx));
		assertEquals("微信授权成功", text(wx, R.id.wxcode));
		click(wx, R.id.sure);
		waitUntil(wx::isFinishing);
		acc = new PayManager().MyAccount();
		// The WeChat binding is saved as type "2" with the signed-in user's wxcode, which starts
		// with "wx".
		assertEquals("2 " + Constants.userInfo.getWxcode(), acc.getCommstr2() + " " + acc.getCommstr3());
		assertTrue(acc.getCommstr3().startsWith("wx"));
	}

	@Test
	public void j34UnstartedScreensOpen() throws Exception {
		// These screens show fixed content without a sign-in; only BindAlipayActivity needs a
		// user, because it saves the account passed in the intent.
		InfomationActivity info = open(InfomationActivity.class);
		assertEquals("个人信息", text(info, R.id.title));
		assertEquals(Arrays.asList("绅士", "温柔", "白领"), rows(info.findViewById(R.id.lab_grid)));
		MainActivity main = open(MainActivity.class);
		assertEquals("绑定完成 共12次  红包被收取率10%", text(main, R.id.title) + " " + text(main, R.id.redget));
		assertEquals(Arrays.asList("奥迪A6L", "灰色", "浙A 12345"), rows(main.findViewById(R.id.car_grid)));
		login(newPhone(), "1");
		BindAlipayActivity alipay = open(BindAlipayActivity.class, new Intent().putExtra("bindNo", "pay@dede.test"));
		assertEquals("绑定账户 pay@dede.test", text(alipay, R.id.title) + " " + text(alipay, R.id.bindNo));
		click(alipay, R.id.sure);
		waitUntil(alipay::isFinishing);
		NetListResponse<PayModel> acc = new PayManager().MyAccount();
		assertEquals("1 pay@dede.test", acc.getCommstr2() + " " + acc.getCommstr3());
		GetAccountActivity get = open(GetAccountActivity.class);
		assertEquals("提现", text(get, R.id.title));
		assertTrue(get.findViewById(R.id.editText1).isShown() && get.findViewById(R.id.sure).isShown());
	}

	/**
	 * Opens the payment-type dialog and clicks the list item at the given index.
	 */
	private static void choose(BindPaymentActivity a, int item) {
		click(a, R.id.payment_layout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static PayModel record(String date, String type, String name) {
		PayModel p = new PayModel();
		p.setCreateDate(date);
		p.setType(type);
		p.setName(name);
		p.setMoney(type.equals("1") ? "-1" : "-2");
		p.setIcon("");
		return p;
	}

	/** Each row of a list as the texts of its TextViews, joined by spaces. */
	private static List<String> rows(View list) {
		// Every row comes from the adapter's getView with no recycled view, so rows count all
		// adapter positions, including section headers, whether or not they are on screen.
		AdapterView<?> l = (AdapterView<?>) list;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			collect(l.getAdapter().getView(i, null, l), texts);
			rows.add(String.join(" ", texts));
		}
		return rows;
	}

	/**
	 * Walks the tree depth first and collects TextViews in child order; a TextView is not searched
	 * further, and views of any other kind add nothing.
	 */
	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** The order text of an Alipay pay request carries a valid SHA1withRSA signature for the key. */
	private static void assertSigned(String payInfo, String privateKey) throws Exception {
		// The signature is the quoted value after &sign=. It is URL-decoded and checked over
		// exactly the text before &sign=.
		int i = payInfo.indexOf("&sign=\"");
		String sign = URLDecoder.decode(payInfo.substring(i + 7, payInfo.indexOf('"', i + 7)), "UTF-8");
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
		Signature s = Signature.getInstance("SHA1withRSA");
		// The public key is rebuilt from the private CRT key's modulus and public exponent, so
		// only the private key string is needed.
		s.initVerify(rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
		s.update(payInfo.substring(0, i).getBytes("UTF-8"));
		assertTrue(s.verify(Base64.getDecoder().decode(sign)));
		assertTrue(payInfo.endsWith("\"&sign_type=\"RSA\""));
	}
}
