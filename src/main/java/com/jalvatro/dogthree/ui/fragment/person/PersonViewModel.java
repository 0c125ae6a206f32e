/*
 * Wraps two VideoRepository calls for the profile screen, holding their subscriptions through
 * BaseViewModel.addDisposable. loadBuyCardInfo gives each call its own LiveData, set to the bean
 * or to null on error. requestSync fires a click record whose outcome is ignored.
 */
package com.jalvatro.dogthree.ui.fragment.person;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.ui.base.BaseViewModel;

import app.data.UserManager;
import app.data.VideoRepository;

public class PersonViewModel extends BaseViewModel {
    public PersonViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<BuyCardInfoBean> loadBuyCardInfo(String userId) {
        MutableLiveData<BuyCardInfoBean> data = new MutableLiveData<>();
        addDisposable(VideoRepository.getBuyCardInfo(userId)
                .subscribe(buyCardInfoBean -> {
                    //套餐数据
                    if (buyCardInfoBean != null) {
                        // setValue must run on the main thread, so getBuyCardInfo has to emit
                        // there.
                        data.setValue(buyCardInfoBean);
                    } else {
                        data.setValue(null);
                    }
                }, throwable -> data.setValue(null)));
        return data;
    }

    public void requestSync(String type) {
        // Without a saved user nothing is sent.
        if (UserManager.getUser() != null) {
            //同步点击
            addDisposable(VideoRepository.postRecord(UserManager.getUser().getUserId(), type, null)
                    .subscribe(sync -> {

                    }, throwable -> {

                    }));
        }
    }
}
