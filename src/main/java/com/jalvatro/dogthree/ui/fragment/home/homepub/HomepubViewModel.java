/*
 * Builds pages of list rows for five categories and keeps a page counter for each type. loadList
 * advances that counter and returns a new LiveData that the request fills later. Type 0 reads the
 * recommendation feed, adding an interest section and headers on page 1 and a self_ad row at the
 * end. Other types map to a service name and fetch two labelled lists. Rows use type 2 for headers
 * and type 0 for videos, and null means the result was empty or the request failed; resetPageCount
 * makes the next load page 1 again. The class can also load native express ads and post user
 * actions.
 */
package com.jalvatro.dogthree.ui.fragment.home.homepub;

import android.app.Application;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.HomepubListBean;
import com.jalvatro.dogthree.ui.base.BaseViewModel;

import app.data.UserManager;
import app.data.VideoRepository;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 0 首页推荐 1 不良行为 2 行为管理 3 才艺训练 其他 养宠指南
public class HomepubViewModel extends BaseViewModel {

    /**
     * Counts ads in the current batch that rendered successfully; loadNativeAds resets it to 0.
     */
    public int adRenderCount;
    /**
     * Holds the last requested page for each type, with 0 meaning nothing has been requested yet.
     */
    public HashMap<Integer, Integer> pageCounters;

    public HomepubViewModel(@NonNull Application application) {
        super(application);
        // 各类型的页码
        this.pageCounters = new HashMap<>();
        // Only keys 0 to 4 exist, so loadList and getPageCount need a type in that range, or
        // unboxing the null value throws.
        this.pageCounters.put(0, 0);
        this.pageCounters.put(1, 0);
        this.pageCounters.put(2, 0);
        this.pageCounters.put(3, 0);
        this.pageCounters.put(4, 0);

    }

    /**
     * Example: after a reset the counter is 0, so this call works with page 1 and stores 1; the
     * next call uses page 2.
     */
    public MutableLiveData<HomepubListBean> loadList(int type) {
        MutableLiveData<HomepubListBean> liveData = new MutableLiveData<>();
        // 请求页码+1
        Integer currentPage = pageCounters.get(type);
        // The counter moves forward before the request runs, so a failed page still counts as
        // requested.
        pageCounters.put(type, (currentPage + 1));

        final List<HomepubListBean.HomepubBean> list = new ArrayList<>();

        // 请求数据
        if (type == 0) {
            // 首页刷新
            addDisposable(VideoRepository.getRecommendList(UserManager.getUser() == null ? "none" : UserManager.getUser().getUserId(), "none").subscribe(recListBean -> {
                //兴趣
                List<HomeBean> interest = recListBean.getInterest();

                // An empty data list gives null even when the interest list has items.
                if (recListBean.getDatas() == null || recListBean.getDatas().size() == 0) {
                    liveData.setValue(null);
                    return;
                } else {
                    //页码为1时先加入兴趣推荐
                    if (interest != null & currentPage + 1 == 1 && interest.size() > 0) {
                        list.add(new HomepubListBean.HomepubBean(2, new HomeBean("兴趣推荐")));
                        for (int i = 0; i < interest.size(); i++) {
                            list.add(new HomepubListBean.HomepubBean(0, interest.get(i)));
                        }
                    }

                    // 兴趣加完之后 开始加入DATAS
                    if (currentPage + 1 == 1) {
                        list.add(new HomepubListBean.HomepubBean(2, new HomeBean("热门视频")));
                    }
                    for (int i = 0; i < recListBean.getDatas().size(); i++) {
                        list.add(new HomepubListBean.HomepubBean(0, recListBean.getDatas().get(i)));
                    }

                    // 末尾加一条自主广告
                    HomeBean adBean = new HomeBean();
                    adBean.setWorkId("self_ad");
                    list.add(new HomepubListBean.HomepubBean(0, adBean));

                    //接下来返回
                    liveData.setValue(new HomepubListBean(list, 0));

                }


            }, e -> {
                // A request error reports null, the same as an empty page.
                liveData.setValue(null);
            }));

        } else {

            // 其他刷新
            String serviceName = "";
            // Type 4 and any other value share the last label.
            switch (type) {
                case 1:
                    serviceName = "不良行为";
                    break;
                case 2:
                    serviceName = "行为管理";
                    break;
                case 3:
                    serviceName = "才艺训练";
                    break;
                case 4:
                default:
                    serviceName = "养宠指南";
                    break;
            }

            // Unlike type 0, this request passes the page number, counter plus 1.
            addDisposable(VideoRepository.getServiceList(serviceName, currentPage + 1).subscribe(channelListBean -> {
                // An empty first list gives null even if the second list has items.
                if (channelListBean.getList1() == null || channelListBean.getList1().getList().size() == 0) {
                    liveData.setValue(null);
                    return;
                } else {
                    // 拿到这两个数据
                    List<HomeBean> list1;
                    List<HomeBean> list2;
                    // 对于其他刷新的情况
                    {
                        list1 = channelListBean.getList1().getList();
                        list2 = channelListBean.getList2().getList();

                        // 加载1
                        list.add(new HomepubListBean.HomepubBean(2, new HomeBean(channelListBean.getList1().getLabel())));
                        // 加载list1
                        for (int i = 0; i < list1.size(); i++) {
                            list.add(new HomepubListBean.HomepubBean(0, list1.get(i)));
                        }
                        // The second section and its header are added only when that list has
                        // items.
                        if (list2.size() > 0) {
                            // 加载2
                            list.add(new HomepubListBean.HomepubBean(2, new HomeBean(channelListBean.getList2().getLabel())));
                            // 加载list2
                            for (int i = 0; i < list2.size(); i++) {
                                list.add(new HomepubListBean.HomepubBean(0, list2.get(i)));
                            }
                        }
                        // 接下来返回
                        liveData.setValue(new HomepubListBean(list, 0));
                    }

                }

            }, e -> {
                liveData.setValue(null);
            }));

        }

        return liveData;
    }


