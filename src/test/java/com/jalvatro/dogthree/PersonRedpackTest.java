/*
 * Tests the person tab, the feedback, protocol and staff pages and the red-pack activity center
 * under Robolectric, using the stub server from AppTestBase. Its static helpers are shared with
 * other test classes: login saves a user with a fixed id, next pops one started intent, host gives
 * a start context, and get blocks on an Observable. events reads a user's logged requests straight
 * out of StubServer by reflection, so tests can check what the app sent. Screens are built from
 * the intents they start, so what each step consumes from the started-activity queue matters.
 */
package com.jalvatro.dogthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.data.bean.UserRedpackBean;
import com.jalvatro.dogthree.ui.activity.MainActivity;
import com.jalvatro.dogthree.ui.activity.other.ProtocolActivity;
import com.jalvatro.dogthree.ui.activity.other.StaffActivity;
import com.jalvatro.dogthree.ui.activity.other.SuggestActivity;
import com.jalvatro.dogthree.ui.activity.redpack.RedpackActivity;
import com.jalvatro.dogthree.ui.fragment.login.LoginFragment;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.fragment.person.PersonFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.data.UserManager;
import app.data.VideoRepository;
import app.helpers.RedpackHelper;
import app.helpers.RewardAdHelper;
import io.reactivex.Observable;
import stubserver.StubServer;

/** The Person tab, feedback and protocol pages, the activity center. */
public class PersonRedpackTest extends AppTestBase {

    static User login(String id) {
        // The id is used as given, so tests that pick the same id share server state; the nickname
        // is the fixed prefix plus the id, e.g. "阿黄u_person".
        User u = new User();
        u.setUserId(id);
        u.setNike("阿黄" + id);
        UserManager.saveUser(u);
        return u;
    }

    static Intent next() {
        // Removes and returns one intent, or null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <T> T get(Observable<T> o) {
        // Keeps the latest emitted value; a stream that only emits null would never end the wait.
        AtomicReference<T> r = new AtomicReference<>();
        o.subscribe(r::set);
        await(() -> r.get() != null);
        return r.get();
    }

    @Test
    public void personTabShowsCardHistoryAndOpensProtocol() {
        login("u_person");
        HomeBean v = new HomeBean();
        v.setWorkId("v102");
        v.setTitle("护食咬人的处理");
        UserManager.saveCurrentVideo(v);
        // Buys card1 on the server with null for the other order fields and marks the order paid.
        server.markPaid(get(VideoRepository.prepayWx("u_person", "card1", null, null, null, null)).getContent().orderid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.am_tab_person).performClick();
        PersonFragment person = (PersonFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        await(() -> person.cardLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, person.buyCardButton.getVisibility());
        assertEquals("行为卡", person.cardNameText.getText().toString());
        // Expects the expiry as a four-digit year, then two-digit month and day, after the label.
        assertTrue(person.cardTimeText.getText().toString().matches("到期时间: \\d{4}-\\d\\d-\\d\\d"));
        assertEquals("card1", UserManager.getUser().getCardBean().getBuyid());
        assertEquals("阿黄u_person", person.userTitleView.nikeText.getText().toString());
        assertEquals(View.GONE, person.historyEmptyText.getVisibility());
        assertTrue(AppStartTest.texts(person.historyRecycler).contains("护食咬人的处理"));
        while (next() != null) ;
        // The test expects adapter position 1 to be the saved video's row.
        person.historyRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = next();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v102", detail.getStringExtra("workid"));
        person.protocolLayout.performClick();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, next()).setup().get();
        assertEquals("用户协议", protocol.backTitle.titleView.getText().toString());
        person.staffLayout.performClick();
        StaffActivity staff = Robolectric.buildActivity(StaffActivity.class, next()).setup().get();
        ListView list = staff.findViewById(R.id.ast_list);
        assertEquals(4, list.getCount());
        assertEquals("李明　首席训犬师", list.getItemAtPosition(0).toString());
    }

