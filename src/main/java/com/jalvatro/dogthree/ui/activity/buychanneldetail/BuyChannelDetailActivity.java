/*
 * Lists the rows of one purchase channel. The channel name arrives in the "type" extra and also
 * serves as the title. initData requests the rows through BuyChannelDetailViewModel and builds the
 * adapter only when a non-null list arrives, so the adapter field stays null until then. Tapping
 * any row other than a label row opens that work's video detail page.
 */
package com.jalvatro.dogthree.ui.activity.buychanneldetail;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.adapter.BuyChannelDetailAdapter;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;

import app.data.UserManager;
import app.utils.DensityUtils;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class BuyChannelDetailActivity extends BaseActivity {

    public BackTitle backTitle;
    public ByRecyclerView recyclerView;
    public BuyChannelDetailViewModel viewModel;
    public BuyChannelDetailAdapter adapter;

    public static void start(Context context, String channel) {
        Intent intent = new Intent(context, BuyChannelDetailActivity.class);
        intent.putExtra("type", channel);
        context.startActivity(intent);
    }


    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
        // Reads the row through adapter.getItemData, so clicks are only meaningful after the
        // observer in initData has created the adapter.
        recyclerView.setOnItemClickListener((view2, position) -> {
            // type 1 is a label row, which has no video
            if (adapter.getItemData(position).getType() != 1)
                VideoDetailActivity.start(this,UserManager.getUser().getUserId(),adapter.getItemData(position).getWorkId());
        });
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_buy_channel_detail);
        backTitle = view.findViewById(R.id.abcd_backtitle);
        recyclerView = view.findViewById(R.id.abcd_rv);
        return view;
    }

    @Override
    public void initData() {
        String channel = getIntent().getStringExtra("type");
        backTitle.setTitle(channel);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addHeaderView(new View(this));
        // Spaces the vertical list with transparent 15dp gaps.
        SpacesItemDecoration decoration = new SpacesItemDecoration(this, LinearLayoutManager.VERTICAL).setNoShowDivider(0,0).
                setParam(R.color.tt_transparent, DensityUtils.dp2px(this,15),0,0);
        recyclerView.addItemDecoration(decoration);
        // The whole list arrives in one response, so any load-more request ends paging at once.
        recyclerView.setOnLoadMoreListener(() -> {
            recyclerView.loadMoreEnd();
        });


        viewModel = new ViewModelProvider(this).get(BuyChannelDetailViewModel.class);
        // Null means the response was empty or the request failed. That case is only logged, and
        // the list gets no adapter.
        viewModel.loadChannelDetail(UserManager.getUser().getUserId(), channel).observe(this, beans -> {
            if (beans != null) {
                adapter = new BuyChannelDetailAdapter(this,beans);
                recyclerView.setAdapter(adapter);
            }else {
                Log.e(className, " 异常:");
            }
        });
    }

}
