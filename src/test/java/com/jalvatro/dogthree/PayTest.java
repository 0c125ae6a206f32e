/*
 * Drives the app's buy-card, pay, bought-channel and train-tab screens under Robolectric against
 * the stub `server` inherited from AppTestBase. A typical path saves a user, starts a screen from
 * a throwaway host activity, and builds the real activity from the started intent with next(). It
 * then taps through to the PayFragment sheet and hands WeChat's answer to WXPayEntryActivity as an
 * intent; an order only counts as paid after `server.markPaid`. State shared across calls is the
 * PayHelper singleton, the UserManager user and the application's queue of started intents, which
 * next() consumes in order. waitFor moves the main looper clock forward while polling, and await
 * only polls.
 */
package com.jalvatro.dogthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.MainActivity;
import com.jalvatro.dogthree.ui.activity.buy.BuyActivity;
import com.jalvatro.dogthree.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.dogthree.ui.activity.buychanneldetail.BuyChannelDetailActivity;
import com.jalvatro.dogthree.ui.activity.paycheck.PayCheckActivity;
import com.jalvatro.dogthree.ui.activity.userinfo.LoginActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.fragment.pay.PayFragment;
import com.jalvatro.dogthree.ui.fragment.person.PersonFragment;
import com.jalvatro.dogthree.ui.fragment.train.TrainFragment;
import com.jalvatro.dogthree.view.BuyCardView;
import com.jalvatro.dogthree.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cache.RxBus;
import app.data.UserManager;
import app.data.VideoRepository;
import app.helpers.PayHelper;
import me.jingbin.library.ByRecyclerView;

/** Buying and paying: buy card, pay, bought channels, train tab. */
public class PayTest extends AppTestBase {

    @Before
    public void freshSingletons() {
        // It outlives a test in the sandbox; a half-done payment must not leak.
        PayHelper.instance = null;
    }

