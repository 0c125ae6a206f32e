/*
 * Tests the shop tab's WebView handling, push notification routing, WeChat share and mini-program
 * requests, tutor-code choice and share thumbnails under Robolectric. Native graphics mode is set
 * on the class so bitmaps are really drawn, JPEG-compressed and decoded in the thumbnail test.
 * Screens started in reply to these events are read off the application's started-activity queue
 * through PersonRedpackTest's helpers, with started() polling for starts that come late. The share
 * test swaps MyApplication.wxApi for a recording proxy, so requests are captured and never reach
 * WeChat.
 */
package com.jalvatro.dogthree;

import static com.jalvatro.dogthree.PersonRedpackTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.MainActivity;
import com.jalvatro.dogthree.ui.activity.push.UnlinePushActivity;
import com.jalvatro.dogthree.ui.activity.userinfo.LoginActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.fragment.shop.ShopFragment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.helpers.SocialLauncher;
import app.helpers.WxShareHelper;
import app.data.UserManager;

/** The shop tab, push, share and social; Umeng events run along. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopPushShareTest extends AppTestBase {

    static Intent started() {
        // Polls because some screens are started only after background work; each poll consumes
        // one intent.
        Intent[] i = new Intent[1];
        await(() -> (i[0] = PersonRedpackTest.next()) != null);
        return i[0];
    }

    /**
     * The URL the shop tab is expected to load first.
     */
    static String shop = "https://shop.example/v2/showcase/homepage?alias=demo";

    @Test
    public void shopWebViewKeepsWebUrlsAndHandsOthersToIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.am_tab_shop).performClick();
        WebView web = ((ShopFragment) main.getSupportFragmentManager().findFragmentByTag("tab2")).webView;
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        while (PersonRedpackTest.next() != null) ;
        for (String url : new String[]{shop, "HTTP://A.B", "ftp://f/x", "file:///sdcard/a.html", "about:blank",
                "javascript:void(0)", "data:text/html,x", "inline:x", "mailto:me:pw@host"}) {
            // None of these may be overridden, the upper-case "HTTP" form included, and none of
            // them starts an activity.
            assertFalse(url, client.shouldOverrideUrlLoading(web, url));
        }
        assertEquals(null, PersonRedpackTest.next());
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:123")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.dialer";
        dialer.activityInfo.name = "com.dialer.Dial";
        // The tel link is only handled because a dialer is registered for it here.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(tel, dialer);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"));
        assertEquals("tel:123", PersonRedpackTest.next().getDataString());
        // No handler is registered for this intent link; the test expects a market link for its
        // package.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://item#Intent;scheme=shopapp;package=com.shop.app;end"));
        assertEquals("market://details?id=com.shop.app", PersonRedpackTest.next().getDataString());

        // Three history entries give the WebView somewhere to go back to.
        for (int page = 1; page <= 3; page++) shadowOf(web).pushEntryToHistory(shop + "&page=" + page);
        // The WebView's key listener, as the device's key dispatch reaches it (Robolectric's WebView hands keys to no one).
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // The down event is consumed; together with the up event the pair must produce only one
        // goBack.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("one back press goes one page back", 1, shadowOf(web).getGoBackInvocations());
        // From here on, a start with no matching activity throws, so the download of an unhandled
        // link must not crash the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("shopapp://item/1.apk", "", "", "application/octet-stream", 1);
        assertFalse(main.isFinishing());
    }

    static String push(String key1) {
        // Builds a notification message whose extra "key1" carries the video id to open.
        return "{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"after_open\":\"go_activity\"},"
                + "\"extra\":{\"key1\":\"" + key1 + "\"}}";
    }

    static void assertOpens(Class<?> screen, String workId) {
        // Waits for the next start and checks its screen and its "workid" extra.
        Intent i = started();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(workId, i.getStringExtra("workid"));
    }

    @Test
    public void pushWithKey1OpensThatVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnlinePushActivity p = Robolectric.buildActivity(UnlinePushActivity.class).setup().get();
        p.onMessage(new Intent().putExtra("body", push("v203")));
        assertOpens(LoginActivity.class, null);
        assertTrue(p.isFinishing());
        login("u_push");
        UmengNotificationClickHandler h = (UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler();
        h.openActivity(app, new UMessage(new JSONObject(push("v203"))));
        assertOpens(VideoDetailActivity.class, "v203");
        p = Robolectric.buildActivity(UnlinePushActivity.class).setup().get();
        p.onMessage(new Intent().putExtra("body", push("v203")));
        assertOpens(VideoDetailActivity.class, "v203");
        p = Robolectric.buildActivity(UnlinePushActivity.class).setup().get();
        p.onMessage(new Intent().putExtra("body", push("nosuchvideo")));
        assertOpens(MainActivity.class, null);
        assertTrue(p.isFinishing());
    }

    @Test
    public void shareAndMiniProgramRequestsReachTheWechatApi() {
        List<BaseReq> sent = new ArrayList<>();
        // The proxy records every sendReq request and answers true to boolean methods and null to
        // all others.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        WxShareHelper.shareWebpageToWx(SendMessageToWX.Req.WXSceneTimeline);
        SendMessageToWX.Req share = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
        assertTrue(share.transaction.startsWith("webpage"));
        assertTrue(((WXWebpageObject) share.message.mediaObject).webpageUrl.startsWith("https://shop.example/"));
        // The shared page must carry thumbnail bytes.
        assertTrue(share.message.thumbData.length > 0);
        // Sharing an image from a missing file returns false.
        assertFalse(WxShareHelper.shareImageFromFile(RuntimeEnvironment.getApplication(), MyApplication.WX_APP_ID, "/no/such.png", 0));
        SocialLauncher.launchMiniProgram("gh_shop", "pages/a/index");
        // The mini-program request is the second recorded request, after the share.
        WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) sent.get(1);
        assertEquals("gh_shop", mini.userName);
        assertEquals("pages/a/index", mini.path);
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, mini.miniprogramType);
    }

    @Test
    public void wechatCodeForPicksTheTutorByTypeOrCard() {
        assertEquals("wx_tutor_basic", SocialLauncher.wechatCodeFor(null));
        User u = login("u_code");
        assertEquals("wx_tutor_basic", SocialLauncher.wechatCodeFor(null));
        String[][] cases = {{"card1", "wx_tutor_basic"}, {"card2", "wx_tutor_member"}, {"h5_vip", "wx_tutor_member"}};
        for (String[] c : cases) {
            BuyCardInfoBean.BuyinfoBean card = new BuyCardInfoBean.BuyinfoBean();
            card.setBuyid(c[0]);
            u.setCardBean(card);
            UserManager.saveUser(u);
            // The card id is the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], SocialLauncher.wechatCodeFor(null));
        }
        // The user still holds h5_vip here, so an explicit "0" giving the basic code shows the
        // argument takes precedence over the card.
        assertEquals("wx_tutor_member", SocialLauncher.wechatCodeFor("1"));
        assertEquals("wx_tutor_basic", SocialLauncher.wechatCodeFor("0"));
    }

    static Bitmap thumbOf(int w, int h) {
        // Paints a blue bitmap with a red square in its top-left corner, its side min(w, h), e.g.
        // 100 for 100×300; the square is then compressed and decoded back.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, Math.min(w, h), Math.min(w, h), red);
        byte[] jpeg = WxShareHelper.compressThumbnail(b);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void thumbnailIsTheTopLeftSquare() {
        // Both a tall and a wide source must crop to the 100×100 red square; the thresholds leave
        // room for JPEG color loss at the corner pixels.
        for (Bitmap t : new Bitmap[]{thumbOf(100, 300), thumbOf(300, 100)}) {
            assertEquals(100, t.getWidth());
            assertEquals(100, t.getHeight());
            for (int[] p : new int[][]{{5, 5}, {95, 95}, {5, 95}, {95, 5}}) {
                int c = t.getPixel(p[0], p[1]);
                assertTrue(Color.red(c) > 200 && Color.blue(c) < 60);
            }
        }
    }
}
