/*
 * Shows the coupon and task screen. It has a grid of the user's red-pack coupons from
 * RedpackHelper, a grid of recommended videos from the view model, one contact task and a row of
 * daily ad-watching tasks. When opened with startForResult it works as a picker: the static
 * isSelecting flag lets a coupon's use button, or the back button with a preselected index, return
 * a coupon with result code 100. Task and coupon state lives in RedpackHelper. refreshData redraws
 * from it on every onResume and after the contact task. After a rewarded ad, needRefresh makes the
 * next refreshData reload the video list with mode "1" instead of the "0" used by initData.
 */
package com.jalvatro.dogthree.ui.activity.redpack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.FilterListBean;
import com.jalvatro.dogthree.data.bean.UserRedpackBean;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.ui.fragment.login.LoginFragment;
import com.jalvatro.dogthree.view.BackTitle;

import app.data.UserManager;
import app.helpers.AnalyticsEvents;
import app.helpers.RedpackHelper;
import app.helpers.RewardAdHelper;
import app.helpers.SocialLauncher;
import app.common.lib.page.RulePage;
import app.utils.DensityUtils;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.GridSpaceItemDecoration;

public class RedpackActivity extends BaseActivity {

    public BackTitle backTitle;
    public ByRecyclerView redpackRecycler;
    public TextView emptyRedpackView;
    public ByRecyclerView filterRecycler;
    public TextView filterEmptyView;
    public TextView mission1Button;
    public TextView mission1Times;
    public TextView ruleView;
    public LinearLayout mission2Container;

    public RedpackViewModel viewModel;
    public BaseRecyclerAdapter<UserRedpackBean> redpackAdapter;
    public BaseRecyclerAdapter<FilterListBean.ListBean> filterAdapter;
    /**
     * Replaced with RedpackHelper.getCoupons on every refreshData and pushed into redpackAdapter.
     * The back handler indexes into this list with selectIndex.
     */
    public List<UserRedpackBean> redpacks;
    /**
     * This flag is static, so it is shared by all instances. The most recent call to start or
     * startForResult decides whether the next screen acts as a picker.
     */
    public static boolean isSelecting = false;
    /**
     * Set false when an ad load starts and true again in onRewardAdFinished. While it is false,
     * further taps only show the loading toast.
     */
    public boolean canWatchAd = true;
    /**
     * Set by a completed ad. refreshData reads it and clears it, so the video list reloads once
     * per completed ad.
     */
    public boolean needRefresh = false;
    public boolean useTtAd;

    /**
     * Stays -1 unless the screen was opened with startForResult. The coupon at this adapter
     * position shows the ir_select marker.
     */
    public int selectIndex = -1;

    private void initRedpackList() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        redpackRecycler.setLayoutManager(manager);