    @Test
    public void cardPaidWithWechatCountsOnlyOnceTheServerMarksItPaid() {
        // The id is kept so the last line can show that buying and paying leave the logged-in user
        // unchanged.
        String uid = login("wx");
        BuyCardActivity.start(host(), 0);
        BuyCardActivity buy = next(BuyCardActivity.class);
        // The card is selected after a screen delay, so the clock has to run; with no tap, card4
        // is the one selected.
        waitFor(() -> buy.selectedBean != null);
        assertEquals("card4", buy.selectedBean.getBuyid());
        // The second card view holds h5_vip, and selecting it also shows the video container.
        buy.buyCardView.cardViews.get(1).performClick();
        assertEquals("h5_vip", buy.selectedBean.getBuyid());
        assertEquals(View.VISIBLE, buy.videoContainer.getVisibility());
        // The two text views are joined so one assertion covers both the price text and the saving
        // tip.
        assertEquals("69.0元购买，立省30.0元", buy.tvCost.getText() + "" + buy.tvBuyTip.getText());
        buy.buyButton.performClick();
        PayFragment pay = sheet(buy);
        pay.wxPayButton.performClick();
        pay.wxPayButton.performClick();
        // One pending order request means the second tap was ignored while the first order was
        // still being placed.
        assertEquals("a second tap while ordering starts no second order", 1, PayHelper.getInstance().disposables.size());
        // wxPrepare is set once the prepay reply arrives; both the order id and the prepay id come
        // from it, so the built PayResp matches the real order.
        waitFor(() -> PayHelper.getInstance().wxPrepare != null);
        String order = PayHelper.getInstance().wxPrepare.getContent().getOrderid();
        PayResp resp = new PayResp();
        resp.prepayId = PayHelper.getInstance().wxPrepare.getContent().getPrepayId();
        // The entry activity finishes right after it hands the response on.
        assertTrue(wxAnswer(resp).isFinishing());

        // The pay callback starts the result screen; the server has not marked the order paid yet,
        // so the failure title shows and the user gets no card.
        PayCheckActivity unpaid = next(PayCheckActivity.class);
        waitFor(() -> title(unpaid).equals("支付失败"));
        assertNull(UserManager.getUser().getCardBean());
        server.markPaid(order);
        // Built from the same intent, so this screen checks the same order again, now that the
        // server has it paid.
        PayCheckActivity paid = Robolectric.buildActivity(PayCheckActivity.class, unpaid.getIntent()).setup().get();
        waitFor(() -> title(paid).equals("支付成功"));
        // A successful check closes the buy screen that began the purchase.
        assertTrue(buy.isFinishing());
        assertEquals("h5_vip", UserManager.getUser().getCardBean().getBuyid());

        // A fresh main screen shows the bought card on the person tab ("tab3") and the changed
        // button text on the train tab ("tab1").
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.am_tab_person).performClick();
        PersonFragment person = (PersonFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        waitFor(() -> person.cardLayout.getVisibility() == View.VISIBLE);
        assertEquals("VIP会员", person.cardNameText.getText().toString());
        main.findViewById(R.id.am_tab_train).performClick();
        TrainFragment train = (TrainFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        waitFor(() -> train.buyButton.getText().toString().equals("获取服务"));
        assertEquals(uid, UserManager.getUser().getUserId());
    }

    @Test
    public void alipayAttemptEndsOnTheResultScreen() {
        login("ali");
        BuyCardActivity.start(host(), 0);
        BuyCardActivity buy = next(BuyCardActivity.class);
        waitFor(() -> buy.selectedBean != null);
        buy.buyButton.performClick();
        PayFragment pay = sheet(buy);
        // The served PayTask.payV2 answers resultStatus 5000 (repeated request) while the device clock is
        // under 3 s; later it calls Alipay's own gateway, which no test may reach.
        assertTrue(SystemClock.elapsedRealtime() < 3000);
        pay.aliPayButton.performClick();
        // Uses await, not waitFor, so the looper clock is not pushed forward while the pay call
        // runs and stays under the limit noted above.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PayCheckActivity check = next(PayCheckActivity.class);
        waitFor(() -> title(check).equals("支付失败"));
        // No other card was tapped, so the default card4 is the one passed to the result screen.
        assertEquals("card4", check.getIntent().getStringExtra("cardId"));
        // The order string built for Alipay carries card4's amount of 49.9.
        assertTrue(PayHelper.getInstance().aliPrepare.getContent().getOrderInfo().contains("total_amount=49.9"));
        assertNull(UserManager.getUser().getCardBean());
    }

    @Test
    public void payHelperStatusCodes() {
        // Opening the result screen with no user and no order builds a PayHelper whose check has
        // nothing to find.
        PayCheckActivity noUser = Robolectric.buildActivity(PayCheckActivity.class, new Intent().putExtra("cardId", "card4")).setup().get();
        waitFor(() -> title(noUser).equals("支付失败"));
        // 99 marks that no callback has arrived yet; the awaits below wait for it to change.
        int[] status = {99};
        PayHelper.PayCallback cb = new PayHelper.PayCallback() {
            public void onSuccess() {
                status[0] = STATUS_SUCCESS;
            }

            public void onFail(int s) {
                status[0] = s;
            }
        };
        PayHelper.getInstance().checkPaymentStatus(cb);
        // With no order placed, the status check reports unpaid.
        assertEquals(PayHelper.STATUS_UNPAID, status[0]);
        status[0] = 99;
        // "nocard" is a card id the test expects the order request to reject, so the callback
        // reports a failed request.
        PayHelper.getInstance().payWx(login("codes"), "nocard", "none", "none", "0", 0, cb);
        await(() -> status[0] != 99);
        assertEquals(PayHelper.STATUS_REQUEST_FAILED, status[0]);
        // The callback stays registered after the failed request: a SendAuth.Resp is not a pay
        // response, so it reports an unknown response, and the entry activity still finishes.
        assertTrue(wxAnswer(new SendAuth.Resp()).isFinishing());
        assertEquals(PayHelper.STATUS_UNKNOWN_RESP, status[0]);
        PayResp cancelled = new PayResp();
        // A user cancel comes back as a response error, not as unpaid.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wxAnswer(cancelled);
        assertEquals(PayHelper.STATUS_RESP_ERROR, status[0]);
    }

    @Test
    public void cardSlotsShowDiscountOrSpecialPrice() {
        BuyCardInfoBean[] info = {null};
        VideoRepository.getBuyCardInfo("none").subscribe(b -> info[0] = b);
        await(() -> info[0] != null);
        List<BuyCardInfoBean.BuyinfoBean> cards = new ArrayList<>(info[0].getList());
        // The first VIP entry, converted to a card bean, is appended after the regular cards.
        cards.add(info[0].getVipList().get(0).converToCardBean());
        BuyCardView view = new BuyCardView(host());
        view.setdata(cards);
        // Slot 0 has no discount label and is set INVISIBLE, which keeps its space; slot 3 hides
        // its old price as GONE.
        assertEquals(View.INVISIBLE, slot(view, 0, R.id.ivc_discount).getVisibility());
        // Label and old price are joined with a space, e.g. "7.5折" and "￥39.9" give "7.5折 ￥39.9".
        assertEquals("7.5折 ￥39.9", slot(view, 1, R.id.ivc_discount).getText() + " " + slot(view, 1, R.id.ivc_old_price).getText());
        assertEquals("特惠", slot(view, 3, R.id.ivc_discount).getText().toString());
        assertEquals(View.GONE, slot(view, 3, R.id.ivc_old_price).getVisibility());
        assertEquals("7.0折 ￥99", slot(view, 4, R.id.ivc_discount).getText() + " " + slot(view, 4, R.id.ivc_old_price).getText());
    }

    @Test
    public void boughtChannelsListAndOpenTheirVideos() {
        String uid = login("channels");
        BuyActivity.start(host());
        BuyActivity none = next(BuyActivity.class);
        // The adapter is only set once the server reply is handled, so it serves as the sign that
        // loading is done.
        waitFor(() -> none.adapter != null);
        assertEquals(View.VISIBLE, none.emptyView.getVisibility());
        // Buys card1 straight on the server, so the second screen built below loads the new state.
        buy(uid, "card1");
        BuyActivity.start(host());
        BuyActivity list = next(BuyActivity.class);
        waitFor(() -> list.adapter != null);
        assertEquals(View.GONE, list.emptyView.getVisibility());
        assertEquals(2, list.adapter.getItemCount());
        assertEquals(Arrays.asList("不良行为", "行为管理"), Arrays.asList(list.adapter.getItemData(0).getType(), list.adapter.getItemData(1).getType()));
        click(list.recyclerView, 0);
        BuyChannelDetailActivity detail = next(BuyChannelDetailActivity.class);
        waitFor(() -> detail.adapter != null);
        assertEquals(4, detail.adapter.getItemCount());
        assertEquals("行为卡", detail.adapter.getItemData(0).getTitle());
        click(detail.recyclerView, 1);
        // Row 1 of the channel detail opens video v101.
        assertEquals("v101", next(VideoDetailActivity.class).getIntent().getStringExtra("workid"));
    }

    @Test
    public void vipBoughtOnTheTrainTabIsKeptWithoutOpeningThePersonTab() {
        // The controller is kept so the main screen can be paused and resumed at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.am_tab_train).performClick();
        TrainFragment train = (TrainFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        // Before login, the train button shows the VIP price text.
        waitFor(() -> train.buyButton.getText().toString().equals("69元购买，立省30.0元"));
        login("train");
        train.buyButton.performClick();
        PayFragment pay = sheet(main);
        assertEquals("h5_vip", pay.buyId);
        pay.wxPayButton.performClick();
        waitFor(() -> PayHelper.getInstance().wxPrepare != null);
        // Here markPaid comes before the WeChat answer, so the first check already succeeds.
        server.markPaid(PayHelper.getInstance().wxPrepare.getContent().getOrderid());
        PayResp resp = new PayResp();
        resp.prepayId = PayHelper.getInstance().wxPrepare.getContent().getPrepayId();
        wxAnswer(resp);
        PayCheckActivity paid = next(PayCheckActivity.class);
        waitFor(() -> title(paid).equals("支付成功"));
        // The user's card is saved separately from the title update, so it is waited for on its
        // own.
        waitFor(() -> UserManager.getUser().getCardBean() != null);
        assertEquals("h5_vip", UserManager.getUser().getCardBean().getBuyid());
        // Pause and resume make the train tab re-read the stored user; its button then switches to
        // the text for a VIP holder.
        controller.pause().resume();
        assertEquals("获取服务", train.buyButton.getText().toString());
    }

    @Test
    public void loginKeepsTheBoughtVipElseTheLastBoughtCard() {
        String uid = login("login");
        assertNull(cardAfterLogin());
        buy(uid, "card1");
        buy(uid, "card2");
        assertEquals("card2", cardAfterLogin());
        buy(uid, "h5_vip");
        assertEquals("h5_vip", cardAfterLogin());
    }

    private String cardAfterLogin() {
        // Runs the login screen once and returns the buy id of the card stored after it, or null.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The test expects LoginActivity to finish after this RxBus post with code 0.
        RxBus.getInstance().postWithCode(0, true);
        await(() -> login.get().isFinishing());
        // Destroying the controller ends this login screen before the next call builds a new one.
        login.destroy();
        // Consumes the MainActivity start that login triggers; it fails if none was started.
        next(MainActivity.class);
        BuyCardInfoBean.BuyinfoBean card = UserManager.getUser().getCardBean();
        return card == null ? null : card.getBuyid();
    }

    private static String login(String name) {
        User user = new User();
        // The nanoTime suffix makes every id unique, so orders made in earlier tests never belong
        // to this user.
        user.setUserId(name + System.nanoTime());
        UserManager.saveUser(user);
        return user.getUserId();
    }

    /** Orders the card on the server through the app's prepay call and marks that order paid. */
    private static void buy(String uid, String card) {
        String[] order = {null};
        // Uses placeholder values for the remaining prepay arguments; the order id is read from
        // the reply.
        VideoRepository.prepayWx(uid, card, "none", "none", "0", "0").subscribe(b -> order[0] = b.getContent().getOrderid());
        await(() -> order[0] != null);
        server.markPaid(order[0]);
    }

    /** WeChat's part: its pay answer as the intent the real SDK's handleIntent checks and parses. */
    private static WXPayEntryActivity wxAnswer(BaseResp resp) {
        Bundle extras = new Bundle();
        // Writes the response fields into the extras the entry activity reads back.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + MyApplication.WX_APP_ID;
        String pkg = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, pkg)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, pkg));
        // setup() runs onCreate, which handles the intent; the returned activity lets callers
        // check whether it finished.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    private static Activity host() {
        // A bare Activity serves as context for the screens' start methods; what it starts lands
        // in the application's queue that next() reads.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the next started activity of that class (earlier starts of others are skipped). */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Every pass consumes an intent, so skipped starts are gone; the assertion fails once
            // the queue runs out.
            assertTrue(type.getSimpleName() + " not started", intent != null);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PayFragment sheet(FragmentActivity activity) {
        // Runs the pending fragment transaction so the sheet is attached before it is looked up;
        // the result is null if no sheet was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (PayFragment) activity.getSupportFragmentManager().findFragmentByTag("login_dialog");
    }

    private static String title(PayCheckActivity activity) {
        return activity.backTitle.titleView.getText().toString();
    }

    private static TextView slot(BuyCardView view, int slot, int id) {
        return view.cardViews.get(slot).findViewById(id);
    }

    private static void click(ByRecyclerView rv, int position) {
        // Skips the list's header views, e.g. with one header, position 0 becomes adapter position
        // 1.
        int p = rv.getCustomTopItemViewCount() + position;
        // The row may not be bound yet, so this waits for the view holder before clicking it.
        waitFor(() -> rv.findViewHolderForAdapterPosition(p) != null);
        rv.findViewHolderForAdapterPosition(p).itemView.performClick();
    }

    /** Like await, but lets the clock run on, for the screens' own delays (card selection, order check). */
    private static void waitFor(BooleanSupplier done) {
        await(() -> {
            // Each poll moves the clock 50 ms and runs whatever falls due, so a one-second screen
            // delay takes about twenty polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }
}
