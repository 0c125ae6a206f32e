/*
 * Plays a training video and runs the trial-and-purchase flow around it. initData reads the
 * "unionid" and "workid" extras and fetches the detail through VideoDetailViewModel. It stores the
 * parts of the detail in fields, fills the text views, and starts the player through
 * resetPlayerState and updateBuyState. For a video that is neither bought nor free, a progress
 * listener pauses playback once the position passes 25 seconds or progress passes 30, then opens
 * BuyCardActivity. RxBus codes 2 and 3 later unlock or resume playback, and player state listeners
 * record start and end events and show related videos on completion.
 */
package com.jalvatro.dogthree.ui.activity.videodetail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.data.bean.VideoCommentBean;
import com.jalvatro.dogthree.data.bean.VideoDetailBean;
import com.jalvatro.dogthree.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.dogthree.ui.fragment.concat.ConcatFragment;
import com.jalvatro.dogthree.utils.statusbarutil.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.data.UserManager;
import app.cache.RxBus;
import app.shared.base.dialog.ExitDialog;
import app.shared.base.dialog.PopDialog;
import app.helpers.AnalyticsEvents;
import app.helpers.RedpackHelper;
import app.helpers.RewardAdHelper;
import app.ui.videodetail.VideoCommentAdapter;
import app.ui.videodetail.VideoDetailListener;
import app.utils.DensityUtils;
import app.utils.SpUtils;
import app.utils.TrackInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

/**
 * 功能描述：
 *   视频播放
 */

public class VideoDetailActivity extends VideoBaseActivity {


    /**
     * Scoped to this activity by ViewModelProvider; every fetch and play-event record goes through
     * it.
     */
    public VideoDetailViewModel viewModel;

    public StandardGSYVideoPlayer videoPlayer3;
    public TextView marqueeText, tryTipText;
    public ByRecyclerView commentRecyclerView;
    public RelativeLayout buyMaskLayout;
    public ImageView buyMaskImage;
    public TextView maskText;
    public ImageView maskBack;
    /**
     * Replaced by each detail result; most click and player handlers dereference it, so they
     * assume a result has already arrived.
     */
    public VideoDetailBean.VideoinfoBean videoInfo;
    public TextView titleText;
    public TextView teacherText;
    public TextView pubTimeText;
    public TextView introText;
    public View introFoldView;
    public ImageView introFoldImage;
    public ViewGroup buyContainer;
    public TextView buyText;
    public TextView watchAdText;
    public TextView concatText;

    public RelativeLayout relatedLayout1;
    public ImageView relatedBackImage;
    public TextView relatedReplayText;
    public ByRecyclerView relatedRecycler1;
    public ByRecyclerView relatedRecycler2;


    /**
     * Passed to BuyCardActivity with an ArrayList cast, so it must be an ArrayList or null.
     */
    public List<BuyCardInfoBean.BuyinfoBean> buyInfoList;
    /**
     * Backs the related-video adapter; a clicked position indexes straight into this list.
     */
    public List<VideoDetailBean.TypeinfoBean> typeInfoList;
    /**
     * One entry picked at random from the detail's pop list; stays null when that list is null or
     * empty, and then the end-of-video pop dialog is skipped.
     */
    public VideoDetailBean.PopinfoBean popInfo;
    public List<BuyCardInfoBean.VipinfoBean> vipInfoList;

    /**
     * Mirrors the "no more" box in ExitDialog; it is only persisted when a dialog outcome calls
     * isNoMoreOfs in setter mode.
     */
    public boolean noMoreChecked;
    /**
     * Read and cleared only by the delayed RxBus code 3 handler, so each true value allows one
     * resume.
     */
    public boolean mPaused = false;
    /**
     * Set only by the buy button; until then every back path finishes without the exit dialog.
     */
    public boolean buyCardClicked = false;
    /**
     * Built on the main looper from the application context, so delayed work such as the code 3
     * resume runs on the UI thread.
     */
    public Handler mainHandler = new Handler(MyApplication.appContext.getMainLooper());
    /**
     * Holds the RxBus subscriptions from initListener; onDestroy disposes them so bus events stop
     * reaching this activity's views.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Intent extras kept so the RxBus code 2 handler can refetch the same detail.
     */
    public String unionId;
    public String workId ;

    /**
     * Static accessors that let other classes reach this activity's handler, ad text and buy card
     * flow.
     */
    public static Handler getMainHandler(VideoDetailActivity activity) {
        return activity.mainHandler;
    }

