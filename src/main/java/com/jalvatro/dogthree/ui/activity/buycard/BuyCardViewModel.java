/*
 * Loads a user's purchase card info and exposes it as LiveData. Every call returns a fresh
 * MutableLiveData that later receives either the bean or null. Null covers both an empty result
 * and an error, so observers must treat null as failure. The subscription is tracked through the
 * base view model's addDisposable.
 */
package com.jalvatro.dogthree.ui.activity.buycard;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.ui.base.BaseViewModel;

import app.data.VideoRepository;

public class BuyCardViewModel extends BaseViewModel {
    public BuyCardViewModel(@NonNull Application application) {
        super(application);
    }
    public MutableLiveData<BuyCardInfoBean> loadCardInfo(String uid){
        MutableLiveData<BuyCardInfoBean> data = new MutableLiveData<>();
        addDisposable( VideoRepository.getBuyCardInfo(uid).subscribe(buyCardInfoBean -> {
            if (null!=buyCardInfoBean){
                data.setValue(buyCardInfoBean);
            }else {
                data.setValue(null);
            }
        },throwable -> {
            data.setValue(null);
        }));
        return data;
    }
}