    /**
     * Returns the last requested page for the type.
     */
    public int getPageCount(int type) {
        return pageCounters.get(type);
    }

    /**
     * Sets the counter to 0 so the next loadList requests page 1.
     */
    public void resetPageCount(int type) {
        pageCounters.put(type, 0);
    }

    //广告
    private void loadNativeAds(ObservableEmitter<List<TTNativeExpressAd>> emitter) {

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(MyApplication.appContext);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(MyApplication.appContext);
        //创建信息流广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId("945041524")
                .setSupportDeepLink(true)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代表宽度,高度自适应
                .setExpressViewAcceptedSize(360, 0)
                .setAdCount(2)
                .build();
        // Reset before each batch, so the count covers only the ads in this request.
        adRenderCount = 0;
        //创建信息流广告的Listener,在Listener里对广告进行操作
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(className, "广告加载失败" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && !ads.isEmpty()) {
                    //在获取到广告回调后开始渲染，并在接口回调中处理渲染成功或失败的逻辑
                    for (TTNativeExpressAd ad : ads) {
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.e(className, "广告被点击");
                            }

                            @Override
                            public void onAdShow(View view, int type) {

                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                Log.e(className, " :渲染失败");
                                // A single render failure ends the emitter with an error.
                                emitter.onError(new Throwable());
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {

                                Log.e(className, "渲染成功-" + width + "-" + height);
                                adRenderCount++;


                                // 全部渲染完成后再发送
                                if (adRenderCount < ads.size()) {
                                    return;
                                }
                                emitter.onNext(ads);
                            }
                        });
                        // Rendering reports back through the listener set just above.
                        ad.render();
                    }
                }
            }
        });

    }


    /**
     * Posts the action only when a user is logged in; the response and any error are both ignored.
     */
    public void recordWorkAction(String type) {

        // 记录真实请求数据
        if (UserManager.getUser() != null) {
            addDisposable(
                    VideoRepository.postRecord(
                            UserManager.getUser().getUserId(), type, null
                    ).subscribe(ele -> {
                    }, e -> {

                    }));
        }
    }
}
