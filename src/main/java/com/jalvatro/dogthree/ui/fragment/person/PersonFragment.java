/*
 * Profile tab showing a user header, the current membership card or a buy button, a horizontal
 * watch history and links to other screens. Card state comes from PersonViewModel.loadBuyCardInfo
 * and is picked in loadBuyCard, which also writes the chosen card into the saved user. RxBus codes
 * 0, 1 and 2 refresh the header or reload the card when login, profile or purchase state changes
 * elsewhere. History is read from UserManager each time: in setupHistoryList, in onResume and
 * whenever the tab is shown after being hidden. initData must create the view model and adapter
 * before those callbacks use them.
 */
package com.jalvatro.dogthree.ui.fragment.person;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.buy.BuyActivity;
import com.jalvatro.dogthree.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.dogthree.ui.activity.edit.EditInfoActivity;
import com.jalvatro.dogthree.ui.activity.other.ShowQrActivity;
import com.jalvatro.dogthree.ui.activity.other.StaffActivity;
import com.jalvatro.dogthree.ui.activity.other.SuggestActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.base.BaseFragment;
import com.jalvatro.dogthree.ui.fragment.concat.ConcatFragment;
import com.jalvatro.dogthree.ui.fragment.login.LoginFragment;
import com.jalvatro.dogthree.view.UserTitleView;
import com.fm.gq.permissioncheck.PCM;

