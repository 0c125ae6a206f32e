/*
 * Wraps VideoRepository calls for the search screen. Each method returns a new MutableLiveData
 * that gets the list on success or null on failure, and adds its subscription to the base class's
 * disposables. A shared page counter serves searches only: resetPage sets it to 0, and every
 * searchByKeyword call advances it before requesting.
 */
package com.jalvatro.dogthree.ui.activity.search;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.SearchRecBean;
import com.jalvatro.dogthree.ui.base.BaseViewModel;

import app.data.UserManager;
import app.data.VideoRepository;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchViewModel extends BaseViewModel {

    /**
     * Last page requested, where 0 means none yet. It is public, so callers can also change it
     * directly.
     */
    public int page = 0;

    public SearchViewModel( @NonNull Application application) {
        super(application);
    }

    public int getPage(){
        return page;
    }

    /**
     * Pre-increments page, so the first call after resetPage requests page 1, and the counter
     * moves even when the request then fails. setValue has to run on the main thread, so the
     * repository's stream must deliver there.
     */
    public MutableLiveData<List<HomeBean>> searchByKeyword(String keyword){
        MutableLiveData<List<HomeBean>> ldata = new MutableLiveData<>();
        Disposable disposable = VideoRepository.searchVideos(keyword,++page)
                .subscribe(searchListBean -> {
                    ldata.setValue(searchListBean.getList());
                }, throwable -> {
                    ldata.setValue(null);
                });
        addDisposable(disposable);
        return ldata;
    }

    public void resetPage(){
        page = 0;
    }

    /**
     * An empty or missing list is sent as null, the same as an error, so observers only need a
     * null check.
     */
    public MutableLiveData<List<SearchRecBean.ListBean>> loadRecommend(){
        MutableLiveData<List<SearchRecBean.ListBean>> ldata = new MutableLiveData<>();
        Disposable subscription = VideoRepository.getSearchRecommend()
                .subscribe(searchRecBean -> {
                    if(searchRecBean.getList() != null && searchRecBean.getList().size() > 0){
                        ldata.setValue(searchRecBean.getList());
                    }else{
                        ldata.setValue(null);
                    }
                }, throwable -> {
                    ldata.setValue(null);
                });
        addDisposable(subscription);
        return ldata;
    }

    /**
     * Skipped when no user is logged in. The response and any error are both ignored.
     */
    public void reportSearch(String keyword){
        if(UserManager.getUser() != null){
            Disposable disposable = VideoRepository.postRecord(UserManager.getUser().getUserId(),"search_content",keyword)
                    .subscribe(jsonElement -> {

                    }, throwable -> {

                    });
            addDisposable(disposable);
        }
    }
}
