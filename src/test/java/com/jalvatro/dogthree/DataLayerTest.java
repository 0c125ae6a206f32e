package com.jalvatro.dogthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.data.bean.BuyChannelDetailListBean;
import com.jalvatro.dogthree.data.bean.BuyChannelListBean;
import com.jalvatro.dogthree.data.bean.ChannelListBean;
import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.SearchRecBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.data.bean.VideoDetailBean;
import com.jalvatro.dogthree.data.bean.WxBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import app.data.UserManager;
import app.data.VideoRepository;
import app.helpers.RedpackHelper;
import app.utils.PriceUtils;
import app.utils.SpUtils;
import io.reactivex.Observable;

/** Issue 3: every kind of server answer through VideoRepository, UserManager's store, and the rules they rest on. */
public class DataLayerTest extends AppTestBase {

    @Test
    public void listAnswersComeBackParsed() {
        ChannelListBean home = get(VideoRepository.getServiceList("不良行为", 1));
        assertEquals("不良行为", home.getList1().getLabel());
        assertEquals(Arrays.asList("v101", "v102", "v103"), ids(home.getList1().getList(), HomeBean::getWorkId));
        assertEquals("245", home.getList1().getList().get(0).getDuration());
        assertEquals(Arrays.asList("v101"), ids(home.getList2().getList(), HomeBean::getWorkId));
        assertTrue(get(VideoRepository.getServiceList("不良行为", 2)).getList1().getList().isEmpty());

        List<HomeBean> hot = get(VideoRepository.getRecommendList("none", "v401")).getDatas();
        assertEquals(11, hot.size());
        assertFalse(ids(hot, HomeBean::getWorkId).contains("v401"));
        assertTrue(get(VideoRepository.fetchBanner()).list.get(0).image.endsWith("ad1.png"));
        assertEquals(Arrays.asList("v203"), ids(get(VideoRepository.searchVideos("召回", 1)).getList(), HomeBean::getWorkId));
        SearchRecBean.ListBean row = get(VideoRepository.getSearchRecommend()).getList().get(0);
        assertEquals("新手必看", row.getTitle());
        assertEquals(Arrays.asList("v401", "v201", "v301"), ids(row.getVideos(), SearchRecBean.ListBean.VideosBean::getWorkId));
        assertTrue(get(VideoRepository.getComments("dl_list", "v101")).getList().get(1).getUservideo2().endsWith("c1.mp4"));
        assertEquals(5, get(VideoRepository.getTopicList("dl_list", "1")).getListTopic().size());
        assertEquals("v203", get(VideoRepository.getPushVideo("v203")).getList().get(0).getWorkId());

        // the interests a user uploads choose the videos of the filter and task lists
        assertEquals("v203", get(VideoRepository.uploadInterests("dl_list", "召回", "10分钟")).getList().get(0).getWorkId());
        assertEquals(Arrays.asList("v203"), ids(get(VideoRepository.getFilterList("dl_list")).getList(), l -> l.getWorkId()));
        assertEquals(Arrays.asList("v203"), ids(get(VideoRepository.getFilterList("dl_list", "1")).getList(), l -> l.getWorkId()));
    }

    @Test
    public void detailAndCardAnswersComeBackParsed() {
        VideoDetailBean detail = get(VideoRepository.getVideoDetail("dl_detail", "v102"));
        VideoDetailBean.VideoinfoBean info = detail.getVideoinfo();
        assertEquals("护食咬人的处理", info.getTitle());
        assertEquals("李老师", info.getTeacherBean().getName());
        assertEquals("不良行为", info.getType1());
        assertEquals("0", info.getIsFree());
        assertEquals("0", info.getIsBuy());
        assertEquals(Arrays.asList("v101", "v103"), ids(detail.getTypeinfo(), VideoDetailBean.TypeinfoBean::getWorkId));
        assertFalse(detail.getPopinfo().isEmpty());
        BuyCardInfoBean.BuyinfoBean promo = detail.getBuyinfo().get(3);
        assertEquals("39.9", promo.getDiscountcost());
        assertEquals(600, promo.getCountdown());
        assertEquals("h5_vip", detail.getVipinfo().get(0).getBuyid());

        BuyCardInfoBean cards = get(VideoRepository.getBuyCardInfo("dl_detail"));
        assertEquals("card1", cards.getList().get(1).getBuyid());
        assertEquals("69", cards.getVipList().get(0).getCost());
        assertEquals("训练响片", cards.getAddList().get(0).getDes());
        BuyChannelListBean bought = get(VideoRepository.getBuyList("dl_detail"));
        assertEquals(0, bought.getList().size());
        assertEquals("pages/index", bought.getBuyaddlist().get(1).getClick_url());
    }

