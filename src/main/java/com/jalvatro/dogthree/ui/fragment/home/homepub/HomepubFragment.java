/*
 * Shows one category of videos as a paged two-column grid, with the category chosen by the type
 * argument. loadData shows the loading state, reads pageType, sets up the grid and the view model,
 * and observeData then fetches the first page. On success it builds the adapter and shows the buy
 * button; on failure it shows an error view that retries. bindListeners connects load-more,
 * pull-to-refresh, item clicks and the buy button, and all of them go through the view model's
 * per-type page counter.
 */
package com.jalvatro.dogthree.ui.fragment.home.homepub;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.HomepubListBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.ad.AdActivity;
import com.jalvatro.dogthree.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.adapter.HomepubFragmentAdapter;
import com.jalvatro.dogthree.ui.base.BaseLazyLoadFragment;
import com.jalvatro.dogthree.ui.fragment.login.LoginFragment;

import app.data.UserManager;
import app.cache.RxBus;
import app.helpers.AnalyticsEvents;
import app.utils.DensityUtils;
import app.utils.TrackInfo;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.decoration.GridSpaceItemDecoration;

public class HomepubFragment extends BaseLazyLoadFragment {


    /**
     * Bundle key that newInstance writes and loadData reads back, defaulting to 0.
     */
    public static final String TYPE_KEY = "type";

    public ProgressBar loadingView;
    public TextView errorView;
    public View buyView;
    public ByRecyclerView recyclerView;
    public HomepubViewModel viewModel;

    /**
     * Category index passed to every view model call, where 0 is the recommendation feed and 1 to
     * 4 are service lists.
     */
    public int pageType;

    /**
     * Keeps the type in the fragment arguments, so it survives when Android recreates the
     * fragment.
     */
    public static HomepubFragment newInstance(int type) {
        HomepubFragment fragment = new HomepubFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays unset until the first successful load in observeData creates it.
     */
    public HomepubFragmentAdapter adapter;


    @Override
    public void loadData() {
        // 显示加载中
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        buyView.setVisibility(View.GONE);

        if (getArguments() != null) {
            // If no arguments are present, pageType keeps its current value, which starts at 0.
            pageType = getArguments().getInt(TYPE_KEY, 0);
        }
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);
        //数据
        viewModel = new ViewModelProvider(this).get(HomepubViewModel.class);
        observeData();

    }


    @Override
    public View initView() {

        View view = inflateView(R.layout.fragment_homepub);
        recyclerView = view.findViewById(R.id.fhp_rv);
        buyView = view.findViewById(R.id.fhp_buy);
        errorView = view.findViewById(R.id.fhp_load_error);
        loadingView = view.findViewById(R.id.fhp_loading);
        return view;
    }


    @Override
    public void bindListeners() {

        // 加载更多
        recyclerView.setLoadMoreEnabled(true);
        // Each loadList call advances the counter for pageType, so repeated scrolls request pages
        // 2, 3 and so on after the first load.
        recyclerView.setOnLoadMoreListener(() -> {
            //请求数据
            viewModel.loadList(pageType).observe(getViewLifecycleOwner(), bean -> {
                // A null result covers both an empty page and a failed request, and either one
                // ends load-more for good.
                if (bean == null || bean.getDatas().size() <= 0) {
                    //数据没了
                    recyclerView.loadMoreEnd();
                } else {
                    //更新数据
                    adapter.addData(bean.getDatas());
                    recyclerView.loadMoreComplete();
                }

            });
        });

        // 下拉刷新
        recyclerView.setOnRefreshListener(() -> {
            Log.e(className, " :触发下拉" );
            // Resetting to 0 first makes loadList request page 1 again, which brings back the
            // section headers, and setNewData then replaces all rows.
            viewModel.resetPageCount(pageType);
            viewModel.loadList(pageType).observe(getViewLifecycleOwner(), bean -> {
                // On a null result the rows already shown stay as they are.
                if (bean != null) {
                    adapter.setNewData(bean.getDatas());
                }

            });

        }, 300);

        // item点击事件
        recyclerView.setOnItemClickListener((view, pos) -> {
            //原始数据
            HomepubListBean.HomepubBean bean = adapter.getItemData(pos);

            // Both video rows and header rows carry a HomeBean, so the cast holds for every row
            // the view model builds.
            HomeBean obj = (HomeBean) bean.getObj();

            // Only video rows (type 0) react to a click; header rows do nothing.
            if (bean.getType() == 0) {

                // 如果id是自主广告
                if (obj.getWorkId().equals("self_ad")) {
                    // 自主广告activity
                    AdActivity.start(activity,1);
                } else {
                    // 保存当前视频数据
                    UserManager.saveCurrentVideo(obj);
                    // The video is saved before the login check, so it is stored even when the
                    // login sheet appears instead.
                    openVideoDetail(obj.getWorkId());
                }


            } else {
                bean.getType();
            }

        });

        // 监听总线事件 0
        addDisposable(RxBus.getInstance().observeWithCode(0, Boolean.class).subscribe(b -> {

            if (b) {

                UserManager.getUser();
            }
        }, e -> {
        }));

        buyView.setOnClickListener(v -> {

            // A user who is not logged in gets the login sheet, and neither the purchase screen
            // nor the tracking calls run.
            if (UserManager.getUser() == null) {
                LoginFragment.newInstance().showSheet(activity);
                return;
            }
            // 去充值页面
            BuyCardActivity.start(activity, pageType);
            // 打点
            AnalyticsEvents.trackWannaBuyAd();
            TrackInfo.buyFrom = "wanna_buy_ad";
            viewModel.recordWorkAction("wanna_buy_ad");
        });

    }

    /**
     * Each call observes a new LiveData for the page the counter reaches next; the error retry
     * resets the counter and calls this method again.
     */
    private void observeData() {


        //请求数据
        viewModel.loadList(pageType).observe(getViewLifecycleOwner(), bean -> {

            // 首次加载数据成功

            if (bean != null) {
                //将原先的隐藏
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                buyView.setVisibility(View.VISIBLE);

                // Each successful call replaces the adapter, including after a retry.
                adapter = new HomepubFragmentAdapter(activity, bean.getDatas());
                recyclerView.setAdapter(adapter);

                //decoration
                GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(DensityUtils.dp2px(activity
                        , 12), true).setNoShowSpace(1, 1);
                // The spacing is 12dp converted to pixels, and a decoration is added on every
                // successful load.
                recyclerView.addItemDecoration(decoration);

            } else {

                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.GONE);
                // 点击读取失败后 重新加载一次
                errorView.setOnClickListener((v) -> {
                    //显示加载
                    loadingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    buyView.setVisibility(View.GONE);
                    //重置页码
                    viewModel.resetPageCount(pageType);
                    //重新拉起observeData
                    new Handler(activity.getMainLooper()).postDelayed((
                            () -> {
                                observeData();
                            }), 1000);
                });

            }
        });
    }

    /**
     * Opens the detail screen with the current user's id, or shows the login sheet when no user is
     * stored.
     */
    private void openVideoDetail(String workId) {
        User user = UserManager.getUser();
        if (user == null) {
            LoginFragment.newInstance().showSheet(activity);
        } else {
            VideoDetailActivity.start(activity, user.getUserId(), workId);
        }
    }

}
