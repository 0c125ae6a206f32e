/*
 * Checks UserManager's store and RedpackHelper's counters directly, with no screens involved. The
 * tests build users and videos in code, save them, and read the stored results back.
 */
package com.jalvatro.dogthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.User;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import app.data.UserManager;
import app.helpers.RedpackHelper;
import app.utils.SpUtils;

/** The rules the jobs rest on: UserManager's store and history, the activity center's coupon counters. */
public class DataLayerTest extends AppTestBase {

    @Test
    public void userManagerKeepsUserAndHistory() {
        // Robolectric gives each test a fresh application, so nothing is stored yet.
        assertNull(UserManager.getUser());
        assertNull(UserManager.getHistory());
        User user = new User();
        user.setUserId("dl_user");
        user.setNike("豆豆");
        UserManager.saveUser(user);
        assertEquals("豆豆", UserManager.getUser().getNike());
        UserManager.saveCurrentVideo(video("v101"));
        UserManager.saveCurrentVideo(video("v202"));
        // The expected history is v101, v202: re-saving v101 moves it to the front and does not
        // add it a second time.
        UserManager.saveCurrentVideo(video("v101"));
        assertEquals(Arrays.asList("v101", "v202"), ids(UserManager.getHistory(), HomeBean::getWorkId));
        assertEquals("dl_user", UserManager.getUser().getUserId());
    }

    @Test
    public void redpackDailyCounterAndMissionOne() {
        // Stores an old day with 0 left; the next assertions expect the counter to restart at
        // DAILY_LIMIT.
        SpUtils.putString(MyApplication.appContext, "date_left", "20000101-0");
        // With no user saved, the coupon is refused and the daily count is not touched.
        assertFalse(RedpackHelper.useMission2Coupon());
        assertEquals(RedpackHelper.DAILY_LIMIT, RedpackHelper.getDailyLeft());

        User user = new User();
        user.setUserId("dl_redpack");
        UserManager.saveUser(user);
        // Each use with a user succeeds and drops the remaining count by one, down to 0.
        for (int left = RedpackHelper.DAILY_LIMIT - 1; left >= 0; left--) {
            assertTrue(RedpackHelper.useMission2Coupon());
            assertEquals(left, RedpackHelper.getDailyLeft());
        }
        // Once the daily count is spent, further uses fail and it stays at 0.
        assertFalse(RedpackHelper.useMission2Coupon());
        assertEquals(0, RedpackHelper.getDailyLeft());
        assertEquals(5, RedpackHelper.getCoupons().get(0).getNum());

        // Mission one allows a single use: remaining goes from 1 to 0, a second call fails, and
        // the first coupon's num goes from 5 to 6.
        assertEquals(1, RedpackHelper.getTotalRemaining());
        assertTrue(RedpackHelper.useMission1Coupon());
        assertFalse(RedpackHelper.useMission1Coupon());
        assertEquals(0, RedpackHelper.getTotalRemaining());
        assertEquals(6, RedpackHelper.getCoupons().get(0).getNum());
    }

    private static HomeBean video(String id) {
        HomeBean v = new HomeBean();
        v.setWorkId(id);
        return v;
    }

    /**
     * Reduces items to their ids so that order and duplicates can be compared with a plain list.
     */
    private static <T> List<String> ids(List<T> list, Function<T, String> id) {
        return list.stream().map(id).collect(Collectors.toList());
    }
}
