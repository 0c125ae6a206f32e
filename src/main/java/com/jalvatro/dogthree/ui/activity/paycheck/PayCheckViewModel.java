/*
 * Supplies data to the payment-result screen through VideoRepository. loadFilterList turns a list
 * request into LiveData that holds the items or null. postRecord sends a tracking event for the
 * logged-in user and ignores the outcome. Both subscriptions are handed to addDisposable.
 */
package com.jalvatro.dogthree.ui.activity.paycheck;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogthree.data.bean.FilterListBean;
import com.jalvatro.dogthree.ui.base.BaseViewModel;

import app.data.UserManager;
import app.data.VideoRepository;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class PayCheckViewModel extends BaseViewModel {

    public PayCheckViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call creates a new LiveData and a new subscription. setValue only works on the main
     * thread, so results must arrive there. A null list, an empty list and an error all become
     * null, so observers cannot tell them apart.
     */
    public MutableLiveData<List<FilterListBean.ListBean>> loadFilterList(String uid) {
        MutableLiveData<List<FilterListBean.ListBean>> list = new MutableLiveData<>();
        Disposable disposable = VideoRepository.getFilterList(uid)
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

    /**
     * Returns without any request when logged out. Both success and error are ignored, so a failed
     * record is dropped without notice.
     */
    public void postRecord(String event, String content) {
        if (UserManager.getUser() == null) {
            return;
        }
        Disposable disposable = VideoRepository.postRecord(UserManager.getUser().getUserId(), event, content)
                .subscribe(jsonElement -> {

                }, throwable -> {

                });
        addDisposable(disposable);
    }

}