import app.data.UserManager;
import app.cache.RxBus;
import app.helpers.AnalyticsEvents;
import app.helpers.SocialLauncher;
import app.shared.core.ui.fragment.person.ProtocolListener;
import app.utils.DensityUtils;
import app.utils.TrackInfo;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class PersonFragment extends BaseFragment {
    public UserTitleView userTitleView;
    public RelativeLayout cardLayout;
    public TextView cardNameText;
    public TextView cardTimeText;
    public ByRecyclerView historyRecycler;
    public TextView historyEmptyText;
    public RelativeLayout alreadyBuyLayout;
    public RelativeLayout shopLayout;
    public RelativeLayout suggestLayout;
    public RelativeLayout concatLayout;
    public RelativeLayout protocolLayout;
    public RelativeLayout staffLayout;
    public RelativeLayout giftLayout;
    public BaseRecyclerAdapter<HomeBean> historyAdapter;
    public TextView buyCardButton;
    public PersonViewModel viewModel;

    /**
     * Static accessor for the inherited activity field, used by the history adapter to hand Glide
     * the host activity.
     */
    public static FragmentActivity getHostActivity(PersonFragment fragment) {
        return fragment.activity;
    }

    public static PersonFragment newInstance() {
        return new PersonFragment();
    }

    /**
     * Code 0 refreshes on any posted value, while codes 1 and 2 act only on true; all three
     * subscriptions are registered through addDisposable.
     */
    @Override
    public void initListener() {
        //点击编辑个人信息按钮
        userTitleView.setOptionClickListener(() -> {
            EditInfoActivity.start(activity);
        });

        //未登录时点击登录
        userTitleView.setUnloginLlClickListener(() -> {
            LoginFragment.newInstance().showSheet(activity);
        });

        //登录成功，刷新个人资料界面
        addDisposable(RxBus.getInstance().observeWithCode(0, Boolean.class)
                .subscribe(loggedIn -> {
                    //刷新个人界面
                    userTitleView.refresh();
                    //重新加载用户的套餐信息
                    loadBuyCard();
                }, throwable -> {
                }));

        //用户信息有改动的事件监听
        addDisposable(RxBus.getInstance().observeWithCode(1, Boolean.class)
                .subscribe(userInfoChanged -> {
                    //刷新个人界面
                    if (userInfoChanged) {
                        userTitleView.refresh();
                    }
                }, throwable -> {
                }));

        //刷新用户套餐事件
        addDisposable(RxBus.getInstance().observeWithCode(2, Boolean.class)
                .subscribe(cardChanged -> {
                    if (cardChanged) {
                        loadBuyCard();
                    }
                }, throwable -> {
                }));

        //点击购买会员卡
        buyCardButton.setOnClickListener(v -> {
            //去购买套餐
            if (UserManager.getUser() == null) {
                // Without a saved user the button opens the login sheet instead of the purchase
                // screen.
                LoginFragment.newInstance().showSheet(activity);
            } else {
                BuyCardActivity.start(activity, 0);
                AnalyticsEvents.trackWannaBuyPersonBtn();
                // The same source tag is stored in TrackInfo and sent to the server through
                // requestSync, which posts only when a user is saved.
                TrackInfo.buyFrom = "wanna_buy_person_btn";
                viewModel.requestSync("wanna_buy_person_btn");
            }
        });

        //点击进入视频详情
        historyRecycler.setOnItemClickListener((itemView, position) -> {
            // The item is looked up before the login check but used only when a user exists.
            HomeBean videoBean = historyAdapter.getItemData(position);
            if (UserManager.getUser() == null) {
                LoginFragment.newInstance().showSheet(activity);
            } else {
                VideoDetailActivity.start(activity, UserManager.getUser().getUserId(), videoBean.getWorkId());
            }
        });

        //点击意见反馈
        suggestLayout.setOnClickListener(v -> {
            SuggestActivity.start(activity);
        });

        //点击联系我们
        concatLayout.setOnClickListener(v -> {
            ShowQrActivity.start(activity);
        });

        //点击用户协议
        protocolLayout.setOnClickListener(v -> {
            // MyApplication.appContext is cast to Application here, so it must hold the
            // Application instance.
            PCM.lunchPC((Application) MyApplication.appContext, 1, new ProtocolListener(this));
        });

        //点击员工列表
        staffLayout.setOnClickListener(v -> {
            StaffActivity.start(activity);
        });

        //去小程序商城
        shopLayout.setOnClickListener(v -> {
            SocialLauncher.launchMiniProgram("YOUR_MINI_PROGRAM_ID", "pages/usercenter/dashboard/index");
        });

        //申请领取兑换码
        giftLayout.setOnClickListener(v -> {
            ConcatFragment.newInstance().showSheet(activity);
            AnalyticsEvents.trackConcatGift();
        });

        alreadyBuyLayout.setOnClickListener(v -> {
            BuyActivity.start(activity);
        });
    }




    @Override
    public View initView() {
        View view = inflateView(R.layout.fragment_person);
        userTitleView = view.findViewById(R.id.fp_user_title_view);
        buyCardButton = view.findViewById(R.id.fp_buy_card);
        cardNameText = view.findViewById(R.id.fp_card_name);
        cardTimeText = view.findViewById(R.id.fp_card_time);
        cardLayout = view.findViewById(R.id.fp_card_rl);
        historyRecycler = view.findViewById(R.id.fp_rv);
        historyEmptyText = view.findViewById(R.id.fp_his_null);
        alreadyBuyLayout = view.findViewById(R.id.fp_already_buy);
        shopLayout = view.findViewById(R.id.fp_shop);
        suggestLayout = view.findViewById(R.id.fp_suggess);
        concatLayout = view.findViewById(R.id.fp_concatus);
        protocolLayout = view.findViewById(R.id.fp_protocol);
        staffLayout = view.findViewById(R.id.fp_staff);
        giftLayout = view.findViewById(R.id.fp_gift);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // History reloads only when the tab becomes visible; hide and show do not call onResume,
        // so this repeats the onResume logic.
        if (!hidden) {
            List<HomeBean> history = UserManager.getHistory();
            // A null list shows the empty text and leaves the adapter's previous items in place; a
            // non-null list, even an empty one, hides the text and replaces the items.
            if (history == null) {
                historyEmptyText.setVisibility(View.VISIBLE);
            } else {
                historyEmptyText.setVisibility(View.GONE);
                historyAdapter.setNewData(history);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same refresh as onHiddenChanged, run on resume; it relies on historyAdapter, which
        // setupHistoryList creates in initData.
        List<HomeBean> history = UserManager.getHistory();
        if (history == null) {
            historyEmptyText.setVisibility(View.VISIBLE);
        } else {
            historyEmptyText.setVisibility(View.GONE);
            historyAdapter.setNewData(history);
        }
    }

    @Override
    public void initData() {
        // Scoped to this fragment and created before loadBuyCard, which calls into it.
        viewModel = new ViewModelProvider(this).get(PersonViewModel.class);
        loadBuyCard();
        setupHistoryList();
    }

    private void setupHistoryList() {
        historyRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        historyRecycler.addHeaderView(new View(activity));
        //等价于divider
        SpacesItemDecoration decoration = new SpacesItemDecoration(activity, LinearLayoutManager.HORIZONTAL)
                .setNoShowDivider(0, 0)
                .setParam(R.color.tt_transparent, DensityUtils.dp2px(activity, 12), 0, 0);
        // Items are separated by a transparent 12dp gap along the horizontal axis.
        historyRecycler.addItemDecoration(decoration);

        List<HomeBean> history = UserManager.getHistory();
        // The adapter is built with the list as UserManager returns it, which may be null.
        historyAdapter = new BaseRecyclerAdapter<HomeBean>(R.layout.item_history, history) {
            @Override
            public void bindView(BaseByViewHolder<HomeBean> holder, HomeBean item, int position) {
                //设置图片
                Glide.with(PersonFragment.getHostActivity(PersonFragment.this)).load(item.getImgUrl())
                        .into((ImageView) holder.getView(R.id.ih_img));
                //设置名称
                holder.setText(R.id.ih_tv, item.getTitle());
            }
        };
        historyRecycler.setAdapter(historyAdapter);
        if (history == null) {
            historyEmptyText.setVisibility(View.VISIBLE);
        } else {
            historyEmptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Without a saved user only the buy button shows. With a user, the vip list's first entry wins
     * if its isBuy is "1". Otherwise the purchase list is scanned from the end and the first entry
     * with isBuy "1" is used, so for isBuy values "1", "0", "1" index 2 is chosen. The chosen
     * card, or null when none matches, is stored on the user and saved through UserManager.
     */
    private void loadBuyCard() {
        User user = UserManager.getUser();
        if (user == null) {
            buyCardButton.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
        } else {
            // Each call creates a new LiveData and a new observer tied to this fragment's
            // lifecycle, so none outlives the fragment.
            viewModel.loadBuyCardInfo(user.getUserId()).observe(this, buyCardInfoBean -> {
                // A null bean, which the view model posts on failure, leaves the screen and the
                // saved user unchanged.
                if (buyCardInfoBean != null) {
                    List<BuyCardInfoBean.BuyinfoBean> buyinfoBeans = buyCardInfoBean.getList();
                    List<BuyCardInfoBean.VipinfoBean> vipInfoBeans = buyCardInfoBean.getVipList();
                    boolean hasBuyCardFlag = false;

                    // Only the first vip entry is checked; any later entries are ignored.
                    boolean vipLatest = vipInfoBeans.get(0).getIsBuy().equals("1");
                    if (vipLatest) {
                        //说明出现了vip会员，切是之前购买的卡片
                        hasBuyCardFlag = true;
                        user.setCardBean(vipInfoBeans.get(0).converToCardBean());
                    }

                    if (!hasBuyCardFlag) {
                        for (int i = buyinfoBeans.size() - 1; i >= 0; i--) {
                            if (buyinfoBeans.get(i).getIsBuy().equals("1")) {
                                //说明用户有预购套餐
                                hasBuyCardFlag = true;
                                // A purchase whose buyid is "card4" gets its description replaced
                                // before it is stored on the user.
                                if(buyinfoBeans.get(i).getBuyid().equals("card4")){
                                    //课程卡4
                                    buyinfoBeans.get(i).setDes("课程卡");
                                }
                                user.setCardBean(buyinfoBeans.get(i));
                                break;
                            }
                        }
                    }

                    if (hasBuyCardFlag) {
                        buyCardButton.setVisibility(View.GONE);
                        cardLayout.setVisibility(View.VISIBLE);
                        cardNameText.setText(user.getCardBean().getDes());
                        // Only the part of end_time before the first space is shown, so a value
                        // holding a date and a time shows just the date.
                        cardTimeText.setText("到期时间: " + user.getCardBean().getEnd_time().split(" ")[0]);
                    } else {
                        user.setCardBean(null);
                        buyCardButton.setVisibility(View.VISIBLE);
                        cardLayout.setVisibility(View.GONE);
                    }
                    // Saved in both branches, so a user with no bought card is stored with a null
                    // card bean.
                    UserManager.saveUser(user);
                }
            });
        }
    }
}
