/*
 * Turns the Retrofit interfaces held by RetrofitManager into ready Observables. Each public method
 * makes exactly one request, adds fixed values where needed (MyApplication.PLATFORM_CODE, the
 * channel, a pay type or nulls), and routes it through on for threading. Nothing here subscribes,
 * caches or keeps state, so starting and disposing each request is the caller's job. Three
 * services are used: the dog API for nearly everything, the api service for sign-in, and the
 * WeChat API for the token and profile.
 */
package app.data;

import com.google.gson.JsonElement;
import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.data.bean.AliBean;
import com.jalvatro.dogthree.data.bean.BannerBean;
import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.data.bean.BuyChannelDetailListBean;
import com.jalvatro.dogthree.data.bean.BuyChannelListBean;
import com.jalvatro.dogthree.data.bean.ChannelListBean;
import com.jalvatro.dogthree.data.bean.FilterListBean;
import com.jalvatro.dogthree.data.bean.PushVideoBean;
import com.jalvatro.dogthree.data.bean.QaBean;
import com.jalvatro.dogthree.data.bean.RecListBean;
import com.jalvatro.dogthree.data.bean.SearchListBean;
import com.jalvatro.dogthree.data.bean.SearchRecBean;
import com.jalvatro.dogthree.data.bean.VideoCommentBean;
import com.jalvatro.dogthree.data.bean.VideoDetailBean;
import com.jalvatro.dogthree.data.bean.WxBean;

import app.network.ApiService;
import app.network.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Every server call of the app; each answer is delivered on the main thread.
 */
public class VideoRepository {

    /**
     * Looks the service up on every call instead of holding it, so whatever RetrofitManager
     * returns at that moment is the one used.
     */
    private static ApiService dog() {
        return RetrofitManager.getInstance().getDogApi();
    }