    public static TextView getWatchAdText(VideoDetailActivity activity) {
        return activity.watchAdText;
    }

    public static void startBuyCard(VideoDetailActivity activity) {
        activity.openBuyCard();
    }

    @Override
    public View initView() {

        View view = inflateView(R.layout.activity_video_detail);

        // The same instance is returned by createPlayer, so the base class and this class drive
        // one player view.
        videoPlayer3 = view.findViewById(R.id.avd_player);
        buyMaskLayout = view.findViewById(R.id.avd_buy_mask);
        buyMaskImage = view.findViewById(R.id.avd_buy_mask_img);
        maskText = view.findViewById(R.id.avd_mask_tv);
        maskBack = view.findViewById(R.id.avd_mask_back);
        titleText = view.findViewById(R.id.avd_title);
        teacherText = view.findViewById(R.id.avd_teacher);
        pubTimeText = view.findViewById(R.id.avd_pubtime);
        introText = view.findViewById(R.id.avd_intro);
        introFoldView = view.findViewById(R.id.avd_intro_fold);
        introFoldImage = view.findViewById(R.id.avd_intro_fold_img);
        buyContainer = view.findViewById(R.id.avd_buy_con);
        buyText = view.findViewById(R.id.avd_buy_tv);
        watchAdText = view.findViewById(R.id.avd_watch_ad);
        concatText = view.findViewById(R.id.avd_concat);
        relatedLayout1 = view.findViewById(R.id.avd_related_rv1_con);
        relatedBackImage = view.findViewById(R.id.avd_related_rv1_back);
        relatedReplayText = view.findViewById(R.id.avd_related_rv1_replay);
        relatedRecycler1 = view.findViewById(R.id.avd_related_rv1);
        relatedRecycler2 = view.findViewById(R.id.avd_related_rv2);
        commentRecyclerView = view.findViewById(R.id.avd_comment_rv);
        tryTipText = view.findViewById(R.id.avd_try_tip);
        marqueeText = view.findViewById(R.id.avd_marquee);

        return view;
    }

    @Override
    public void initData() {



        super.initData();

        // Clears the player's top bar background, then colours the status bar with 0 (fully
        // transparent in ARGB) over that bar.
        videoPlayer3.getRootView().findViewById(R.id.layout_top).setBackground(null);

        StatusBarUtil.setColor(this,0,videoPlayer3.getRootView().findViewById(R.id.layout_top));

        // ViewModelProvider(this) keeps the same view model across configuration changes of this
        // activity.
        viewModel = new ViewModelProvider(this).get(VideoDetailViewModel.class);

        Intent intent = getIntent();
        unionId = intent.getStringExtra("unionid");
        workId = intent.getStringExtra("workid");

        Log.e(className," workid:"+workId);

        // Each call starts a new request with its own LiveData; a null value means the request
        // failed, and the screen is then left untouched.
        viewModel.getVideoDetail(unionId,workId).observe(this, new Observer<VideoDetailBean>() {
            @Override
            public void onChanged(VideoDetailBean videoDetailBean) {
                if(videoDetailBean ==null){
                    return;
                }
                videoInfo = videoDetailBean.getVideoinfo();
                buyInfoList = videoDetailBean.getBuyinfo();
                typeInfoList = videoDetailBean.getTypeinfo();
                vipInfoList = videoDetailBean.getVipinfo();

                List<VideoDetailBean.PopinfoBean> popBeans = videoDetailBean.getPopinfo();

                // Picks uniformly with nextInt(size); for example, size 3 gives index 0, 1 or 2.
                if (popBeans!=null&&popBeans.size()>0){
                    Random random = new Random();
                    int index = random.nextInt(popBeans.size());
                    popInfo = popBeans.get(index);
                }

                // Stored statically so analytics code elsewhere can tag events with the current
                // title.
                TrackInfo.videoTitle = videoInfo.getTitle();

                setupLayout();

                // Fills only the static text; resetPlayerState then hides the buy views, starts
                // playback and applies the trial, marquee and comment logic.
                updateBuyState(true);

                resetPlayerState();

                AnalyticsEvents.videoDetailShown(videoInfo.getTitle());

            }
        });



    }