    @Test
    public void prepayAnswersAndCheckStayUnpaidUntilMarkedPaid() {
        String uid = "dl_pay";
        WxBean.PrepareBean.ContentBean wx = get(VideoRepository.prepayWx(uid, "card1", "v102", null, "0", "0")).getContent();
        assertEquals("Sign=WXPay", wx.getPackageX());
        assertTrue(wx.getPrepayId().endsWith(wx.getOrderid()));
        assertTrue(get(VideoRepository.prepayAli(uid, "single", "v301", null, "0", "0")).getContent().getOrderInfo().contains("total_amount=9.9"));

        assertEquals("0", paid(uid, wx.getOrderid()));
        assertEquals("0", get(VideoRepository.getBuyCardInfo(uid)).getList().get(1).getIsBuy());
        server.markPaid(wx.getOrderid());
        assertEquals("1", paid(uid, wx.getOrderid()));
        assertEquals("1", get(VideoRepository.getBuyCardInfo(uid)).getList().get(1).getIsBuy());
        assertEquals("1", get(VideoRepository.getVideoDetail(uid, "v103")).getVideoinfo().getIsBuy());
        BuyChannelDetailListBean.BuyChannelDetailBean channel = get(VideoRepository.fetchChannelDetail(uid, "不良行为")).getList().get(0);
        assertEquals("行为卡", channel.getLabel());
        assertEquals(3, channel.getList().size());
        assertFalse(channel.getList().get(0).getEnd_time().isEmpty());
    }

    @Test
    public void weixinTokenAndUserInfo() {
        WxBean.TokenBean token = get(VideoRepository.getAccessToken(MyApplication.WX_APP_ID, "c1"));
        WxBean.UserInfoBean info = get(VideoRepository.getUserInfo(token.getAccess_token(), token.getOpenid()));
        assertEquals(token.getOpenid(), info.getOpenid());
        assertTrue(info.getUnionid().contains("c1"));
        assertTrue(info.getNickname().contains("c1"));
        // WXEntryActivity counts a user info without unionid as a failed sign-in
        WxBean.TokenBean refused = get(VideoRepository.getAccessToken(MyApplication.WX_APP_ID, null));
        assertNull(refused.getAccess_token());
        assertNull(get(VideoRepository.getUserInfo(refused.getAccess_token(), refused.getOpenid())).getUnionid());
    }

    @Test
    public void plainResultAnswers() {
        String uid = "dl_plain";
        assertEquals("ok", result(get(VideoRepository.login(uid, "http://127.0.0.1/a.png", "openid_x", "x"))));
        assertEquals("ok", result(get(VideoRepository.postPhone(uid, "13800000000"))));
        assertEquals("ok", result(get(VideoRepository.uploadUserInfo(uid, "13800000000", "公", "1岁", "柯基"))));
        assertEquals("ok", result(get(VideoRepository.postRecord(uid, "search_content", "召回"))));
    }

    @Test
    public void userManagerKeepsUserAndHistory() {
        assertNull(UserManager.getUser());
        assertNull(UserManager.getHistory());
        User user = new User();
        user.setUserId("dl_user");
        user.setNike("豆豆");
        UserManager.saveUser(user);
        assertEquals("豆豆", UserManager.getUser().getNike());
        UserManager.saveCurrentVideo(video("v101"));
        UserManager.saveCurrentVideo(video("v202"));
        UserManager.saveCurrentVideo(video("v101"));
        assertEquals(Arrays.asList("v101", "v202"), ids(UserManager.getHistory(), HomeBean::getWorkId));
        assertEquals("dl_user", UserManager.getUser().getUserId());
    }

    @Test
    public void priceDifferenceIsExact() {
        assertTrue(99.9f - 69.7f != 30.2f);
        assertEquals("30.2", PriceUtils.calculateSaving(99.9f, 69.7f));
    }

    @Test
    public void redpackDailyCounterAndMissionOne() {
        SpUtils.putString(MyApplication.appContext, "date_left", "20000101-0");
        assertFalse(RedpackHelper.useMission2Coupon());
        assertEquals(RedpackHelper.DAILY_LIMIT, RedpackHelper.getDailyLeft());

        User user = new User();
        user.setUserId("dl_redpack");
        UserManager.saveUser(user);
        for (int left = RedpackHelper.DAILY_LIMIT - 1; left >= 0; left--) {
            assertTrue(RedpackHelper.useMission2Coupon());
            assertEquals(left, RedpackHelper.getDailyLeft());
        }
        assertFalse(RedpackHelper.useMission2Coupon());
        assertEquals(0, RedpackHelper.getDailyLeft());
        assertEquals(5, RedpackHelper.getCoupons().get(0).getNum());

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

    private static String result(JsonElement e) {
        return e.getAsJsonObject().get("result").getAsString();
    }

    private static String paid(String uid, String orderId) {
        return get(VideoRepository.checkPay(uid, "card1", "v102", orderId)).getAsJsonObject().get("isPaySuccess").getAsString();
    }

    private static <T> List<String> ids(List<T> list, Function<T, String> id) {
        return list.stream().map(id).collect(Collectors.toList());
    }

    /** Subscribes the way the app does and returns the answer, which must arrive on the main thread. */
    private static <T> T get(Observable<T> call) {
        AtomicReference<Object> got = new AtomicReference<>();
        call.subscribe(t -> got.set(Looper.myLooper() == Looper.getMainLooper() ? t : new AssertionError("off main")), got::set);
        await(() -> got.get() != null);
        if (got.get() instanceof Throwable) throw new AssertionError((Throwable) got.get());
        @SuppressWarnings("unchecked") T t = (T) got.get();
        return t;
    }
}
