/*
 * Drives VideoDetailActivity and SimplePlayerActivity under Robolectric against the stub server.
 * Clips are played by tapping the player's start button and then stepping the main looper until a
 * condition holds. Each test logs a user in through detail(), which launches the detail screen,
 * replays the started intent into a real controller and waits for the video info to load. Every
 * controller goes into opened so closeActivities can tear it down after the test, and the rotation
 * test indexes into that list, so the order of launches matters. The helpers await and server are
 * inherited from AppTestBase; click, get, idle, next and sheet come from HomeSearchTest.
 */
package com.jalvatro.dogthree;

import static com.jalvatro.dogthree.HomeSearchTest.click;
import static com.jalvatro.dogthree.HomeSearchTest.get;
import static com.jalvatro.dogthree.HomeSearchTest.idle;
import static com.jalvatro.dogthree.HomeSearchTest.next;
import static com.jalvatro.dogthree.HomeSearchTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.jalvatro.dogthree.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.dogthree.ui.activity.simpleplayer.SimplePlayerActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.fragment.concat.ConcatFragment;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cache.RxBus;
import app.data.UserManager;
import app.data.VideoRepository;
import app.helpers.RedpackHelper;
import app.utils.SpUtils;

/** Video detail and the simple player on stub-server data; every clip lasts 60 s. */
public class VideoDetailTest extends AppTestBase {
    /**
     * Controllers in creation order. In the rotation test, index 0 is its first detail screen and
     * index 1 its second.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeActivities() {
        // A controller destroyed by hand must be removed from the list first, or this loop would
        // run its lifecycle a second time.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void lockedVideoCutsOffAtTheTrialLimitAndOpensBuyCard() {
        // The u_locked user has not bought v102, so the buy bar and the trial tip are shown before
        // anything plays.
        VideoDetailActivity a = detail("u_locked", "v102");
        assertEquals(View.VISIBLE, a.buyContainer.getVisibility());
        assertEquals(View.VISIBLE, a.tryTipText.getVisibility());
        play(a, () -> a.buyMaskLayout.getVisibility() == View.VISIBLE);
        // The player holds at 19000 ms, the trial cutoff, instead of running on toward the 60 s
        // end of the clip.
        assertEquals(19000, a.videoPlayer3.getCurrentPositionWhenPlaying());
        assertEquals("试看结束,可在购买后观看完整版", a.maskText.getText().toString());
        // Reaching the cutoff starts BuyCardActivity with no tap. The intent carries fromtype 1,
        // the work id and a list of four entries from the stub data.
        Intent buy = next(BuyCardActivity.class);
        assertEquals(1, buy.getIntExtra("fromtype", -1));
        assertEquals("v102", buy.getStringExtra("workid"));
        assertEquals(4, buy.getParcelableArrayListExtra("data").size());
        // Three more seconds of clock show the player stays held at the cutoff rather than
        // resuming.
        idle(3000);
        assertEquals(19000, a.videoPlayer3.getCurrentPositionWhenPlaying());

        // The buy text opens the same screen again on demand.
        a.buyText.performClick();
        next(BuyCardActivity.class);
        // Back asks for confirmation in a dialog instead of finishing the activity.
        a.onBackPressed();
        assertEquals("确定离开吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aCardPaidOnTheDetailLiftsTheTrialCutoff() {
        VideoDetailActivity a = detail("u_paid", "v202");
        play(a, () -> a.buyMaskLayout.getVisibility() == View.VISIBLE);
        next(BuyCardActivity.class);
        // Creates an order through the same repository call the buy screen uses, so the stub
        // server has an order id it can mark paid.
        String order = get(VideoRepository.prepayWx("u_paid", "card1", "v202", null, "0", null)).getContent().getOrderid();
        server.markPaid(order);
        // The detail screen reacts to bus code 2 with true by reloading its purchase state, which
        // the await below waits for. Without this post, isBuy is never updated.
        RxBus.getInstance().postWithCode(2, true);
        await(() -> "1".equals(a.videoInfo.getIsBuy()));
        assertEquals(View.GONE, a.buyContainer.getVisibility());
        assertEquals(View.GONE, a.buyMaskLayout.getVisibility());
        // Playing past 30 s, well beyond the 19 s trial, shows the cutoff is gone. No further
        // activity is started.
        play(a, () -> a.videoPlayer3.getCurrentPositionWhenPlaying() >= 30000);
        assertEquals(View.GONE, a.buyMaskLayout.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFreeVideoPlayedToTheEndShowsRelatedVideosThenOffersThePopVideo() {
        VideoDetailActivity a = detail("u_free", "v101");
        // v101 is free, so no buy bar is shown.
        assertEquals(View.GONE, a.buyContainer.getVisibility());
        play(a, () -> a.relatedLayout1.getVisibility() == View.VISIBLE);
        assertTrue(sheet(a) instanceof ConcatFragment);
        // The short idle lets the related list lay out its rows before their texts are read.
        idle(20);
        assertTrue(AppStartTest.texts(a.relatedRecycler1).containsAll(Arrays.asList("护食咬人的处理", "拆家的原因与对策")));
        // Tapping row 1 opens v103 and finishes this screen, so a fresh screen b is needed to test
        // the pop video path.
        click(a.relatedRecycler1, 1);
        assertEquals("v103", next(VideoDetailActivity.class).getStringExtra("workid"));
        assertTrue(a.isFinishing());

        VideoDetailActivity b = detail("u_free", "v101");
        // On this play-through the end of the clip brings up a dialog titled with popInfo. Its
        // positive button opens popInfo's work.
        play(b, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog pop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(b.popInfo.getTitle(), shadowOf(pop).getTitle().toString());
        pop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(b.popInfo.getWorkId(), next(VideoDetailActivity.class).getStringExtra("workid"));
    }

    @Test
    public void aRewardAdGrantsACouponAndOpensTheMissionDialog() {
        VideoDetailActivity a = detail("u_ad", "v102");
        // The reward ad completes within one idle. The mission dialog appears, the first coupon
        // count becomes 1 and the daily allowance drops to 4.
        a.watchAdText.performClick();
        idle(0);
        AlertDialog mission = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("任务完成", shadowOf(mission).getTitle().toString());
        assertEquals(1, RedpackHelper.getCoupons().get(0).getNum());
        assertEquals(4, RedpackHelper.getDailyLeft());
        // After the positive button, run waits until the coupon count reaches 2. The negative
        // button of the dialog shown then leads to BuyCardActivity for v102.
        mission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(() -> RedpackHelper.getCoupons().get(0).getNum() == 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("v102", next(BuyCardActivity.class).getStringExtra("workid"));

        // Stores today's key with a trailing 0 under date_left, so the next ad tap hits the daily
        // limit: it shows a toast and grants no coupon.
        SpUtils.putString(a, "date_left", RedpackHelper.getTodayKey() + "-0");
        a.watchAdText.performClick();
        idle(0);
        assertEquals("该任务次数今日已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(2, RedpackHelper.getCoupons().get(0).getNum());
    }

    @Test
    public void aCommentVideoPlaysInTheSimplePlayerAndBackLeavesLandscapeFirst() {
        VideoDetailActivity a = detail("u_comment", "v101");
        // Comments load asynchronously, so the adapter is only set once they arrive.
        await(() -> a.commentRecyclerView.getAdapter() != null);
        // Scrolling and idling lay out row 2 so that findViewHolderForAdapterPosition finds its
        // holder rather than null.
        a.commentRecyclerView.scrollToPosition(2);
        idle(20);
        a.commentRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivco_img1_play).performClick();
        // The play icon starts SimplePlayerActivity. Its intent is replayed into a controller that
        // is kept in opened for tear-down.
        ActivityController<SimplePlayerActivity> c = Robolectric.buildActivity(SimplePlayerActivity.class, next(SimplePlayerActivity.class)).setup();
        opened.add(c);
        SimplePlayerActivity p = c.get();
        // Playback reaches 5 s. A paused activity keeps the position at 5000 through 2 s of clock,
        // and resuming lets it advance to 6 s.
        run(() -> p.player.getCurrentPositionWhenPlaying() == 5000);
        c.pause();
        idle(2000);
        assertEquals(5000, p.player.getCurrentPositionWhenPlaying());
        c.resume();
        run(() -> p.player.getCurrentPositionWhenPlaying() == 6000);

        // Fullscreen requests landscape. The first back only returns to portrait, and the player's
        // own back button then finishes the activity.
        p.player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        p.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        assertFalse(p.isFinishing());
        p.player.getBackButton().performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void afterAPauseRotationStillGoesFullscreenWhereTheEndButtonsMoveAndLeavingEarlyStopsTheClip() {
        VideoDetailActivity a = detail("u_rotate", "v101");
        play(a, () -> a.relatedLayout1.getVisibility() == View.VISIBLE);
        // At the end of the clip the float button sits inside the inline player.
        assertSame(a.videoPlayer3, a.floatButton.getParent());
        // Pausing and resuming this screen (index 0) before rotating checks that the resume does
        // not break the rotation-to-fullscreen path.
        opened.get(0).pause().resume();
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration passed straight to the activity makes it switch to a separate
        // fullscreen player instance.
        a.onConfigurationChanged(land);
        StandardGSYVideoPlayer full = a.videoPlayer3.getCurrentPlayer();
        assertNotSame(a.videoPlayer3, full);
        full.findViewById(com.shuyu.gsyvideoplayer.R.id.start).performClick();
        // Playing the fullscreen player to its end moves the float button into that player.
        run(() -> a.floatButton.getParent() == full);

        VideoDetailActivity b = detail("u_rotate", "v101");
        b.videoPlayer3.findViewById(com.shuyu.gsyvideoplayer.R.id.start).performClick();
        // Screen b (index 1) is destroyed right after starting, and it is removed from opened so
        // the After pass does not destroy it again. Its position staying at 0 through 2 s of clock
        // shows that leaving early stops the clip.
        opened.remove(1).pause().stop().destroy();
        idle(2000);
        assertEquals(0, b.videoPlayer3.getCurrentPositionWhenPlaying());
    }

    private VideoDetailActivity detail(String user, String work) {
        UserManager.saveUser(HomeSearchTest.user(user));
        // Launches through VideoDetailActivity.start from a throwaway Activity, so the test uses
        // the intent the app itself builds; next then picks that intent up.
        VideoDetailActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), user, work);
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, next(VideoDetailActivity.class)).setup();
        opened.add(c);
        // Waits for videoInfo, so callers always get the screen in its loaded state.
        await(() -> c.get().videoInfo != null);
        return c.get();
    }

    /** Taps the player's start button as a user would, then lets the clip run until done holds. */
    private static void play(VideoDetailActivity a, BooleanSupplier done) {
        a.videoPlayer3.findViewById(com.shuyu.gsyvideoplayer.R.id.start).performClick();
        run(done);
    }

    /** Advances the main looper clock in 100 ms steps (at most past a whole clip) until done holds. */
    private static void run(BooleanSupplier done) {
        // The condition is checked before each step, so one that already holds costs no clock. 700
        // steps of 100 ms allow 70 s, and the assert below fails the test if the condition is
        // still false after that.
        for (int i = 0; i < 700 && !done.getAsBoolean(); i++) idle(100);
        assertTrue(done.getAsBoolean());
    }
}
