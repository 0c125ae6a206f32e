/*
 * Shows the result screen after a payment. A non-cancelable spinner appears, and one second later
 * PayHelper checks the payment status through a PayResultListener that is given this activity and
 * the card id passed to start. Meanwhile the view model loads recommended videos, which are shown
 * as a two-column grid or replaced by the empty view. Two purchase records and the current
 * activity stack are also reported. initListener and initData both use the views that initView
 * looks up, so they depend on it running first.
 */
package com.jalvatro.dogthree.ui.activity.paycheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.FilterListBean;
import com.jalvatro.dogthree.ui.activity.ad.AdActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.ui.fragment.login.LoginFragment;
import com.jalvatro.dogthree.view.BackTitle;

import app.data.UserManager;
import app.helpers.AnalyticsEvents;
import app.helpers.PayHelper;
import app.helpers.SocialLauncher;
import app.ui.pay.PayResultListener;
import app.utils.DensityUtils;
import app.utils.TrackInfo;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.GridSpaceItemDecoration;

public class PayCheckActivity extends BaseActivity {

    /**
     * Obtained from ViewModelProvider in initData, so it survives configuration changes.
     */
    public PayCheckViewModel viewModel;
    /**
     * Stays null until showResults runs. The item click handler reads it, and showResults only
     * runs once the list has loaded.
     */
    public BaseRecyclerAdapter<FilterListBean.ListBean> adapter;

    public BackTitle backTitle;
    public ImageView resultImage;
    public View pddCloseView;
    public View pddContainer;
    public TextView concatView;
    public TextView wxButton;
    public TextView qqButton;
    public ByRecyclerView recyclerView;
    public TextView emptyView;

    /**
     * Shown in initData and never dismissed anywhere in this class; getProgressDialog returns it
     * to code outside the class.
     */
    public ProgressDialog progressDialog;

    /**
     * These static getters return the given instance's view fields. The fields stay null until
     * initView has run.
     */
    public static ProgressDialog getProgressDialog(PayCheckActivity activity) {
        return activity.progressDialog;
    }

    public static TextView getWxButton(PayCheckActivity activity) {
        return activity.wxButton;
    }

    public static TextView getQqButton(PayCheckActivity activity) {
        return activity.qqButton;
    }

    public static BackTitle getBackTitle(PayCheckActivity activity) {
        return activity.backTitle;
    }

    public static TextView getConcatView(PayCheckActivity activity) {
        return activity.concatView;
    }

    public static ImageView getResultImage(PayCheckActivity activity) {
        return activity.resultImage;
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_pay_check);

        backTitle = view.findViewById(R.id.apc_backtitle);
        resultImage = view.findViewById(R.id.apc_result_img);
        pddCloseView = view.findViewById(R.id.apc_pdd_close);
        pddContainer = view.findViewById(R.id.apc_pdd_con);
        concatView = view.findViewById(R.id.apc_concat);
        wxButton = view.findViewById(R.id.apc_wx_btn);
        qqButton = view.findViewById(R.id.apc_qq_btn);
        recyclerView = view.findViewById(R.id.apc_rv);
        emptyView = view.findViewById(R.id.apc_ifnull);
        return view;
    }

    /**
     * Passes cardId through the intent, and initData reads it back from there. A null cardId is
     * passed along as it is.
     */
    public static void start(Context context, String cardId) {
        Intent intent = new Intent(context, PayCheckActivity.class);
        intent.putExtra("cardId", cardId);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
        // Records the analytics event before handing off to the external app, so the event is
        // still logged if that launch fails.
        wxButton.setOnClickListener(v -> {
            AnalyticsEvents.trackConcatPaySuccess();
            SocialLauncher.openWechatWithCopy(this, "1");
        });
        qqButton.setOnClickListener(v -> SocialLauncher.openQqChat(this));
        // Logged-in users open the tapped video's detail page; everyone else gets the login sheet
        // and no navigation happens.
        recyclerView.setOnItemClickListener((view, position) -> {
            FilterListBean.ListBean listBean = adapter.getItemData(position);
            if (UserManager.getUser() != null) {
                VideoDetailActivity.start(this, UserManager.getUser().getUserId(), listBean.getWorkId());
            } else {
                LoginFragment.newInstance().showSheet(this);
            }
        });
        pddContainer.setOnClickListener(v -> AdActivity.start(this, 3));
        // Only hides the banner container. Once it is gone, nothing in this class shows it again.
        pddCloseView.setOnClickListener(v -> pddContainer.setVisibility(View.GONE));
    }

    /**
     * Joins the local class name of every running activity, each followed by "-->". For example,
     * activities Main, Detail and PayCheck give "Main-->Detail-->PayCheck-->". The string is sent
     * as the pay-success event. An empty list sends "", and a null list sends nothing.
     */
    private void showActivityStack() {
        List<Activity> activities = ActivityUtils.getActivityList();
        if (activities != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < activities.size(); i++) {
                sb.append(activities.get(i).getLocalClassName()).append("-->");
            }
            AnalyticsEvents.trackPaySuccess(sb.toString());
        }

    }

    @Override
    public void initData() {
        viewModel = new ViewModelProvider(this).get(PayCheckViewModel.class);
        String cardId = getIntent().getStringExtra("cardId");
        backTitle.setTitle("订单结果");
        // Because setCancelable(false) is set, the back key cannot close the dialog while the
        // status check is pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("订单状态查询中..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // 延迟一秒后查询订单状态
        new Handler(Looper.getMainLooper()).postDelayed(() -> PayHelper.getInstance().checkPaymentStatus(new PayResultListener(this, cardId)),
                1000);

        // A logged-out user is sent as a null user id. The observer is tied to this activity's
        // lifecycle. A null value covers an empty list, a missing body and a request error, and
        // all of these show the empty view.
        viewModel.loadFilterList(UserManager.getUser() == null ? null : UserManager.getUser().getUserId()).observe(this, filterListBeans -> {
            if (filterListBeans == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                showResults((ArrayList<FilterListBean.ListBean>) filterListBeans);
            }
        });

        // postRecord sends nothing when no user is logged in. Both values are read from
        // TrackInfo's static fields at this moment.
        viewModel.postRecord("buy_videoid", TrackInfo.videoTitle);
        viewModel.postRecord("buy_entrance", TrackInfo.buyFrom);

        // Runs as part of initData, so the stack is reported each time this screen is created,
        // whatever the payment outcome turns out to be.
        showActivityStack();
    }

    /**
     * Builds the layout manager, the adapter, a blank header view and the item spacing. Each call
     * adds one more header and one more decoration to the same recycler.
     */
    private void showResults(ArrayList<FilterListBean.ListBean> filterListBeans) {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        adapter = new BaseRecyclerAdapter<FilterListBean.ListBean>(R.layout.item_homepub, filterListBeans) {

            @Override
            public void bindView(BaseByViewHolder<FilterListBean.ListBean> holder, FilterListBean.ListBean listBean, int position) {
                holder.setText(R.id.ihp_title, listBean.getTitle());
                ImageView img = (ImageView) holder.getView(R.id.ihp_pic);
                // Passing the activity to Glide ties the image load to this activity's lifecycle.
                Glide.with(PayCheckActivity.this).load(listBean.getImgUrl()).into(img);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(new View(this));
        // dp2px converts the 12dp gap into pixels for the screen density before it is passed to
        // the decoration.
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(DensityUtils.dp2px(this, 12), true).setNoShowSpace(0, 0);
        recyclerView.addItemDecoration(itemDecoration);
    }

}
