/*
 * Shows a purchase screen offering at most two plans, a card and a VIP option, and hands the
 * chosen plan to a payment sheet. The cards come either from the launching intent (startWithData)
 * or, when none are passed, from BuyCardViewModel's network load. Both paths end in showCards,
 * which wires the selection listener and selects position 0. Payment outcomes arrive over RxBus
 * code 2: true grants the plan and closes the screen, while backing out posts false on the same
 * code and closes. Selecting a VIP option for the first time reveals and starts an intro video in
 * the embedded player.
 */
package com.jalvatro.dogthree.ui.activity.buycard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoBaseActivity;
import com.jalvatro.dogthree.ui.fragment.pay.PayFragment;
import com.jalvatro.dogthree.view.BackTitle;
import com.jalvatro.dogthree.view.BuyCardView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.data.UserManager;
import app.cache.RxBus;
import app.helpers.AnalyticsEvents;
import app.utils.PriceUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BuyCardActivity extends VideoBaseActivity {

    public BackTitle backTitle;
    public BuyCardView buyCardView;
    public TextView tvBuyTip, tvCost;
    public View buyButton;
    /**
     * Set the first time a VIP option is selected, so the intro video is started at most once per
     * screen instance; it is never reset.
     */
    public boolean videoShown = false;


    public View videoContainer;
    public ImageView videoClose;
    public StandardGSYVideoPlayer videoPlayer2;

    public int fromType;
    public BuyCardViewModel viewModel;
    /**
     * Passed to PayFragment. It stays "none" on the network path, because only the intent path
     * reads the "workid" extra.
     */
    public String workId = "none";

    // 选中的卡片位置
    public int selectedPosition = 0;
    // 选中的卡对象
    public BuyCardInfoBean.BuyinfoBean selectedBean = null;
    /**
     * Holds the RxBus subscription made in initListener until onDestroy disposes it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Consumes every back press and routes it through cancelPay, so a false result is always
     * posted on RxBus code 2 before the screen closes.
     */
    @Override
    public boolean isBackIntercepted() {
        cancelPay();
        return true;
    }

    @Override
    public View createFloatButton() {
        return null;
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_buy_card);
        backTitle = view.findViewById(R.id.abc_backtitle);
        buyCardView = view.findViewById(R.id.abc_buycardview);
        tvBuyTip = view.findViewById(R.id.abc_buy_tv);
        tvCost = view.findViewById(R.id.abc_buy_cost);
        buyButton = view.findViewById(R.id.abc_buy_btn);
        videoContainer = view.findViewById(R.id.abc_video_con);
        videoPlayer2 = view.findViewById(R.id.abc_player);
       videoClose =  view.findViewById(R.id.abc_video_close);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables!=null&&!disposables.isDisposed()){
            disposables.dispose();
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        backTitle.setOnBackListener(this::cancelPay);

        // selectedBean is set only by the card view's selection callback. If no cards were shown,
        // for example because the network load returned null, it is still null here, and the user
        // gets a toast instead of the payment sheet.
        buyButton.setOnClickListener(view -> {
            if (selectedBean == null) {
                Toast.makeText(BuyCardActivity.this, "支付异常,请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(className, "购买:" + selectedBean.getBuyid());
            PayFragment.newInstance(selectedBean.getBuyid(), workId, "none", "0", 0).showSheet(BuyCardActivity.this);
        });

        Disposable disposable;
        // Code 2 carries the payment outcome. cancelPay also posts false on this code, and that
        // value is ignored here; only true leads to grantCard. The empty error handler means a
        // stream error is ignored.
        disposable = RxBus.getInstance().observeWithCode(2, Boolean.class).subscribe(isBuySuc -> {
            if (isBuySuc) {
                grantCard();
            }
        }, throwable -> {
        });
        disposables.add(disposable);


        videoClose.setOnClickListener(v -> {
            videoContainer.setVisibility(View.GONE);
            // Hiding the container does not stop playback, so the player is released through its
            // current instance and through the base class's releasePlayer.
            videoPlayer2.getCurrentPlayer().release();
            releasePlayer();
        });

    }


    @Override
    public void initData() {
        super.initData();


        backTitle.setTitle("套餐推荐");
        Intent intent = getIntent();
        fromType = intent.getIntExtra("fromtype", 0);//0为默认
        ArrayList<BuyCardInfoBean.BuyinfoBean> passedCards = intent.getParcelableArrayListExtra("data");
        ArrayList<BuyCardInfoBean.BuyinfoBean> shownCards = new ArrayList<>();
        ArrayList<BuyCardInfoBean.VipinfoBean> vipCards = intent.getParcelableArrayListExtra("vipdata");

        // A missing or empty "data" extra means the screen was opened through start(), so the
        // cards are fetched instead.
        if (passedCards == null || passedCards.size() == 0) {
            //如果传递过来的list为空，则请求接口获取
            viewModel = new ViewModelProvider(this).get(BuyCardViewModel.class);
            viewModel.loadCardInfo(UserManager.getUser().getUserId()).observe(this, card -> {
                if (card != null) {
                    List<BuyCardInfoBean.BuyinfoBean> list = card.getList();
                    List<BuyCardInfoBean.VipinfoBean> vipList = card.getVipList();
                    // From the loaded lists exactly two cards are shown, in this order: the card
                    // list's element at index 3, then the first VIP entry converted to a card
                    // bean. The card therefore sits at position 0, the default selection.
                    shownCards.add(list.get(3));
                    shownCards.add(vipList.get(0).converToCardBean());
                    showCards(shownCards);
                }
            });
        } else {
            BuyCardInfoBean.BuyinfoBean card4 = null;
            // Picks the entry whose buyid is "card4". If several match, the last one wins. If none
            // matches, only the VIP card is shown, and it becomes position 0.
            for (int i = 0; i < passedCards.size(); i++) {
                if (passedCards.get(i).getBuyid().equals("card4")) {
                    card4 = passedCards.get(i);
                }
            }
            if (card4 != null) {
                shownCards.add(card4);
            }
            // The first VIP entry is always appended after the card, so the "vipdata" extra needs
            // at least one element.
            shownCards.add(vipCards.get(0).converToCardBean());
            workId = intent.getStringExtra("workid");
            showCards(shownCards);
        }
        // Reports the activity stack every time the screen opens, whichever path supplied the
        // cards.
        logActivityStack();

    }

    /**
     * The selection listener is attached before resetSelection selects position 0. onCardSelected
     * keeps selectedBean and the price labels in step with the user's choice.
     */
    private void showCards(List<BuyCardInfoBean.BuyinfoBean> cards) {
        buyCardView.setdata(cards);
        buyCardView.setOnEventChangeListener(new BuyCardView.OnCardSelectListener() {
            @Override
            public void onCardSelected(BuyCardInfoBean.BuyinfoBean infoBean, int pos) {
                selectedPosition = pos;
                selectedBean = infoBean;
                // Only the two VIP buyids start the video, and only once. Switching back to the
                // card afterwards leaves the player visible until it is closed.
                if ((infoBean.getBuyid().equals("h5_vipexp")||infoBean.getBuyid().equals("h5_vip"))&&!videoShown) {
                    videoShown = true;
                    //初始化播放器
                    videoContainer.setVisibility(View.VISIBLE);//显示播放器
                    setupPlayer("https://cdn.example/videos/intro.mp4","",null);
                    videoPlayer2.getCurrentPlayer().getBackButton().setVisibility(View.GONE);
                    videoPlayer2.startPlayLogic();
                }
                // Price labels and button style are refreshed on every selection, including the
                // default one.
                refreshPrice();
            }
        });
        resetSelection();
    }

    @Override
    public void onVideoClosed() {

    }

    @Override
    public void onFullscreenExit() {

    }

    private void cancelPay() {
        //取消传入false
        RxBus.getInstance().postWithCode(2, false);
        finish();
    }

    private void grantCard() {

        //1.更新user里的卡对象，
        User user = UserManager.getUser();
        // "h5_vipexp" purchases are not stored on the user. Every other buyid is marked bought
        // ("1") and saved as the user's card. The purchase event is tracked for all of them before
        // the screen finishes.
        if (!selectedBean.getBuyid().equals("h5_vipexp")){
            selectedBean.setIsBuy("1");
            user.setCardBean(selectedBean);//设置成已买
            UserManager.saveUser(user);
        }

        //2.发送埋点

        AnalyticsEvents.trackBoughtCard(selectedBean.getDes());

        finish();

    }

    //设置默认选中
    private void resetSelection() {
        // The first shown card is the default selection.
        buyCardView.selectCard(0);
    }

    private void refreshPrice() {

        String originalPriceStr = selectedBean.getOriginalcost();
        String priceStr = selectedBean.getCost();


        // A null or empty original cost means no discount, so only the price is shown. Otherwise
        // the tip adds the saving from PriceUtils.calculateSaving(original, cost), parsed back to
        // a float. Both prices go through Float.parseFloat, so a cost of "9" displays as "9.0".
        if (Objects.equals(originalPriceStr, null) || Objects.equals(originalPriceStr, "")) {
            tvCost.setText("" + Float.parseFloat(priceStr));
            tvBuyTip.setText("元特惠价购买");
        } else {
            float saved = Float.parseFloat(PriceUtils.calculateSaving(Float.parseFloat(originalPriceStr), Float.parseFloat(priceStr)));
            tvCost.setText("" + Float.parseFloat(priceStr));
            tvBuyTip.setText("元购买，立省" + saved + "元");
        }
        buyButton.setBackgroundResource(R.drawable.round_red_bg);



    }

    private void logActivityStack() {
        // Joins the local class names of all tracked activities with "-->" and keeps the trailing
        // separator, giving for example "A-->B-->".
        List<Activity> list = ActivityUtils.getActivityList();
        if (list != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                String className = list.get(i).getLocalClassName();
                stringBuilder.append(className);
                stringBuilder.append("-->");
            }
            AnalyticsEvents.trackWannaBuyTrack(stringBuilder.toString());
        }

    }

    @Override
    public StandardGSYVideoPlayer createPlayer() {
        // Hands the base class the player from this layout.
        return videoPlayer2;
    }

    /**
     * Launches without card lists, so initData loads them over the network and workId stays
     * "none".
     */
    public static void start(Context context, int fromType) {
        Intent intent = new Intent(context, BuyCardActivity.class);
        intent.putExtra("fromtype", fromType);
        context.startActivity(intent);
    }

    /**
     * The lists are parcelled into the intent. vipdatas must hold at least one entry, because the
     * intent path reads its first element.
     */
    public static void startWithData(Context context, int fromType, ArrayList<BuyCardInfoBean.BuyinfoBean> list, String workid, ArrayList<BuyCardInfoBean.VipinfoBean> vipdatas) {
        Intent intent = new Intent(context, BuyCardActivity.class);
        intent.putExtra("fromtype", fromType);
        intent.putParcelableArrayListExtra("data", list);
        intent.putParcelableArrayListExtra("vipdata", vipdatas);
        intent.putExtra("workid", workid);
        context.startActivity(intent);
    }
}