    @SuppressWarnings("unchecked")
    static List<String> events(String uid) {
        try {
            Field users = StubServer.class.getDeclaredField("users");
            users.setAccessible(true);
            List<String> out = new ArrayList<>();
            // Holds the server's monitor while reading, so the read does not overlap code that
            // locks the same object.
            synchronized (server) {
                Object u = ((Map<String, ?>) users.get(server)).get(uid);
                if (u == null) return out;
                Field events = u.getClass().getDeclaredField("events");
                events.setAccessible(true);
                for (String[] e : (List<String[]>) events.get(u)) out.add(String.join(" ", e));
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedbackIsRefusedEmptyAndSentWithText() {
        login("u_suggest");
        SuggestActivity.start(host());
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class, next()).setup().get();
        // Text of spaces alone counts as empty: a toast appears and the screen stays open.
        a.contentEdit.setText("  ");
        a.sendButton.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Surrounding spaces are trimmed before sending, as the logged event shows.
        a.contentEdit.setText(" 希望多出幼犬课程 ");
        a.sendButton.performClick();
        assertTrue(a.isFinishing());
        // The request goes out after the screen closes, so the log is polled.
        await(() -> events("u_suggest").contains("dogapp/statlog suggest 希望多出幼犬课程"));
    }

    static String couponText(RedpackActivity a) {
        // Runs pending layout work, then reads the count text on adapter position 1, the first
        // coupon row.
        shadowOf(Looper.getMainLooper()).idle();
        View item = a.redpackRecycler.findViewHolderForAdapterPosition(1).itemView;
        return ((TextView) item.findViewById(R.id.ir_num)).getText().toString();
    }

    @Test
    public void activityCenterGrantsCouponsForMission1AndWatchedAds() {
        login("u_redpack");
        RedpackActivity.start(host());
        ActivityController<RedpackActivity> c = Robolectric.buildActivity(RedpackActivity.class, next()).setup();
        RedpackActivity a = c.get();
        assertEquals(View.VISIBLE, a.emptyRedpackView.getVisibility());
        a.mission1Button.performClick();
        // Mission 1 starts WeChat's launcher activity and puts the tutor code on the clipboard.
        assertEquals("com.tencent.mm.ui.LauncherUI", next().getComponent().getClassName());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx_tutor_basic", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // One second of looper time lets the screen's delayed mission update run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("已完成", a.mission1Button.getText().toString());
        assertEquals(View.VISIBLE, a.redpackRecycler.getVisibility());
        assertEquals("1张", couponText(a));
        // Kept so the loop can tell when a new reward ad object is loaded.
        Object gdt = RewardAdHelper.getInstance().gdtRewardVideoAd;
        for (int watched = 1; watched <= 2; watched++) {
            a.mission2Container.getChildAt(0).findViewById(R.id.lwam_mission2_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Pause and resume make the screen reload the counts after a watched ad.
            c.pause().resume();
            // The ad object is only replaced after the second watch.
            assertEquals(watched == 2, RewardAdHelper.getInstance().gdtRewardVideoAd != gdt);
            // Worked numbers: one watch leaves 4 and two leave 3, while coupons go from 2 to 3.
            assertEquals(5 - watched, RedpackHelper.getDailyLeft());
            assertEquals((1 + watched) + "张", couponText(a));
            // Done rows fill from the bottom: child 4 after the first watch, child 3 after the
            // second.
            TextView last = a.mission2Container.getChildAt(5 - watched).findViewById(R.id.lwam_mission2_btn);
            assertEquals("已完成", last.getText().toString());
        }
        TextView row = a.mission2Container.getChildAt(2).findViewById(R.id.lwam_mission2_btn);
        assertEquals("看广告", row.getText().toString());
        a.redpackRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ir_use).performClick();
        // Outside select mode, tapping use on a coupon keeps the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void activityCenterWithNoUserAsksForLoginOnAVideo() {
        RedpackActivity.start(host());
        RedpackActivity a = Robolectric.buildActivity(RedpackActivity.class, next()).setup().get();
        await(() -> {
            // Idles on each poll until the filter list has loaded items.
            shadowOf(Looper.getMainLooper()).idle();
            return a.filterAdapter.getItemCount() > 0;
        });
        HomeSearchTest.click(a.filterRecycler, 0);
        assertTrue(HomeSearchTest.sheet(a) instanceof LoginFragment);
        assertNull(next());
    }

    @Test
    public void selectModeReturnsTheCoupon() {
        login("u_select");
        RedpackHelper.addCoupon("0");
        Activity host = host();
        RedpackActivity.startForResult(host, 0);
        // For-result starts are queued on the host activity, not in the application queue used by
        // next().
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        RedpackActivity a = Robolectric.buildActivity(RedpackActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View item = a.redpackRecycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.ir_select).getVisibility());
        item.findViewById(R.id.ir_use).performClick();
        assertTrue(a.isFinishing());
        // The coupon comes back under the "userredpack" extra with its pack id and a count of 1.
        assertEquals(100, shadowOf(a).getResultCode());
        UserRedpackBean b = (UserRedpackBean) shadowOf(a).getResultIntent().getSerializableExtra("userredpack");
        assertEquals("0", b.getPackid());
        assertEquals(1, b.getNum());
    }
}
