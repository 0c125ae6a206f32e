/*
 * Lists the channels the signed-in user has bought, together with the shop banners that arrive in
 * the same answer. initData asks VideoRepository for the saved user's buy list. showChannels then
 * fills the list, adds the banners and sets the empty view, and a tap on a row opens
 * BuyChannelDetailActivity for that row's type. The request is held in disposables, and onDestroy
 * disposes it so no result reaches a destroyed screen. initView must run before initData and
 * initListener, because both use the views it looks up.
 */
package com.jalvatro.dogthree.ui.activity.buy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.BuyChannelListBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.buychanneldetail.BuyChannelDetailActivity;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;

import app.data.UserManager;
import app.data.VideoRepository;
import app.helpers.AnalyticsEvents;
import app.helpers.SocialLauncher;
import app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * The channels the user bought (tap opens the channel's videos), with the answer's shop items:
 * the first above the list, the others below it.
 */
public class BuyActivity extends BaseActivity {

    public BackTitle backTitle;
    public ByRecyclerView recyclerView;
    public View emptyView;
    public BaseRecyclerAdapter<BuyChannelListBean.ListBean> adapter;
    /**
     * Holds the buy-list request so that onDestroy can cancel it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, BuyActivity.class));
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_buy);
        backTitle = view.findViewById(R.id.ab_backtitle);
        recyclerView = view.findViewById(R.id.ab_rv);
        emptyView = view.findViewById(R.id.ab_ifnull);
        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("已购买");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        User user = UserManager.getUser();
        // Without a saved user no request is made, and only the empty view shows.
        if (user == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // A failed request shows the same empty view as an answer with no channels.
        disposables.add(VideoRepository.getBuyList(user.getUserId()).subscribe(this::showChannels,
                throwable -> emptyView.setVisibility(View.VISIBLE)));
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
        // Rows exist only after showChannels has set the adapter, so adapter is never read here
        // before it is assigned.
        recyclerView.setOnItemClickListener((view, position) ->
                BuyChannelDetailActivity.start(this, adapter.getItemData(position).getType()));
    }

    private void showChannels(BuyChannelListBean bean) {
        // A missing list is treated as empty, so the empty view shows and the adapter still
        // receives a list.
        List<BuyChannelListBean.ListBean> channels = bean.getList() == null ? new ArrayList<>() : bean.getList();
        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        List<BuyChannelListBean.BuyAddListBean> shop = bean.getBuyaddlist();
        if (shop != null) {
            // The first shop item becomes the header and every later one a footer, in order. With
            // three items, item 0 sits above the list and items 1 and 2 below it. A null shop list
            // adds neither.
            for (int i = 0; i < shop.size(); i++) {
                if (i == 0) {
                    recyclerView.addHeaderView(shopView(shop.get(i), true));
                } else {
                    recyclerView.addFooterView(shopView(shop.get(i), false));
                }
            }
        }
        adapter = new BaseRecyclerAdapter<BuyChannelListBean.ListBean>(R.layout.item_buy_channel_detail, channels) {
            @Override
            public void bindView(BaseByViewHolder<BuyChannelListBean.ListBean> holder, BuyChannelListBean.ListBean item, int position) {
                holder.setText(R.id.ibcd_title, item.getType());
                holder.setText(R.id.ibcd_time, item.getUpdate_time());
                Glide.with(BuyActivity.this).load(item.getImage()).into((ImageView) holder.getView(R.id.ibcd_img));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds one full-width banner 100 dp high. header only chooses which analytics event a tap
     * sends before openShopItem runs.
     */
    private View shopView(BuyChannelListBean.BuyAddListBean item, boolean header) {
        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 100)));
        Glide.with(this).load(item.getImage()).into(img);
        img.setOnClickListener(v -> {
            if (header) {
                AnalyticsEvents.trackConcatBuyHeader();
            } else {
                AnalyticsEvents.trackConcatBuyFooter();
            }
            openShopItem(item);
        });
        return img;
    }

    /**
     * click_type "1" opens a mini program, any other value the URL.
     */
    private void openShopItem(BuyChannelListBean.BuyAddListBean item) {
        // For a mini program, the ghid names the target and the same click_url is passed along
        // with it.
        if ("1".equals(item.getClick_type())) {
            SocialLauncher.launchMiniProgram(item.getXcx_ghid(), item.getClick_url());
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClick_url())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "无法打开链接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
