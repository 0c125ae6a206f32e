/*
 * Opens other apps from this one: WeChat mini programs through MyApplication.wxApi, a QQ chat
 * through a URI, and the WeChat launcher after copying a tutor account id to the clipboard. The
 * mini-program launchers differ only in the target id and path they put on a WXLaunchMiniProgram
 * request, always for the release build. Each one discards any exception, so a failed launch is
 * silent. wechatCodeFor picks which account id is copied, using the type argument or, when it is
 * null, the current user's card.
 */
package app.helpers;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jalvatro.dogthree.MyApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import app.data.UserManager;
import app.util.ClipboardUtil;

public class SocialLauncher {


    /**
     * Both values are appended as-is, so they must already be URL-safe. For example, topicid 42
     * and toId 7 give /pages/index/index?fromshare=true&topicid=42&toId=7.
     */
    public static void launchMiniProgramTopic(String topicid,String toId) {
        WXLaunchMiniProgram.Req launchMiniProgramReq = null;
        try {
            launchMiniProgramReq = new WXLaunchMiniProgram.Req();
            launchMiniProgramReq.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            launchMiniProgramReq.path = "/pages/index/index?fromshare=true&topicid="+topicid+"&toId="+toId;
            // sendReq runs inside the try, so any exception, including one from a null wxApi, is
            // dropped with no feedback.
            MyApplication.wxApi.sendReq(launchMiniProgramReq);// 发送调起小程序请求
        } catch (Exception e) {

        }
    }

    /**
     * A null or blank path leaves the request path unset, so only the target program is named.
     */
    public static void launchMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req launchMiniProgramReq = null;
        try {
            launchMiniProgramReq = new WXLaunchMiniProgram.Req();
            launchMiniProgramReq.userName = userName; // 填小程序原始id
            launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开
            // 开发版，体验版和正式版
            if (path != null && !path.trim().equals(""))
                launchMiniProgramReq.path = path;
            MyApplication.wxApi.sendReq(launchMiniProgramReq);// 发送调起小程序请求
        } catch (Exception e) {

        }
    }


    /**
     * Same target as launchShopMiniProgramWithPath, but sent with no path.
     */
    public static void launchShopMiniProgram() {
        WXLaunchMiniProgram.Req launchMiniProgramReq = null;
        try {
            launchMiniProgramReq = new WXLaunchMiniProgram.Req();
            launchMiniProgramReq.userName = "YOUR_SHOP_MINI_PROGRAM_ID"; // 填小程序原始id
            launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

            MyApplication.wxApi.sendReq(launchMiniProgramReq);// 发送调起小程序请求
        } catch (Exception e) {

        }
    }


   //启动商城小程序
   public static void launchShopMiniProgramWithPath() {
       WXLaunchMiniProgram.Req launchMiniProgramReq = null;
       try {
           launchMiniProgramReq = new WXLaunchMiniProgram.Req();
           launchMiniProgramReq.userName = "YOUR_SHOP_MINI_PROGRAM_ID"; // 填小程序原始id
           launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
           // The inner page and its parameters are percent-encoded into the single weappSharePath
           // value, so their slashes, ? and & do not split the outer query.
           launchMiniProgramReq.path = "pages/common/blank-page/index?weappSharePath=pages%2Fhome%2Ffeature%2Findex%3Falias%3DYOUR_FEATURE_ALIAS%26kdt_id%3DYOUR_SHOP_ID";
           MyApplication.wxApi.sendReq(launchMiniProgramReq);// 发送调起小程序请求
       } catch (Exception e) {

       }
   }

    public static void launchMiniProgramIndex() {
        WXLaunchMiniProgram.Req launchMiniProgramReq = null;
        try {
            launchMiniProgramReq = new WXLaunchMiniProgram.Req();
            launchMiniProgramReq.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开
            launchMiniProgramReq.path="pages/index/index";
            MyApplication.wxApi.sendReq(launchMiniProgramReq);// 发送调起小程序请求
        } catch (Exception e) {

        }
    }

    public static void launchMiniProgramConcat() {
        WXLaunchMiniProgram.Req launchMiniProgramReq = null;
        try {
            launchMiniProgramReq = new WXLaunchMiniProgram.Req();
            launchMiniProgramReq.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开
            launchMiniProgramReq.path="pages/concat/concat";
            MyApplication.wxApi.sendReq(launchMiniProgramReq);// 发送调起小程序请求
        } catch (Exception e) {

        }
    }


    /**
     * Any failure to start the mqqwpa view intent, such as no app handling it, ends in the QQ
     * install toast.
     */
    public static void openQqChat(Context context){
        try{
            String url="mqqwpa://im/chat?chat_type=wpa&uin=123456789";//uin是发送过去的qq号码
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }catch (Exception e){
            Toast.makeText(context,"请检查是否安装QQ",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The clipboard copy and the toast happen before the launch attempt, so the id is copied even
     * when WeChat is missing. FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
     */
    public static void openWechatWithCopy(Context context,String type){

        ClipboardUtil.copyToClipboard(wechatCodeFor(type));
        Toast.makeText(context,"已将导师微信复制到剪切板",Toast.LENGTH_LONG).show();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(context,"您的手机没有安装微信",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * type "1" gives the member id, and any other non-null type gives the basic id. With a null
     * type: no user gives basic; a user with no card, or with buyid card1, gives basic; any other
     * buyid gives member. getBuyid must be non-null whenever a card exists, because equals is
     * called on it.
     */
    public static String wechatCodeFor(String type){
        if(type==null){
            return UserManager.getUser()==null?"wx_tutor_basic":
                    (UserManager.getUser().getCardBean()==null||UserManager.getUser().getCardBean().getBuyid().equals("card1")?"wx_tutor_basic":"wx_tutor_member");
        }

        return type.equals("1")?"wx_tutor_member":"wx_tutor_basic";
    }
}
