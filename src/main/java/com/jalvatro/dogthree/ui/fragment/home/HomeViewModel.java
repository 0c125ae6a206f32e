/*
 * Each loadBanner call subscribes to VideoRepository.fetchBanner and returns a new LiveData that
 * later receives the result. A failed request and a null result both set null, so observers must
 * handle null. The subscription is registered with BaseViewModel, which disposes it when the
 * ViewModel is cleared.
 */
package com.jalvatro.dogthree.ui.fragment.home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogthree.data.bean.BannerBean;
import com.jalvatro.dogthree.ui.base.BaseViewModel;

import app.data.VideoRepository;

import io.reactivex.disposables.Disposable;

public class HomeViewModel extends BaseViewModel {

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<BannerBean> loadBanner() {
        MutableLiveData<BannerBean> liveData = new MutableLiveData<>();
        Disposable disposable = VideoRepository.fetchBanner().subscribe(bannerBean -> {
            if (bannerBean != null) {
                liveData.setValue(bannerBean);
            } else {
                liveData.setValue(null);
            }
        }, throwable -> {
            liveData.setValue(null);
        });
        this.addDisposable(disposable);
        return liveData;
    }
}
