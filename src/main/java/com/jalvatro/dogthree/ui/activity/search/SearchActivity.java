/*
 * Runs a video search screen in which a SearchPage hosts two inflated panels: a recommendation
 * panel filled once from the view model, and a result list filled for each keyword. Submitting a
 * keyword resets the view model's page counter, requests the first page and attaches a fresh
 * adapter. Later pages come through the list's load-more callback, which calls the same view model
 * method so the counter moves on. A tap on any recommended or found item goes through openVideo,
 * which checks login before opening the detail screen. The contact image is shown only while the
 * result panel is hidden.
 */
package com.jalvatro.dogthree.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.SearchRecBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.ui.fragment.login.LoginFragment;
import com.jalvatro.dogthree.view.search.views.SearchPage;

import app.data.UserManager;
import app.helpers.AnalyticsEvents;
import app.helpers.SocialLauncher;
import app.ui.search.SearchHomeAdapter;
import app.ui.search.SearchVideoAdapter;
import app.utils.DensityUtils;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class SearchActivity extends BaseActivity {
    public SearchPage searchPage;
    public ImageView concatImage;
    /**
     * resultList and emptyView belong to the result panel inflated in setupResult, so they stay
     * null until initData has run.
     */
    public ByRecyclerView resultList;
    public View emptyView;
    public SearchViewModel viewModel;

    public static void start(Context context){
        context.startActivity(new Intent(context,SearchActivity.class));
    }

    /**
     * Reads searchPage and concatImage, so initView must have assigned them first. Only an exactly
     * empty keyword is ignored; text made only of spaces still starts a search.
     */
    @Override
    public void initListener() {
        searchPage.setOnClickSearch(keyword -> {
            if(!keyword.equals("")){
                search(keyword);
            }
        });
        searchPage.setOnClickBack(this::finish);
        searchPage.setOnResultViewVisibleChanged(isVisible->{
            if(isVisible){
                concatImage.setVisibility(View.GONE);
            }else{
                concatImage.setVisibility(View.VISIBLE);
            }
        });
        // Each tap opens the shop mini program and records an analytics event.
        concatImage.setOnClickListener(v -> {
            SocialLauncher.launchShopMiniProgramWithPath();
            AnalyticsEvents.trackConcatSearch();
        });
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_search);
        searchPage = view.findViewById(R.id.as_searchview);
        concatImage = view.findViewById(R.id.as_concat_img);
        return view;
    }

    @Override
    public void initData() {
        // The view model must exist before the two setup calls, because setupRecommend asks it for
        // data at once.
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        setupRecommend();
        setupResult();
    }

    /**
     * The layout holds three fixed title and list slots, and titleIds and rvIds are read in
     * parallel, so slot i shows datas.get(i). With five categories the loop fills slots 0 to 2 and
     * returns at i = 3, dropping the rest. A null value, sent when the list is empty or the load
     * fails, leaves every slot untouched.
     */
    private void setupRecommend(){
        View recommendView = View.inflate(this,R.layout.layout_search_recommend,null);
        int[] titleIds = {R.id.lsre_title1,R.id.lsre_title2,R.id.lsre_title3};
        searchPage.setRecommendView(recommendView);
        LiveData<List<SearchRecBean.ListBean>> recData = viewModel.loadRecommend();
        int[] rvIds = {R.id.lsre_rv1,R.id.lsre_rv2,R.id.lsre_rv3};
        recData.observe(this, datas -> {
            if(datas != null){
                for(int i = 0; i < datas.size(); i++){
                    if(i >= 3){
                        return;
                    }
                    TextView title = recommendView.findViewById(titleIds[i]);
                    ByRecyclerView rv = recommendView.findViewById(rvIds[i]);
                    // Only slots that receive a category are made visible.
                    title.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    title.setText(datas.get(i).getTitle());
                    rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
                    SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(this,LinearLayoutManager.HORIZONTAL)
                            .setNoShowDivider(0,0)
                            .setParam(R.color.tt_transparent, DensityUtils.dp2px(this,12),0,0);
                    rv.addHeaderView(new View(this));
                    rv.addItemDecoration(spacesItemDecoration);
                    SearchVideoAdapter adapter = new SearchVideoAdapter(this,R.layout.item_recommend,datas.get(i).getVideos());
                    rv.setAdapter(adapter);
                    // Each slot has its own adapter, so a tap is resolved against that slot's
                    // video list.
                    rv.setOnItemClickListener((view1, position) -> {
                        SearchRecBean.ListBean.VideosBean videosBean = adapter.getItemData(position);
                        openVideo(videosBean.getWorkId());
                    });
                }
            }
        });
    }

    /**
     * Builds the result panel once. The adapter and the click and load-more listeners are attached
     * separately for each search in search().
     */
    private void setupResult(){
        View v = View.inflate(this,R.layout.layout_search_reasult,null);
        resultList = v.findViewById(R.id.lsr_rv);
        emptyView = v.findViewById(R.id.lsr_ifnull);
        searchPage.setResultView(v);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(this,LinearLayoutManager.VERTICAL)
                .setNoShowDivider(0,1)
                .setParam(R.color.line_color, 1,12,12);
        resultList.addItemDecoration(spacesItemDecoration);
    }

    /**
     * resetPage must run before searchByKeyword, which increments the page before requesting.
     * After a reset the first request is page 1, and each load-more then asks for 2, 3 and so on.
     * A null value from a failed request changes nothing on screen. An empty list shows emptyView
     * and returns before any adapter is set. Analytics and the server record are sent as soon as
     * the request starts, not when it answers, and for every keyword whatever its result.
     */
    private void search(String keyword){
        viewModel.resetPage();
        LiveData<List<HomeBean>> ldata = viewModel.searchByKeyword(keyword);
        ldata.observe(this, datas -> {
            if(datas != null){
                Log.e(className, " 搜索结果长度:" + datas.size());
                if(datas.size() == 0){
                    //搜索结果为空
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }else{
                    emptyView.setVisibility(View.GONE);
                }

                SearchHomeAdapter adapter = new SearchHomeAdapter(this, R.layout.item_search,datas);
                resultList.setAdapter(adapter);
                resultList.setOnItemClickListener((view, position) -> {
                    HomeBean homeBean = adapter.getItemData(position);
                    openVideo(homeBean.getWorkId());
                });
                // Load-more is on only when the first page has more than 7 items; a shorter
                // first page is taken as the whole result. Each load-more call requests the next
                // page, because searchByKeyword increments page on every call.
                if(datas.size() > 7){
                    resultList.setOnLoadMoreListener(()->{
                        LiveData<List<HomeBean>> midData = viewModel.searchByKeyword(keyword);
                        // A non-empty page is appended and loading is marked complete. Null from a
                        // failure, or an empty page, marks loading as ended instead.
                        midData.observe(this,loadData->{
                            if(loadData != null && loadData.size() > 0){
                                adapter.addData(loadData);
                                resultList.loadMoreComplete();
                            }else{
                                resultList.loadMoreEnd();
                            }
                        });
                    });
                } else {
                    resultList.setLoadMoreEnabled(false);
                }
            }
        });
        AnalyticsEvents.trackSearchWord(keyword);
        viewModel.reportSearch(keyword);
    }

    /**
     * Login is checked on every tap, not when the list was built. A logged-in user's id and the
     * item's workId are passed to VideoDetailActivity.
     */
    private void openVideo(String workId){
        User user = UserManager.getUser();
        if(user == null){
            //还没有登录
            LoginFragment.newInstance().showSheet(this);
        }else{
            VideoDetailActivity.start(this,user.getUserId(),workId);
        }
    }
}
