/*
 * Loads the recommended video list for the coupon screen. loadFilterList passes a user id, which
 * may be null, and a mode string to VideoRepository. It publishes the list, or null for an empty
 * result or an error, through a new LiveData on each call, and registers the subscription with
 * addDisposable.
 */
package com.jalvatro.dogthree.ui.activity.redpack;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogthree.data.bean.FilterListBean;
import com.jalvatro.dogthree.ui.base.BaseViewModel;

import app.data.VideoRepository;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class RedpackViewModel extends BaseViewModel {

    public RedpackViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The caller chooses mode: the coupon screen sends "0" on first load and "1" after a rewarded
     * ad. setValue requires the main thread, so results must be delivered there.
     */
    public MutableLiveData<List<FilterListBean.ListBean>> loadFilterList(String uid, String mod) {
        MutableLiveData<List<FilterListBean.ListBean>> list = new MutableLiveData<>();
        Disposable disposable = VideoRepository.getFilterList(uid, mod)
                .subscribe(filterList -> {
                    if (filterList != null && filterList.getList() != null
                            && filterList.getList().size() > 0) {
                        list.setValue(filterList.getList());
                    } else {
                        list.setValue(null);
                    }
                }, throwable -> list.setValue(null));
        addDisposable(disposable);
        return list;
    }

}
