/*
 * Declares the app's HTTP endpoints as Retrofit methods, each returning an RxJava Observable that
 * sends its request when subscribed and emits the Gson-decoded body once. RetrofitManager turns
 * this one interface into proxies for three base URLs, so every method exists on each proxy and
 * the getter used decides which host a call reaches. Query parameters go into the URL, while
 * methods marked FormUrlEncoded send their Field values as a form body; Retrofit omits null values
 * in both. Because getHomeList takes an Integer page, null leaves pagenum out, whereas
 * getCommentDetail's int pageIndex is always sent.
 */
package app.network;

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
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths without a leading slash, such as dogapp/homelist, resolve under the base URL's path, while
 * those starting with a slash, such as /dogapp/commentdetail and /dogapp/videoextra, start at the
 * host root instead. prepayWx and prepayAli post the same form to the same path and differ only in
 * the bean Gson decodes the reply into. Non-2xx replies reach subscribers as an HttpException
 * error rather than as a body, and JsonElement results are left for the caller to read field by
 * field.
 */
public interface ApiService {
    /**
     * 获取频道列表
     */
    @GET("dogapp/homelist")
    Observable<ChannelListBean> getHomeList(@Query("type") String type, @Query("pagenum") Integer page);

    /**
     * 关键词搜索
     */
    @GET("dogapp/videosearch")
    Observable<SearchListBean> searchVideos(@Query("word") String keyword, @Query("pagenum") Integer page);

    /**
     * 获取搜索推荐词
     */
    @GET("dogapp/videosearch_recommond")
    Observable<SearchRecBean> getSearchRecommend();

    /**
     * 获取感兴趣信息
     */
    @GET("dogapp/getinterest")
    Observable<FilterListBean> getInterest(@Query("unionid") String unionID);

    /**
     * 获取任务视频
     */
    @GET("dogapp/gettaskvideo")
    Observable<FilterListBean> getTaskVideo(@Query("unionid") String unionID, @Query("para1") String mod);

    /**
     * 获取视频详情
     */
    @GET("dogapp/videodetail")
    Observable<VideoDetailBean> getVideoDetail(@Query("from") String from, @Query("unionid") String unionID, @Query("videoid") String videoID);

    /**
     * 获取关联推荐频道
     */
    @FormUrlEncoded
    @POST("dogapp/homelist_recommend")
    Observable<RecListBean> getHomeRecommend(@Field("ids") String ids, @Field("unionid") String unionID);

    /**
     * 获取评论列表
     */
    @GET("/dogapp/commentdetail")
    Observable<VideoCommentBean> getCommentDetail(@Query("unionid") String unionID, @Query("pagenum") int pageIndex, @Query("videoid") String videoID);

    /**
     * 获取视频附加内容
     */
    @GET("/dogapp/videoextra")
    Observable<QaBean> getVideoExtra(@Query("type") String type, @Query("unionid") String unionId, @Query("videoid") String videoId, @Query("pagenum") String pageNum);

    /**
     * 获取广告
     */
    @GET("dogapp/ads")
    Observable<BannerBean> getAds();

    /**
     * 购买选项列表
     */
    @GET("dogapp/buylist")
    Observable<BuyChannelListBean> getBuyList(@Query("unionid") String unionID);

    /**
     * 购买选项详情
     */
    @GET("dogapp/buydetail")
    Observable<BuyChannelDetailListBean> getBuyDetail(@Query("unionid") String unionID, @Query("type") String type);

    /**
     * 购买接口
     */
    @FormUrlEncoded
    @POST("dogapp/pay_prepay")
    Observable<WxBean.PrepareBean> prepayWx(
            @Field("unionid") String unionID,
            @Field("cardid") String cardID,
            @Field("videoid") String videoID,
            @Field("shopid") String shopID,
            @Field("from") String from,
            @Field("discount") String isDiscount,
            @Field("taskinfo") String taskInfo,
            @Field("paytype") String payType,
            @Field("countdown") String countdown);

    /**
     * 购买接口
     */
    @FormUrlEncoded
    @POST("dogapp/pay_prepay")
    Observable<AliBean.PrepareBean> prepayAli(
            @Field("unionid") String unionID,
            @Field("cardid") String cardID,
            @Field("videoid") String videoID,
            @Field("shopid") String shopID,
            @Field("from") String from,
            @Field("discount") String isDiscount,
            @Field("taskinfo") String taskInfo,
            @Field("paytype") String payType,
            @Field("countdown") String countdown);