    @Override
    public void initListener() {

        // Runs after the base listeners, then the small-screen state listener is bound.
        super.initListener();

        /**
         * 小屏播放控制
         */

        bindPlayerListener(true);




        // Hides the completion overlay and restarts playback from the start with the same source.
        relatedReplayText.setOnClickListener((view)->{
            relatedLayout1.setVisibility(View.GONE);
            videoPlayer3.startPlayLogic();
        });
        // Finishes directly unless the buy button was pressed and the "nomoreofs" preference is
        // still unset; only then does the exit dialog appear. The same rule is used by the related
        // overlay back button and isBackIntercepted.
        maskBack.setOnClickListener((view)->{
            if(!buyCardClicked){
                finish();
                return;
            }
            if (viewModel.isNoMoreOfs(false,noMoreChecked)){
                showExitDialog();
                return;
            }
                finish();

        });
        relatedBackImage.setOnClickListener((view)->{
            if(!buyCardClicked){
                finish();
                return;
            }
            if (viewModel.isNoMoreOfs(false,noMoreChecked)){
                showExitDialog();
                return;
            }
            finish();

        });

        // The teacher name and the contact text both open the contact sheet and log the same
        // event.
        teacherText.setOnClickListener((view)->{
            ConcatFragment.newInstance().showSheet(this);
            AnalyticsEvents.trackConcatShow();
        });

        concatText.setOnClickListener((view)->{
            ConcatFragment.newInstance().showSheet(this);
            AnalyticsEvents.trackConcatShow();

        });

        // A true value on code 2 lifts the trial: it hides the tip, refetches the detail so the
        // buy flags update, and restarts playback. Errors on the stream are ignored.
        Disposable subBuy = RxBus.getInstance().observeWithCode(2, Boolean.class).subscribe((aBoolean)->{
            if(aBoolean){

                tryTipText.setVisibility(View.GONE);

                // The empty listener replaces the trial cutoff, so playback is not paused while
                // the refetch is in flight.
                videoPlayer3.setGSYVideoProgressListener((i, i1, i2, i3) -> {

                });
                viewModel.getVideoDetail(unionId,workId).observe(this, new Observer<VideoDetailBean>() {
                    @Override
                    public void onChanged(VideoDetailBean videoDetailBean) {
                        if(videoDetailBean ==null){
                            return;
                        }
                        videoInfo = videoDetailBean.getVideoinfo();
                        resetPlayerState();
                    }
                });


            }
        },(throwable)->{

        });
        disposables.add(subBuy);

        // A true value on code 3 waits 500 ms and then resumes only if mPaused is set. It restarts
        // playback from videoInfo and reapplies the buy state.
        Disposable subPay = RxBus.getInstance().observeWithCode(3, Boolean.class).subscribe((payed)->{

            if(payed){
                mainHandler.postDelayed(()->{
                    if(mPaused){
                        mPaused = false;

                        AnalyticsEvents.rewardReplay();

                        startPlayback();
                        updateBuyState(false);

                    }
                },500);
            }

        },(throwable)->{

        });
        disposables.add(subPay);



        // Marks buyCardClicked so later back presses can show the exit dialog, and records
        // "wanna_buy_detail_btn" as the purchase source.
        buyText.setOnClickListener((view)->{
            buyCardClicked = true;
            openBuyCard();
            AnalyticsEvents.trackWannaBuyDetailBtn();

            TrackInfo.buyFrom = "wanna_buy_detail_btn";
            viewModel.recordPlayEvent("wanna_buy_detail_btn",videoInfo.getTitle());




        });
        watchAdText.setOnClickListener((view)->{

            // With no daily uses left, a toast is shown and no ad loads; otherwise a reward ad is
            // loaded with a VideoDetailListener that holds this activity.
            int remain = RedpackHelper.getDailyLeft();
            if (remain<=0){
                Toast.makeText(this,"该任务次数今日已达上限",Toast.LENGTH_SHORT).show();
                return;
            }

            AnalyticsEvents.trackMissionAd();

            RewardAdHelper.getInstance().loadTtRewardAd(new VideoDetailListener(this));



        });
        // Toggles the intro text and swaps the arrow icon to match the new state.
        introFoldView.setOnClickListener((view)->{
            if (introText.getVisibility()==View.VISIBLE){
                introText.setVisibility(View.GONE);
                Glide.with(this).load(R.drawable.icon_down).into(introFoldImage);

                return;
            }
            introText.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.icon_up).into(introFoldImage);


        });
        buyMaskLayout.setOnClickListener((view)->{
            openBuyCard();

        });
        // The empty click listener makes the overlay clickable, so taps on it do not reach the
        // views underneath.
        relatedLayout1.setOnClickListener((view)->{

        });

    }




    /**
     * Hides both buy views before updateBuyState(false) decides whether to show them again for an
     * unpaid video.
     */
    private void resetPlayerState(){
        buyContainer.setVisibility(View.GONE);
        buyMaskLayout.setVisibility(View.GONE);

        startPlayback();

        updateBuyState(false);
    }

    private void startPlayback(){
        // Needs a non-null videoInfo; the URL, title and cover go to the base class's setupPlayer.
        setupPlayer(videoInfo.getVideoUrl(),videoInfo.getTitle(),videoInfo.getImgUrl());
    }


    private void openBuyCard(){
        // The checks run in order and the first matching substring of getType1 wins; with no
        // match, type stays 0.
        int type = 0;
        if(videoInfo.getType1().contains("不良")){
            type = 1;
        }else if(videoInfo.getType1().contains("管理")){
            type = 2;
        }else if(videoInfo.getType1().contains("才艺")){
            type = 3;
        }else if(videoInfo.getType1().contains("养宠")){
            type = 4;
        }
        BuyCardActivity.startWithData(this,type,
                (ArrayList<BuyCardInfoBean.BuyinfoBean>) buyInfoList,videoInfo.getWorkId(),
                (ArrayList<BuyCardInfoBean.VipinfoBean>) vipInfoList);
    }

    private void loadComments(){
        // The adapter check means comments load once per activity; later updateBuyState calls
        // return here immediately.
        if(commentRecyclerView.getAdapter()!=null){
            return;
        }
        // Unlike recordPlayEvent, this call expects UserManager.getUser() to be non-null.
        viewModel.getComments(UserManager.getUser().getUserId(),videoInfo.getWorkId()).observe(this, new Observer<List<VideoCommentBean.ListBean>>() {
            @Override
            public void onChanged(List<VideoCommentBean.ListBean> listBeans) {
                if(listBeans==null){
                    return;
                }
                commentRecyclerView.setLayoutManager(new LinearLayoutManager(
                        VideoDetailActivity.this, RecyclerView.VERTICAL, false));
                // An empty view is added as the list header before the 15 dp transparent spacing
                // decoration is set up.
                View commentHeader = new View(VideoDetailActivity.this);

                commentRecyclerView.addHeaderView(commentHeader);

                SpacesItemDecoration decoration = new SpacesItemDecoration(VideoDetailActivity.this,RecyclerView.VERTICAL)
                        .setNoShowDivider(1,1).setParam(R.color.tt_transparent,DensityUtils.dp2px(VideoDetailActivity.this,15),0f,0f);

                commentRecyclerView.addItemDecoration(decoration);
                commentRecyclerView.setNestedScrollingEnabled(false);
                VideoCommentAdapter adapter = new VideoCommentAdapter(VideoDetailActivity.this,R.layout.item_video_comment,listBeans);

                commentRecyclerView.setAdapter(adapter);
            }
        });

    }

    /**
     * 设置title跑马灯信息
     */
    private void updateBuyState(boolean isTitle){

        // true fills title, date, teacher and intro; false applies trial gating, the marquee and
        // comments.
        if(isTitle){
            titleText.setText(videoInfo.getTitle());

            // Shows only the text before the first space of update_time; a value without a space
            // is shown whole.
            pubTimeText.setText(videoInfo.getUpdate_time().split(" ")[0]);
            teacherText.setText(videoInfo.getTeacherBean().getName());

            // The five leading spaces indent the first line of the intro.
            introText.setText("     "+videoInfo.getInfo());
        }else {
            // Both flags "0" means the video is neither bought nor free, so the trial tip, the buy
            // bar and the cutoff listener apply.
            if(videoInfo.getIsBuy().equals("0") && videoInfo.getIsFree().equals("0")){

                buyContainer.setVisibility(View.VISIBLE);

                tryTipText.setVisibility(View.VISIBLE);
                videoPlayer3.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration1) -> {
                    // currentPosition is in milliseconds, and integer division truncates it: 25999
                    // gives 25, which does not stop, while 26000 gives 26, which stops.
                    if(currentPosition/1000 > 25 || progress >30){
                        //暂停播放
                        maskText.setText("试看结束,可在购买后观看完整版");
                        buyMaskLayout.setVisibility(View.VISIBLE);
                        videoPlayer3.getCurrentPlayer().onVideoPause();

                        Glide.with(this)
                                .load(videoInfo.getImgUrl())
                                .into(buyMaskImage);
                        // Opens the buy card on its own and records "wanna_buy_auto" as the
                        // source, unlike the "wanna_buy_detail_btn" path.
                        openBuyCard();

                        AnalyticsEvents.trackWannaBuyAuto();

                        TrackInfo.buyFrom = "wanna_buy_auto";
                        viewModel.recordPlayEvent("wanna_buy_auto",videoInfo.getTitle());

                    }


                });

            }else {
                buyContainer.setVisibility(View.GONE);
                buyMaskLayout.setVisibility(View.GONE);

            }



            Random random = new Random();

            // Each count is the parsed duration times a factor plus a random offset; for example,
            // duration "12" gives 1200–1299, 192–201 and 36–45. A non-numeric duration makes
            // parseInt throw NumberFormatException.
            String learnerCounts = "当前视频学习人数: "+(Integer.parseInt(videoInfo.getDuration())*100+random.nextInt(100))+
                    "      当前视频购买人数: "+(Integer.parseInt(videoInfo.getDuration())*16+random.nextInt(10))+
                    "      当前视频训练人数: "+(Integer.parseInt(videoInfo.getDuration())*3+random.nextInt(10));;
            marqueeText.setText(learnerCounts);

            loadComments();

        }

    }

    /**
     * 设置播放状态监听
     */

    private void bindPlayerListener(boolean isSmall){

        // true binds to videoPlayer3 itself; false binds to getCurrentPlayer(), which is whichever
        // player instance is active at that moment.
        if(isSmall){
            videoPlayer3.setGSYStateUiListener((state) -> {
                if(state == StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE){
                    Log.e(className," 小屏播放完毕:");
                    // The overlay visibility guard makes the completion work run once, until
                    // replay hides the overlay again.
                    if(relatedLayout1.getVisibility()!= View.VISIBLE){
                        relatedLayout1.setVisibility(View.VISIBLE);
                        setupRelatedRecycler(relatedRecycler1);

                        // The preference is read before it is written. On the first completion the
                        // local value is still empty, so the sheet shows and the pop dialog is
                        // skipped; on later completions "1" allows the pop dialog for free videos.
                        String isConcat = SpUtils.getString(this,"isConcat");
                        if(isConcat==null || isConcat.equals("")){
                            ConcatFragment.newInstance().showSheet(this);
                            SpUtils.putString(this,"isConcat","1");
                        }

                        //free_start buy_start
                        //free_end buy_end
                        if(videoInfo.getIsFree().equals("1")){
                            viewModel.recordPlayEvent("free_end",videoInfo.getTitle());

                            if(isConcat!=null && isConcat.equals("1")){
                                if(popInfo!=null){
                                    // Accepting opens the pop's work in a new detail screen and
                                    // closes this one.
                                    PopDialog.show(VideoDetailActivity.this,popInfo,()->{
                                        start(this,UserManager.getUser().getUserId(),popInfo.getWorkId());
                                        finish();
                                    });
                                }

                            }


                        }else {
                            viewModel.recordPlayEvent("buy_end",videoInfo.getTitle());

                        }


                    }

                }else if (state == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING) {
                    tryTipText.setVisibility(View.GONE);

                    // Only a position under 100 ms counts as a start, so resuming mid-video logs
                    // no new start event.
                    if (videoPlayer3.getCurrentPositionWhenPlaying()<100){
                        Log.e(className," 小屏开始播放:");

                        if(videoInfo.getIsFree().equals("1")){
                            AnalyticsEvents.trackActionFree();

                            viewModel.recordPlayEvent("free_start",videoInfo.getTitle());


                        }else {
                            AnalyticsEvents.trackActionTry();

                            viewModel.recordPlayEvent("buy_start",videoInfo.getTitle());

                        }
                    }



                }


            });



        }else {

            // Records the same start and end events for the full-screen player, without showing
            // the overlay or dialogs.
            videoPlayer3.getCurrentPlayer().setGSYStateUiListener((state) -> {
                if(state == StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE){
                    Log.e(className," 全屏播放完毕:");
                    // Checks the small-screen overlay, so no end event is recorded here while that
                    // overlay is showing.
                    if(relatedLayout1.getVisibility()!= View.VISIBLE){

                        if(videoInfo.getIsFree().equals("1")){
                            viewModel.recordPlayEvent("free_end",videoInfo.getTitle());


                        }else {
                            viewModel.recordPlayEvent("buy_end",videoInfo.getTitle());

                        }
                    }

                }else if(state == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING) {

                    if (videoPlayer3.getCurrentPlayer().getCurrentPositionWhenPlaying()<100){
                        Log.e(className," 全屏开始播放:");
                        if(videoInfo.getIsFree().equals("1")){
                            viewModel.recordPlayEvent("free_start",videoInfo.getTitle());

                        }else {
                            viewModel.recordPlayEvent("buy_start",videoInfo.getTitle());

                        }

                    }

                }

            });
        }



    }

    @Override
    public View createFloatButton() {
        View customButton = inflateView(R.layout.view_concat_btn);


        customButton.findViewById(R.id.vcb_btn).setOnClickListener((view)->{

            // Leaves the full window first so the contact sheet appears over the activity.
            GSYVideoManager.backFromWindowFull(this);

            ConcatFragment.newInstance().showSheet(this);


        });
        return customButton;
    }

    @Override
    public void onFullscreenExit() {
        Log.e(className," player:"+videoPlayer3.getCurrentPlayer().toString());
        setFloatButtonVisible(false);
    }

    @Override
    public void onVideoClosed() {
        Log.e(className," player:"+videoPlayer3.getCurrentPlayer().toString());
        // Rebinds the state listener to the current player and shows the floating contact button.
        bindPlayerListener(false);
        setFloatButtonVisible(true);

    }

    @Override
    public StandardGSYVideoPlayer createPlayer() {
        return videoPlayer3;
    }

    @Override
    public boolean isBackIntercepted() {
        // Returns true, and so consumes the back press, only when the buy button was pressed and
        // "nomoreofs" is unset; the exit dialog is shown in that case.
        if (!buyCardClicked){

            return false;
        }
        if (viewModel.isNoMoreOfs(false,noMoreChecked)){
            showExitDialog();
            return true;
        }
        return false;
    }

    private void showExitDialog() {
        ExitDialog.show(this, new ExitDialog.Callback(){

            @Override
            public void onClose() {
                // Each dialog outcome stores "nomoreofs" only if the "no more" box left
                // noMoreChecked true. After that, back and close finish without the dialog.
                viewModel.isNoMoreOfs(true,noMoreChecked);

                finish();

            }

            @Override
            public void onExit() {
                viewModel.isNoMoreOfs(true,noMoreChecked);
                finish();
            }

            @Override
            public void onBuy() {
                // Unlike the other outcomes, it opens the buy card without finishing.
                viewModel.isNoMoreOfs(true,noMoreChecked);
                openBuyCard();

            }

            @Override
            public void onNoMoreChecked(boolean b) {
                // Updated as the box changes; the value is only persisted by the outcome
                // callbacks.
                noMoreChecked = b;

            }
        });

    }

    private void setupRelatedRecycler(ByRecyclerView relatedRecycler){

        // The adapter check sets up the related list once; later completions reuse it.
        if(relatedRecycler.getAdapter()!=null){
            return;
        }
        relatedRecycler.setLayoutManager(new LinearLayoutManager(
                VideoDetailActivity.this, RecyclerView.HORIZONTAL, false));
        View header = new View(VideoDetailActivity.this);

        relatedRecycler.addHeaderView(header);
        relatedRecycler.addItemDecoration(new SpacesItemDecoration(this, RecyclerView.HORIZONTAL).setNoShowDivider(1, 1)
                .setParam(R.color.tt_transparent,DensityUtils.dp2px(this,12),0f,0f));
        relatedRecycler.setAdapter(new BaseRecyclerAdapter<VideoDetailBean.TypeinfoBean>(R.layout.item_history, typeInfoList) {
            @Override
            public void bindView(BaseByViewHolder<VideoDetailBean.TypeinfoBean> holder, VideoDetailBean.TypeinfoBean itemData, int position) {
                Glide.with(VideoDetailActivity.this)
                        .load(itemData.getImgUrl())
                        .into((ImageView) holder.getView(R.id.ih_img));
                holder.setText(R.id.ih_tv,itemData.getTitle());
            }
        });
        relatedRecycler.setOnItemClickListener((view, position) -> {
            // The current user's id is passed as the unionid extra, and this screen finishes so
            // only the new detail stays.
            start(this,UserManager.getUser().getUserId(),typeInfoList.get(position).getWorkId());
            finish();
        });
    }

    private void setupLayout(){


    }



    public static void start(Context context,String unionId,String workId){
        Intent intent = new Intent(context,VideoDetailActivity.class);
        // An application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it.
        if(context instanceof MyApplication){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("unionid",unionId);
        intent.putExtra("workid",workId);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the bus subscriptions after the base teardown, so no later event touches
        // destroyed views.
        disposables.dispose();
    }
}
