/*
 * Reports user actions to Umeng analytics: each static method builds a fresh attribute map and
 * sends it with MobclickAgent.onEventObject under a fixed event id, using the application-wide
 * context from MyApplication. Most methods attach the current user's id and substitute the string
 * "null" when nobody is logged in, so the userId key is present even for anonymous users. Several
 * methods also feed a shared event after sending their own. The contact and banner trackers call
 * trackSelfAdClick with a fixed label, and the wanna-buy trackers call trackWannaBuy with a fixed
 * source label. No state is kept, so calls can come in any order.
 */
package app.helpers;

import com.jalvatro.dogthree.MyApplication;
import com.umeng.analytics.MobclickAgent;

import app.data.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, and each call allocates its own map, so attributes from one event never
 * carry into the next.
 */
public class AnalyticsEvents {
    /**
     * Sends banner_clicked with the banner name under "type", then counts the same click under
     * self_ad_clicked with its own fixed label, so one banner tap produces two events.
     */
    public static void trackBannerClick(String name){
        Map<String,Object> map = new HashMap<>();
        map.put("type",name);
        MobclickAgent.onEventObject(MyApplication.appContext,"banner_clicked",map);
        AnalyticsEvents.trackSelfAdClick("首页banner广告点击");
    }
    /**
     * Records a card purchase with a free-text description under "des" plus the user id, or "null"
     * when logged out; nothing is chained.
     */
    public static void trackBoughtCard(String des){
        Map<String,Object> map = new HashMap<>();
        map.put("des",des);
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"bought_card",map);
    }
    /**
     * Shared sink for self-promoted ad clicks. The event id stays constant and the caller's label
     * in "des" tells the entry points apart, so every such click can be totalled in one place
     * while each spot's own event gives the breakdown.
     */
    public static void trackSelfAdClick(String des){
        Map<String,Object> map = new HashMap<>();
        map.put("des",des);
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "self_ad_clicked",map);
    }
    /**
     * The contact trackers from here on share one pattern: their own event carrying only the user
     * id, then trackSelfAdClick with a label naming the spot. Adding a new spot means choosing
     * both a new event id and a new label.
     */
    public static void trackConcatBuyFooter(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_buy_footer",map);
        AnalyticsEvents.trackSelfAdClick("已购买frag底部广告");
    }
    public static void trackConcatBuyHeader(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_buy_header",map);
        AnalyticsEvents.trackSelfAdClick("已购买frag头部广告");
    }
    /**
     * The suggestion text goes out as "content" with no user id, so this event does not tie a
     * suggestion to an account.
     */
    public static void trackSubmitSuggest(String content){
        Map<String,Object> map = new HashMap<>();
        map.put("content",content);
        MobclickAgent.onEventObject(MyApplication.appContext,"submit_suggest",map);
    }
    public static void trackConcatPaySuccess(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_pay_success",map);
        AnalyticsEvents.trackSelfAdClick("购买成功联系老师");
    }
    public static void trackConcatFab(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_fab",map);
        AnalyticsEvents.trackSelfAdClick("悬浮客服");
    }
    public static void trackConcatGetTool(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_gettool",map);
        AnalyticsEvents.trackSelfAdClick("训犬工具获取");
    }
    public static void trackConcatGift(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_gift",map);
        AnalyticsEvents.trackSelfAdClick("养宠礼包点击");
    }
    public static void trackConcatSearch(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_search",map);
        AnalyticsEvents.trackSelfAdClick("搜索下方广告点击");
    }
    public static void trackConcatShow(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_show",map);
        AnalyticsEvents.trackSelfAdClick("视频详情页联系导师弹出");
    }
    /**
     * The filter events carry only the user id and chain to nothing.
     */
    public static void trackFilterBack(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"filter_back",map);
    }
    public static void trackFilterClick(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"filter_click",map);
    }
    public static void trackConcatFirstSee(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_first_see",map);
        AnalyticsEvents.trackSelfAdClick("第一次看完视频弹窗");
    }
    /**
     * The before_ad, mission and action events below are standalone: they carry only the user id
     * and feed no shared event.
     */
    public static void trackBeforeAdLoad(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"before_ad_load_ad",map);
    }
    public static void trackMissionAd(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"mission_ad",map);
    }
    public static void trackMissionConcat(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"mission_concat",map);
    }
    public static void trackBeforeAdShare(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"before_ad_share",map);
    }
    /**
     * Sends its own event, then trackWannaBuy with a fixed source label. trackWannaBuy adds no
     * user id, so the account appears only on the first of the two events.
     */
    public static void trackWannaBuyAd(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"wanna_buy_ad",map);
        trackWannaBuy("首页横幅广告");
    }
    public static void trackWannaBuyAlert(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"wanna_buy_alert",map);
        trackWannaBuy("广告前弹窗");
    }
    public static void trackWannaBuyAuto(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"wanna_buy_auto",map);
        trackWannaBuy("自动跳转");
    }
    public static void trackWannaBuyDetailBtn(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"wanna_buy_detail_btn",map);
        trackWannaBuy("视频详情页按钮");
    }
    public static void trackWannaBuyPersonBtn(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"wanna_buy_person_btn",map);
        trackWannaBuy("个人中心界面");
    }
    public static void trackBeforeAdClose(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"before_ad_close",map);
    }
    /**
     * Unlike its neighbours, this reads the user id without a null check, so it needs a logged-in
     * user; with none, calling getUserId on null throws NullPointerException. The index is sent as
     * text through index+"", so 3 becomes "3".
     */
    public static void trackSurveySubmit(int index){
        Map<String,Object> map = new HashMap<>();
        map.put("index",index+"");
        map.put("userId",UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"survey_submit",map);
    }
    public static void trackActionTry(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"action_try",map);
    }
    /**
     * Follows the contact pattern, with a label for the post-purchase dialog.
     */
    public static void trackConcatAfterBuy(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"concat_after_buy",map);
        AnalyticsEvents.trackSelfAdClick("购买完成弹窗广告");
    }
    /**
     * Sends a caller-supplied "track" string beside the user id. trackWannaBuyTrack uses the same
     * two keys under a different event id.
     */
    public static void trackPaySuccess(String track){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        map.put("track",track);
        MobclickAgent.onEventObject(MyApplication.appContext,"track_pay_suc",map);
    }
    /**
     * Search terms are sent as typed under "word", with no user id.
     */
    public static void trackSearchWord(String word){
        Map<String,Object> map = new HashMap<>();
        map.put("word",word);
        MobclickAgent.onEventObject(MyApplication.appContext,"search_word",map);
    }
    /**
     * The tab name goes under "name", not under "type" as in trackBannerClick.
     */
    public static void trackVideoClick(String tabName){
        Map<String,Object> map = new HashMap<>();
        map.put("name",tabName);
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"video_clicked",map);
    }
    /**
     * Shared sink for purchase-intent entry points. Only the "from" label is sent, so a caller
     * that needs the user id must put it in its own event first, as the wanna-buy trackers above
     * do.
     */
    public static void trackWannaBuy(String from){
        Map<String,Object> map = new HashMap<>();
        map.put("from",from);
        MobclickAgent.onEventObject(MyApplication.appContext,"wanna_buy",map);
    }
    public static void trackWannaBuyTrack(String track){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        map.put("track",track);
        MobclickAgent.onEventObject(MyApplication.appContext,"track_wanna_buy",map);
    }
    public static void trackActionFree(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"action_free",map);
    }
    /**
     * Identifies the opened video detail page by its title, together with the user id.
     */
    public static void videoDetailShown(String title){
        Map<String,Object> map = new HashMap<>();
        map.put("title",title);
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"video_detail_shown",map);
    }
    /**
     * Standalone event carrying only the user id.
     */
    public static void rewardReplay(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",UserManager.getUser() == null ? "null" :UserManager.getUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext,"reward_replay",map);
    }
}