        redpackAdapter = new BaseRecyclerAdapter<UserRedpackBean>(R.layout.item_redpack, redpacks) {

            @Override
            public void bindView(BaseByViewHolder<UserRedpackBean> holder, UserRedpackBean userRedpackBean, int position) {
                // Only packs[0] gets a value text. packs[1] gets the layout's 红包 back, and any
                // other packid leaves the value view untouched and shows only the count.
                if (userRedpackBean.getPackid().equals(RedpackHelper.packs[0].packId)) {
                    holder.setText(R.id.ir_value, RedpackHelper.packs[0].value);
                } else if (userRedpackBean.getPackid().equals(RedpackHelper.packs[1].packId)) {
                    // 第二种红包不显示面值
                    holder.setText(R.id.ir_value, "红包");
                }
                holder.setText(R.id.ir_num, userRedpackBean.getNum() + "张");
                // Compares against the adapter position. Any index of -1 or higher than the list
                // size marks no item.
                if (position == selectIndex) {
                    holder.setVisible(R.id.ir_select, true);
                } else {
                    holder.setVisible(R.id.ir_select, false);
                }
                // The use button only acts in picker mode, where it returns this coupon with
                // result 100 and closes the screen. Outside picker mode the tap does nothing.
                holder.getView(R.id.ir_use).setOnClickListener(v -> {
                    if (isSelecting) {
                        Intent intent = new Intent();
                        intent.putExtra("userredpack", userRedpackBean);
                        RedpackActivity.this.setResult(100, intent);
                        RedpackActivity.this.finish();
                    }
                });
            }
        };
        redpackRecycler.setAdapter(redpackAdapter);
        redpackRecycler.addHeaderView(new View(this));
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(DensityUtils.dp2px(this, 12), true).setNoShowSpace(0, 0);
        redpackRecycler.addItemDecoration(itemDecoration);
    }

    private void initFilterList() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        filterRecycler.setLayoutManager(manager);

        // Created without data. The loadFilterList observers in initData and refreshData fill it
        // through setNewData.
        filterAdapter = new BaseRecyclerAdapter<FilterListBean.ListBean>(R.layout.item_homepub) {

            @Override
            public void bindView(BaseByViewHolder<FilterListBean.ListBean> holder, FilterListBean.ListBean listBean, int position) {
                holder.setText(R.id.ihp_title, listBean.getTitle());
                ImageView img = (ImageView) holder.getView(R.id.ihp_pic);
                Glide.with(RedpackActivity.this).load(listBean.getImgUrl()).into(img);
            }
        };
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.addHeaderView(new View(this));
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(DensityUtils.dp2px(this, 12), true).setNoShowSpace(0, 0);
        filterRecycler.addItemDecoration(itemDecoration);
    }

    /**
     * The checks run in order. With no daily views left the method returns without a message.
     * While a load is pending it shows a toast. Otherwise it locks further taps, switches ad
     * source and loads.
     */
    private void watchAd() {
        if (RedpackHelper.getDailyLeft() <= 0) {
            return;
        }
        if (!canWatchAd) {
            Toast.makeText(this, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        canWatchAd = false;
        // 轮流加载两种激励视频广告
        useTtAd = !useTtAd;
        AnalyticsEvents.trackMissionAd();
        // useTtAd starts false and is flipped first, so the first watch uses the Tt ad and the
        // next one the Gdt ad.
        if (useTtAd) {
            // On this path the coupon is consumed and a refresh flagged only when the ad finished
            // and useMission2Coupon returns true. An unfinished ad just re-enables the button and
            // shows no message.
            RewardAdHelper.getInstance().loadTtRewardAd(new RewardAdHelper.RewardAdCallback() {
                @Override
                public void onRewardAdCached() {
                    RewardAdHelper.getInstance().showTtRewardAd(RedpackActivity.this);
                }

                @Override
                public void onRewardAdFinished(boolean finished) {
                    canWatchAd = true;
                    if (finished && RedpackHelper.useMission2Coupon()) {
                        needRefresh = true;
                    }
                }
            });
        } else {
            // On this path a finished ad always flags a refresh, whatever useMission2Coupon
            // returns. An unfinished ad shows the failure toast.
            RewardAdHelper.getInstance().loadGdtRewardAd(this, new RewardAdHelper.RewardAdCallback() {
                @Override
                public void onRewardAdCached() {
                    RewardAdHelper.getInstance().showGdtRewardAd();
                }

                @Override
                public void onRewardAdFinished(boolean finished) {
                    canWatchAd = true;
                    if (finished) {
                        RedpackHelper.useMission2Coupon();
                        needRefresh = true;
                    } else {
                        Toast.makeText(RedpackActivity.this, "广告获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Redraws the whole screen from RedpackHelper. It can run many times, so view setup below
     * either reuses existing views or only changes their state.
     */
    private void refreshData() {

        if (needRefresh) {
            needRefresh = false;
            // Mode "1" is requested only after an ad. Unlike initData, a non-null result also
            // makes the recycler visible again and hides the empty view.
            viewModel.loadFilterList(UserManager.getUser() == null ? null : UserManager.getUser().getUserId(), "1").observe(this, filterListBeans -> {
                if (filterListBeans != null) {
                    filterRecycler.setVisibility(View.VISIBLE);
                    filterEmptyView.setVisibility(View.GONE);
                    filterAdapter.setNewData(filterListBeans);
                } else {
                    filterEmptyView.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.GONE);
                }
            });
        }

        // With no remaining count the button turns gray. Its click handler also checks the count,
        // so the task cannot be repeated.
        if (RedpackHelper.getMission1Remaining() > 0) {
            mission1Button.setBackgroundResource(R.drawable.round_red_line);
            mission1Button.setTextColor(getResources().getColor(R.color.tt_skip_red));
            mission1Button.setText("加导师");
        } else {
            mission1Button.setBackgroundResource(R.drawable.round_gray_line);
            mission1Button.setTextColor(getResources().getColor(R.color.text_color_sub));
            mission1Button.setText("已完成");
        }

        // Task rows are inflated only until the container holds DAILY_LIMIT children, and later
        // refreshes reuse them. The first remaining rows are active. For example, with a limit of
        // 3 and 1 left, row 0 shows 看广告 (1/1) and rows 1 and 2 show 已完成 (0/1).
        int remaining = RedpackHelper.getDailyLeft();
        int total = RedpackHelper.DAILY_LIMIT;
        for (int i = 0; i < total; i++) {
            if (mission2Container.getChildCount() < total) {
                View missionView = LayoutInflater.from(this).inflate(R.layout.layout_watch_ad_mission, mission2Container, false);
                mission2Container.addView(missionView);
            }
            View container = mission2Container.getChildAt(i);
            TextView mission = container.findViewById(R.id.lwam_mission2_btn);
            TextView missionTimes = container.findViewById(R.id.lwam_mission2_times);
            if (i < remaining) {
                mission.setBackgroundResource(R.drawable.round_red_line);
                mission.setTextColor(getResources().getColor(R.color.tt_skip_red));
                mission.setText("看广告");
                missionTimes.setText("(1/1)");
                mission.setOnClickListener(v -> watchAd());
            } else {
                mission.setBackgroundResource(R.drawable.round_gray_line);
                mission.setTextColor(getResources().getColor(R.color.text_color_sub));
                mission.setText("已完成");
                missionTimes.setText("(0/1)");
                // The empty listener replaces any watchAd listener set on this row by an earlier
                // refresh, so a finished row stops responding to taps.
                mission.setOnClickListener(v -> {

                });
            }
        }
        mission1Times.setText("(" + RedpackHelper.getMission1Remaining() + "/1)");
        redpacks = RedpackHelper.getCoupons();
        // The adapter is null if refreshData runs before initRedpackList. In that case the list is
        // only kept in the field.
        if (redpackAdapter != null) {
            redpackAdapter.setNewData(redpacks);
        }

        // The empty view appears when the list is null or empty, or when its first coupon has a
        // count of 0. Counts of later coupons are not checked.
        if (redpacks == null || redpacks.size() == 0 || redpacks != null && redpacks.get(0).getNum() == 0) {
            emptyRedpackView.setVisibility(View.VISIBLE);
            redpackRecycler.setVisibility(View.GONE);
        } else {
            emptyRedpackView.setVisibility(View.GONE);
            redpackRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_redpack);
        backTitle = view.findViewById(R.id.ar_backtitle);
        redpackRecycler = view.findViewById(R.id.ar_redpack_rv);
        emptyRedpackView = view.findViewById(R.id.ar_redpack_ifnull);
        filterRecycler = view.findViewById(R.id.ar_filter_rv);
        filterEmptyView = view.findViewById(R.id.ar_filter_ifnull);
        mission1Button = view.findViewById(R.id.ar_mission1_btn);
        mission1Times = view.findViewById(R.id.ar_mission1_times);
        ruleView = view.findViewById(R.id.ar_rule);
        mission2Container = view.findViewById(R.id.ar_mission2_con);
        return view;
    }

    @Override
    public void onResume() {
        // Refreshing here picks up changes made while another screen was in front, such as a
        // rewarded ad finishing.
        super.onResume();
        refreshData();
    }

    /**
     * Clears picker mode so that a plain launch never returns a result.
     */
    public static void start(Context context) {
        isSelecting = false;
        Intent intent = new Intent(context, RedpackActivity.class);
        context.startActivity(intent);
    }

    /**
     * Turns on picker mode and passes the index to preselect. The screen starts with request code
     * 10.
     */
    public static void startForResult(Activity activity, int index) {
        isSelecting = true;
        Intent intent = new Intent(activity, RedpackActivity.class);
        intent.putExtra("selectIndex", index);
        activity.startActivityForResult(intent, 10);
    }

    @Override
    public void initListener() {
        // In picker mode with a preselected index and coupons loaded, back returns that coupon
        // with result 100. In every other case the activity finishes without setting a result,
        // which leaves RESULT_CANCELED.
        backTitle.setOnBackListener(() -> {
            if (isSelecting) {
                if (selectIndex > -1 && redpacks != null && redpacks.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("userredpack", redpacks.get(selectIndex));
                    setResult(100, intent);
                }
            }
            finish();
        });
        // Does nothing once the task is done. Otherwise it logs the event and opens the external
        // chat. One second later it marks the task as used in RedpackHelper and redraws the
        // screen. The Handler uses the main looper because the click arrives on the main thread.
        mission1Button.setOnClickListener(v -> {
            if (RedpackHelper.getMission1Remaining() <= 0) {
                return;
            }
            AnalyticsEvents.trackMissionConcat();
            SocialLauncher.openWechatWithCopy(this, null);
            new Handler().postDelayed(() -> {
                RedpackHelper.useMission1Coupon();
                refreshData();
            }, 1000);
        });
        ruleView.setOnClickListener(v -> RulePage.open(this));
        filterRecycler.setOnItemClickListener((view, position) -> {
            FilterListBean.ListBean listBean = filterAdapter.getItemData(position);
            if (UserManager.getUser() != null) {
                VideoDetailActivity.start(this, UserManager.getUser().getUserId(), listBean.getWorkId());
            } else {
                LoginFragment.newInstance().showSheet(this);
            }
        });
    }

    @Override
    public void initData() {
        viewModel = new ViewModelProvider(this).get(RedpackViewModel.class);
        backTitle.setTitle("活动中心");
        redpackRecycler.setNestedScrollingEnabled(false);
        filterRecycler.setNestedScrollingEnabled(false);
        // The intent extra is read only in picker mode, so a plain launch keeps selectIndex at -1
        // even if an extra is present.
        if (isSelecting) {
            selectIndex = getIntent().getIntExtra("selectIndex", -1);
        }
        // Both adapters must exist before the load below, because its observer calls setNewData on
        // filterAdapter.
        initRedpackList();
        initFilterList();
        // Mode "0" is the initial request. A null result hides the grid and shows filterEmptyView.
        viewModel.loadFilterList(UserManager.getUser() == null ? null : UserManager.getUser().getUserId(), "0").observe(this, filterListBeans -> {
            if (filterListBeans != null) {
                filterAdapter.setNewData(filterListBeans);
            } else {
                filterEmptyView.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.GONE);
            }
        });
    }
}
