/*
 * Shows the videos passed in the start intent as a two-column grid, each card with a title and an
 * image. A tap sends an analytics event and opens VideoDetailActivity for the saved user and that
 * card's work id. The title's back button and the system back both go through goMain, which starts
 * MainActivity and finishes. Leaving this screen therefore never returns to the one below it.
 */
package com.jalvatro.dogthree.ui.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.FilterListBean;
import com.jalvatro.dogthree.ui.activity.MainActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;

import app.data.UserManager;
import app.helpers.AnalyticsEvents;
import app.utils.DensityUtils;

import java.util.ArrayList;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.GridSpaceItemDecoration;

/**
 * 注册信息填写完成后，按兴趣推荐的视频列表
 */
public class FilterActivity extends BaseActivity {

    public BackTitle backTitle;
    public ByRecyclerView recyclerView;
    public BaseRecyclerAdapter<FilterListBean.ListBean> adapter;

    /**
     * The list travels as a parcelable extra under "list", the same key initData reads.
     */
    public static void start(Context context, ArrayList<FilterListBean.ListBean> list) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        context.startActivity(intent);
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_filter);
        backTitle = view.findViewById(R.id.af_backtitle);
        recyclerView = view.findViewById(R.id.af_rv);
        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("为你推荐");
        // Reads back the list that start put in; the grid shows nothing else.
        ArrayList<FilterListBean.ListBean> list = getIntent().getParcelableArrayListExtra("list");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseRecyclerAdapter<FilterListBean.ListBean>(R.layout.item_homepub, list) {
            @Override
            public void bindView(BaseByViewHolder<FilterListBean.ListBean> holder, FilterListBean.ListBean listBean, int position) {
                holder.setText(R.id.ihp_title, listBean.getTitle());
                Glide.with(FilterActivity.this).load(listBean.getImgUrl()).into((ImageView) holder.getView(R.id.ihp_pic));
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(new View(this));
        // Puts 12 dp of spacing between grid cells.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dp2px(this, 12), true).setNoShowSpace(0, 0));
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::goMain);
        recyclerView.setOnItemClickListener((view, position) -> {
            AnalyticsEvents.trackFilterClick();
            // Needs a saved user, since getUser() is dereferenced.
            VideoDetailActivity.start(this, UserManager.getUser().getUserId(), adapter.getItemData(position).getWorkId());
        });
    }

    @Override
    public void onBackPressed() {
        goMain();
    }

    private void goMain() {
        AnalyticsEvents.trackFilterBack();
        MainActivity.start(this);
        finish();
    }
}
