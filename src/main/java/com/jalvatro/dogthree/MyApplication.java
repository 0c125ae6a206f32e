/*
 * Sets up process-wide services when the app process starts. attachBaseContext loads multidex;
 * onCreate then runs, in order, the LitePal database, the WeChat and QQ APIs, Umeng analytics and
 * remote config, a push click handler, and two ad SDKs. Results are kept in public static fields
 * (appContext, wxApi, tencent, channel) that any class can read without a Context. initQqSdk reads
 * appContext, so onCreate must assign it before that call. All of this runs on the main thread
 * before any activity is created.
 */
package com.jalvatro.dogthree;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

import app.helpers.PushHelper;

public class MyApplication extends Application {

    /**
     * Created once by initWeChatSdk and registered again on each refresh broadcast; null until
     * onCreate has run.
     */
    public static IWXAPI wxApi;
    /**
     * Set by initQqSdk; null if read before onCreate.
     */
    public static Tencent tencent;
    public static final String TAG = "MyApplication";
    /**
     * Holds the Application itself, which lives as long as the process, so keeping it static does
     * not hold on to an Activity.
     */
    public static Context appContext;

    public static final String  WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Filled from the UMENG_CHANNEL manifest meta-data in initUmeng; stays null when the meta-data
     * is absent or the lookup throws.
     */
    public static String channel;
    public static boolean enabled = true;
    public static final String SDK_APP_ID_I = "YOUR_SDK_APP_ID";
    public static final String TOUTIAO_APP_ID = "YOUR_TOUTIAO_APP_ID";
    public static final String MOBILE_SDK_KEY = "YOUR_MOBILE_SDK_KEY";
    public static final String PLATFORM_CODE = "yy";
    public static String loginState = "none";
    public static String tokenState = "none";


    /**
     * MultiDex.install runs here, after super.attachBaseContext and before onCreate, so classes in
     * secondary dex files can load before any SDK setup touches them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Order matters: appContext is set before initQqSdk reads it, and LitePal is initialized
     * before the later steps.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        //初始化LitePal数据库
        LitePal.initialize(this);
        initWeChatSdk();
        initQqSdk();
        initUmeng();
        PushHelper.registerClickHandler();
        initTouTiaoAds();
        initGdtAds();
    }

    /**
     * Builds one TTAdConfig and passes it to TTAdSdk.init with the Application context. Only Wi-Fi
     * and 3G are given as direct-download network types.
     */
    private void initTouTiaoAds() {
        // TTAdConfig配置项用于穿山甲SDK初始化
        TTAdConfig config = new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(false) // 使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName("APP媒体")
                .titleBarTheme(1) // 落地页主题
                .allowShowNotify(true) // 是否允许sdk展示通知栏提示,若设置false则会导致通知栏不显示下载进度
                .allowShowPageWhenScreenLock(true) // 是否在锁屏场景支持展示广告落地页
                .debug(false) // 测试阶段打开，可以通过日志排查问题
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) // 允许直接下载的网络状态集合
                .supportMultiProcess(false) // 是否支持多进程
                .build();

        // TTAdSdk.init初始化sdk
        TTAdSdk.init(this, config);

    }

    /**
     * Initializes the GDTADManager singleton with the Application and a fixed app id; it is the
     * last step of onCreate.
     */
    private void initGdtAds() {
        GDTADManager.getInstance().initWith(this, "YOUR_GDT_APP_ID");
    }

    /**
     * Turns on automatic remote-config updates, then reads UMENG_CHANNEL and UMENG_APPKEY from the
     * manifest meta-data and passes them to UMConfigure.init for a phone device type. The whole
     * body is one try block, so a NameNotFoundException or any SDK exception is printed and
     * swallowed, and startup continues without analytics.
     */
    private void initUmeng() {
        try {
            UMRemoteConfig remoteConfig = UMRemoteConfig.getInstance();
            RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                    .setAutoUpdateModeEnabled(true)
                    .build();
            remoteConfig.setConfigSettings(configSettings);
            //获取application包下  能获取到的信息的类
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Without a metaData bundle nothing is initialized and channel keeps its earlier
            // value. Bundle.getString returns null for a missing key, so a manifest lacking either
            // entry passes null to UMConfigure.init.
            if (null != appInfo && null != appInfo.metaData) {
                String umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");//获取多渠道的数据
                String umengAppKey = appInfo.metaData.getString("UMENG_APPKEY");//获取appkey
                Log.e(TAG, " UMENG_CHANNEL:" + umengChannel);
                Log.e(TAG, " UMENG_APPKEY:" + umengAppKey);
                channel = umengChannel;
                // 初始化UM sdk
                UMConfigure.init(this, umengAppKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);

                // 按照页面统计（MobclickAgent.PageMode.AUTO）
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Depends on appContext having been set by onCreate; called earlier, it would pass null to
     * Tencent.createInstance.
     */
    private void initQqSdk() {
        tencent = Tencent.createInstance(QQ_APP_ID, appContext);
    }

    /**
     * Registers the app id right away and also on each ACTION_REFRESH_WXAPP broadcast, so
     * registration is renewed whenever that broadcast arrives. The receiver is registered on the
     * Application context, so it stays active for the life of the process.
     */
    private void initWeChatSdk() {
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        //将该app注册到微信
        wxApi.registerApp(WX_APP_ID);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp(WX_APP_ID);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }
}