    /**
     * 检测支付结果
     */
    @GET("dogapp/pay_check")
    Observable<JsonElement> payCheck(
            @Query("unionid") String unionID,
            @Query("cardid") String cardID,
            @Query("videoid") String videoID,
            @Query("orderid") String orderID);

    /**
     * 提交授权信息
     */
    @FormUrlEncoded
    @POST("oauth_reg")
    Observable<JsonElement> oauthReg(
            @Field("unionid") String unionID,
            @Field("headimgurl") String avatarUrl,
            @Field("from") String from,
            @Field("openid") String wxOpenID,
            @Field("nickname") String nickname,
            @Field("channel") String channel,
            @Field("imei") String imei,
            @Field("oaid") String oaid,
            @Field("version") String version,
            @Field("ttchannel") String ttChannel);

    /**
     * 获取授权信息(微信)
     */
    @GET("oauth2/access_token")
    Observable<WxBean.TokenBean> getAccessToken(
            @Query("appid") String appID,
            @Query("secret") String appSecret,
            @Query("code") String code,
            @Query("grant_type") String grant_type);

    /**
     * 获取用户信息(微信)
     */
    @GET("userinfo")
    Observable<WxBean.UserInfoBean> getUserInfo(
            @Query("access_token") String token,
            @Query("openid") String openid);

    /**
     * 统计退出
     */
    @GET("dogapp/logout")
    Observable<JsonElement> logout(@Query("unionid") String unionID, @Query("from") String from);

    /**
     * 统计登陆
     */
    @GET("dogapp/statlogin")
    Observable<JsonElement> statLogin(@Query("type") String type, @Query("from") String from, @Query("channel") String channel);

    /**
     * 提交用户的感兴趣信息
     */
    @FormUrlEncoded
    @POST("dogapp/interest")
    Observable<FilterListBean> postInterest(
            @Field("from") String from,
            @Field("unionid") String unionID,
            @Field("interest") String interest,
            @Field("dogtime") String dogtime);

    /**
     * Fetches video data selected by the umeng_tag query value, decoded into PushVideoBean; a null
     * tag omits the parameter.
     */
    @GET("dogapp/getumengvideo")
    Observable<PushVideoBean> getUmengVideo(@Query("umeng_tag") String umengTag);

    /**
     * 统计日志
     */
    @GET("dogapp/statlog")
    Observable<JsonElement> statLog(@Query("unionid") String unionID, @Query("from") String from, @Query("type") String type, @Query("content") String content);

    /**
     * GET and POST share the dogapp/phonenum path: this one passes phone, from and unionid in the
     * query string, and the variant below sends a form body instead.
     */
    @GET("dogapp/phonenum")
    Observable<JsonElement> getPhoneNum(@Query("phone") String phone, @Query("from") String from, @Query("unionid") String unionID);

    /**
     * Same path as getPhoneNum but as a form post that also carries dogtype, dogsex and dogage;
     * the reply stays raw JSON.
     */
    @FormUrlEncoded
    @POST("dogapp/phonenum")
    Observable<JsonElement> postPhoneNum(
            @Field("from") String from,
            @Field("unionid") String unionID,
            @Field("dogtype") String dogType,
            @Field("dogsex") String dogSex,
            @Field("dogage") String dogAge,
            @Field("phone") String phone);

    /**
     * 已购频道列表
     */
    @GET("dogapp/userpay")
    Observable<BuyCardInfoBean> getUserPay(@Query("unionid") String unionID, @Query("from") String from);

    /**
     * Sends device and install identifiers under capitalized query names to app/login; each value
     * is URL-encoded by Retrofit, null ones are left out, and the reply stays raw JSON.
     */
    @GET("app/login")
    Observable<JsonElement> login(
            @Query("IMEI") String imei,
            @Query("Channel") String channel,
            @Query("Mac") String mac,
            @Query("AndroidID") String androidId,
            @Query("Version") String version,
            @Query("PkgName") String pkgName,
            @Query("OAID") String oaid);
}
