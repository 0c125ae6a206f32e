/*
 * Fetches the data for the video detail screen and keeps its preference-backed flags. Each fetch
 * method builds a new MutableLiveData, subscribes to a VideoRepository stream registered through
 * addDisposable, and sets null on error or an empty list, so observers must check for null.
 * Because setValue is used, the repository streams must deliver on the main thread.
 */
package com.jalvatro.dogthree.ui.activity.videodetail;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.data.bean.QaBean;
import com.jalvatro.dogthree.data.bean.VideoCommentBean;
import com.jalvatro.dogthree.data.bean.VideoDetailBean;
import com.jalvatro.dogthree.ui.base.BaseViewModel;

import app.data.UserManager;
import app.data.VideoRepository;
import app.utils.SpUtils;

import java.util.List;

public class VideoDetailViewModel extends BaseViewModel {


    public VideoDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<QaBean.ListTopicBean>> getTopicList(String userId, String nextFlag){
        MutableLiveData<List<QaBean.ListTopicBean>> liveData = new MutableLiveData<>();

        addDisposable(VideoRepository.getTopicList(userId, nextFlag)
                .subscribe(qaBean -> {
                    if(qaBean.getListTopic()==null){
                        liveData.setValue(null);
                        return;
                    }
                    liveData.setValue(qaBean.getListTopic());

                },throwable -> {
                    liveData.setValue(null);

                }));

        return liveData;

    }

    /**
     * Passes the bean through unchanged; only a failed request is turned into null.
     */
    public MutableLiveData<VideoDetailBean> getVideoDetail(String userId,String workId){
        MutableLiveData<VideoDetailBean> liveData = new MutableLiveData<>();

        addDisposable(VideoRepository.getVideoDetail(userId,workId).subscribe(videoDetailBean -> {

            liveData.setValue(videoDetailBean);



        },throwable -> {
            liveData.setValue(null);

        }));

        return liveData;

    }

    public MutableLiveData<List<VideoCommentBean.ListBean>> getComments(String userId,String workId){
        MutableLiveData<List<VideoCommentBean.ListBean>> liveData = new MutableLiveData<>();

        addDisposable(VideoRepository.getComments(userId, workId).subscribe(videoCommentBean -> {

            if(videoCommentBean.getList()==null){
                liveData.setValue(null);
                return;
            }
            liveData.setValue(videoCommentBean.getList());


        },throwable -> {
            liveData.setValue(null);

        }));

        return liveData;

    }

    /**
     * Setter mode writes "yes" only when noMoreChecked is true and always returns true. Reader mode
     * returns true while the key is unset or empty, i.e. the prompt may still show.
     */
    public boolean isNoMoreOfs(boolean isSetter,boolean noMoreChecked){

        if(isSetter){
            if(noMoreChecked){

                SpUtils.putString(MyApplication.appContext,"nomoreofs","yes");

            }

            return true;
        }else {
            String noMoreOfs = SpUtils.getString(MyApplication.appContext,"nomoreofs");
            return noMoreOfs==null || noMoreOfs.equals("");

        }


    }

    /**
     * Does nothing when no user is logged in; both the result and any error of the post are
     * discarded.
     */
    public void recordPlayEvent(String type,String name) {

        if(UserManager.getUser()!=null){
            addDisposable(VideoRepository.postRecord(UserManager.getUser().getUserId(), type, name)
                    .subscribe(t-> {

                    },t-> {

                    }));
        }


    }

    /**
     * Record mode resets the counter to max. Read mode seeds it with max if unset, returns true at
     * "0", and otherwise decrements it and returns false. For example, max 3 gives false three
     * times, leaving 2, 1, 0, then true.
     */
    public boolean checkFreeAdQuota(boolean isRecord,int max){

        if(isRecord){



            SpUtils.putString(MyApplication.appContext,"freemax",max+"");

            return true;
        }else {
            String free = SpUtils.getString(MyApplication.appContext,"freemax");

            if(free==null || free.equals("")){

                free = max+"";

                SpUtils.putString(MyApplication.appContext,"freemax",free);

            }
            if (free.equals("0")){
                return true;
            }
            Log.e(className," 剩余免广告机会:"+free);

            SpUtils.putString(MyApplication.appContext,"freemax",(Integer.parseInt(free)-1)+"");


            return false;


        }


    }
    /**
     * Uses the same pattern as isNoMoreOfs on the "nomore" key: setter mode writes "yes" only when
     * isCome is true, and reader mode returns true while the key is unset or empty.
     */
    public boolean checkNoMore(boolean isRecord,boolean isCome){

        if(isRecord){
            if(isCome){
                SpUtils.putString(MyApplication.appContext,"nomore","yes");
            }

            return true;
        }else {
            String no = SpUtils.getString(MyApplication.appContext,"nomore");
            return no==null || no.equals("");
        }


    }
}
