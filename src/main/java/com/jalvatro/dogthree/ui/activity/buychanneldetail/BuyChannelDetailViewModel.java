/*
 * Fetches a channel's detail groups and flattens them into one list for the adapter. Each group
 * with a non-empty label adds a type-1 label row, followed by that group's own items. Null is
 * published when the response is null, has no groups, or the request fails.
 */
package com.jalvatro.dogthree.ui.activity.buychanneldetail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogthree.data.bean.BuyChannelDetailListBean;
import com.jalvatro.dogthree.ui.base.BaseViewModel;

import app.data.VideoRepository;

import java.util.ArrayList;
import java.util.List;

public class BuyChannelDetailViewModel extends BaseViewModel {
    public BuyChannelDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean>> loadChannelDetail(String userId,String channel){
        MutableLiveData<List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean>> data = new MutableLiveData<>();
        // Created per call, filled inside the success callback, and published once.
        List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> rows = new ArrayList<>();
        addDisposable(VideoRepository.fetchChannelDetail(userId,channel).subscribe(beans -> {
            if (null!=beans&&beans.getList().size()>0){
                // Example: groups [{label "A", items x, y}, {label "", items z}] flatten to [label
                // row "A", x, y, z].
                for (BuyChannelDetailListBean.BuyChannelDetailBean detail:beans.getList()){
                    if (detail.getLabel()!=null&&!detail.getLabel().equals("")){
                        // type 1 marks a label row
                        rows.add(new BuyChannelDetailListBean.BuyChannelDetailBean.ListBean(1, detail.getLabel()));
                    }
                    rows.addAll(detail.getList());
                }
                data.setValue(rows);
            }else {
                data.setValue(null);
            }
        },throwable -> {
            data.setValue(null);
        }));
        return data;
    }
}