    /**
     * subscribeOn puts the request on the io pool wherever it sits in a chain. observeOn moves
     * only the later steps, so operators a caller adds after this Observable also run on the main
     * thread.
     */
    private static <T> Observable<T> on(Observable<T> o) {
        return o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ChannelListBean> getServiceList(String type, int page) {
        return on(dog().getHomeList(type, page));
    }

    public static Observable<RecListBean> getRecommendList(String unionId, String ids) {
        // The arguments reach getHomeRecommend swapped, ids before unionId.
        return on(dog().getHomeRecommend(ids, unionId));
    }

    public static Observable<BannerBean> fetchBanner() {
        return on(dog().getAds());
    }

    public static Observable<SearchListBean> searchVideos(String keyword, int page) {
        return on(dog().searchVideos(keyword, page));
    }

    public static Observable<SearchRecBean> getSearchRecommend() {
        return on(dog().getSearchRecommend());
    }

    public static Observable<VideoDetailBean> getVideoDetail(String unionId, String workId) {
        return on(dog().getVideoDetail(MyApplication.PLATFORM_CODE, unionId, workId));
    }

    /**
     * The first page of the video's comments.
     */
    public static Observable<VideoCommentBean> getComments(String unionId, String workId) {
        // The page is fixed at 1, so later comment pages can't be requested through this method.
        return on(dog().getCommentDetail(unionId, 1, workId));
    }

    /**
     * The user's Q&A topics, page by page (pageNum as the server gave it).
     */
    public static Observable<QaBean> getTopicList(String unionId, String pageNum) {
        // "topic" picks the data kind from getVideoExtra; the third argument is always sent as
        // null.
        return on(dog().getVideoExtra("topic", unionId, null, pageNum));
    }

    /**
     * Videos matching the user's interests.
     */
    public static Observable<FilterListBean> getFilterList(String unionId) {
        return on(dog().getInterest(unionId));
    }

    /**
     * Videos of a task list (mod as given by the activity center).
     */
    public static Observable<FilterListBean> getFilterList(String unionId, String mod) {
        // Same result type as the one-argument getFilterList but a different endpoint; Java picks
        // between the two by argument count.
        return on(dog().getTaskVideo(unionId, mod));
    }

    public static Observable<BuyCardInfoBean> getBuyCardInfo(String unionId) {
        return on(dog().getUserPay(unionId, MyApplication.PLATFORM_CODE));
    }

    public static Observable<BuyChannelListBean> getBuyList(String unionId) {
        return on(dog().getBuyList(unionId));
    }

    public static Observable<BuyChannelDetailListBean> fetchChannelDetail(String unionId, String type) {
        return on(dog().getBuyDetail(unionId, type));
    }

    public static Observable<WxBean.PrepareBean> prepayWx(String unionId, String cardId, String videoId, String shopId, String discount, String taskInfo) {
        // The platform code goes in after shopId, followed by discount and taskInfo, the fixed pay
        // type "wx" and a null last argument.
        return on(dog().prepayWx(unionId, cardId, videoId, shopId, MyApplication.PLATFORM_CODE, discount, taskInfo, "wx", null));
    }

    public static Observable<AliBean.PrepareBean> prepayAli(String unionId, String cardId, String videoId, String shopId, String discount, String taskInfo) {
        // Mirrors prepayWx, with "ali" in place of "wx" and an AliBean answer.
        return on(dog().prepayAli(unionId, cardId, videoId, shopId, MyApplication.PLATFORM_CODE, discount, taskInfo, "ali", null));
    }

    public static Observable<JsonElement> checkPay(String unionId, String cardId, String videoId, String orderId) {
        // The answer stays a raw JsonElement, so callers read whatever fields the server sends.
        return on(dog().payCheck(unionId, cardId, videoId, orderId));
    }

    public static Observable<PushVideoBean> getPushVideo(String umengTag) {
        return on(dog().getUmengVideo(umengTag));
    }

    /**
     * One event of the user (type) with its content, for the server's log.
     */
    public static Observable<JsonElement> postRecord(String unionId, String type, String content) {
        return on(dog().statLog(unionId, MyApplication.PLATFORM_CODE, type, content));
    }

    public static Observable<JsonElement> postPhone(String unionId, String phone) {
        // getPhoneNum takes phone first and unionId last, the reverse of most calls here.
        return on(dog().getPhoneNum(phone, MyApplication.PLATFORM_CODE, unionId));
    }

    public static Observable<JsonElement> uploadUserInfo(String unionId, String phone, String dogSex, String dogAge, String dogType) {
        // postPhoneNum receives the values reordered: platform code, unionId, then dogType,
        // dogSex, dogAge, and phone last.
        return on(dog().postPhoneNum(MyApplication.PLATFORM_CODE, unionId, dogType, dogSex, dogAge, phone));
    }

    public static Observable<FilterListBean> uploadInterests(String unionId, String interest, String dogTime) {
        return on(dog().postInterest(MyApplication.PLATFORM_CODE, unionId, interest, dogTime));
    }

    public static Observable<JsonElement> login(String unionId, String avatarUrl, String openId, String nickname) {
        // Uses the api service, not the dog one; MyApplication.channel follows nickname, and the
        // last four arguments are always null.
        return on(RetrofitManager.getInstance().getApiApi().oauthReg(unionId, avatarUrl, MyApplication.PLATFORM_CODE, openId, nickname,
                MyApplication.channel, null, null, null, null));
    }

    /**
     * WeChat: the token for a sign-in code.
     */
    public static Observable<WxBean.TokenBean> getAccessToken(String appId, String code) {
        // The second argument is null, and the grant type is fixed to "authorization_code", the
        // OAuth value for trading a code for a token.
        return on(RetrofitManager.getInstance().getWeixinApi().getAccessToken(appId, null, code, "authorization_code"));
    }

    /**
     * WeChat: the profile behind a token.
     */
    public static Observable<WxBean.UserInfoBean> getUserInfo(String token, String openId) {
        return on(RetrofitManager.getInstance().getWeixinApi().getUserInfo(token, openId));
    }
}
