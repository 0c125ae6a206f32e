/*
 * Fills a grid feed with content cards, section titles and native express ad views, one row per
 * HomepubBean, whose type picks the holder and whose untyped obj is cast by that holder.
 * onAttachedToRecyclerView installs a span lookup: the ByRecyclerView wrapper rows and items of
 * type 1 or 2 span the full row, and all other items take one cell. onCreateViewHolder maps 0 to a
 * content card, 1 to an ad and anything else to a title. The ad holder passes its ad to
 * bindExpressAd, which sets a dislike callback, registers a download listener under that holder in
 * the shared downloadListeners map, and moves the ad view into the holder's container.
 */
package com.jalvatro.dogthree.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.HomepubListBean;

import app.utils.DensityUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class HomepubFragmentAdapter extends BaseByRecyclerViewAdapter<HomepubListBean.HomepubBean, BaseByViewHolder<HomepubListBean.HomepubBean>> {
    /**
     * Log tag for the dislike-cancel and download-finished messages.
     */
    public String tag = "HomepubFragmentAdapter";
    public Context context;
    public List<HomepubListBean.HomepubBean> items;

    /**
     * Keyed weakly by holder, so entries do not keep holders alive. Each value is the listener
     * from that holder's latest bind, and listeners use it to tell whether they are still the
     * current one.
     */
    public Map<AdViewHolder, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();
    public HomepubFragmentAdapter(Context context, List<HomepubListBean.HomepubBean> items) {
        super(items);
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemViewType(int position) {
        return getItemData(position).getType();
    }
    //处理广告宽高
    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are set only for a GridLayoutManager, and other managers are left unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Requires the RecyclerView to be a ByRecyclerView, or this cast throws
            // ClassCastException.
            final ByRecyclerView byRecyclerView = ((ByRecyclerView) recyclerView);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // 如果是头部、尾部、分割线，占满一行
                    boolean isHeader = byRecyclerView.isHeaderView(position);
                    boolean isFooter = byRecyclerView.isFootView(position);
                    boolean isStateView = byRecyclerView.isStateView(position);
                    boolean isRefreshHeader = byRecyclerView.isRefreshHeader(position);
                    boolean isLoadMore = byRecyclerView.isLoadMoreView(position);
                    if (isHeader || isFooter || isStateView || isRefreshHeader || isLoadMore) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        // item 类型
                        final int viewType = getItemViewType(position - byRecyclerView.getCustomTopItemViewCount());
                        // Type 1 is an ad and type 2 falls to the title holder, so both take the
                        // whole row. With a span count of 3, content cards sit three to a row
                        // between full-width ads and titles.
                        if (viewType == 1 || viewType == 2) {
                            return gridLayoutManager.getSpanCount();

                        } else {
                            // 普通条目只占一格
                            return 1;
                        }
                    }
                }
            });
        }
    }
    @NonNull
    @Override
    public BaseByViewHolder<HomepubListBean.HomepubBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 or 1 gets the title layout, so the span rule and the holder choice
        // agree for type 2.
        if(viewType == 0){
            return new ItemViewHolder(parent, R.layout.item_homepub);
        } else if(1 == viewType){
            return new AdViewHolder(parent, R.layout.item_homepub_ad);
        }
        return new TitleViewHolder(parent, R.layout.item_homepub_title);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseByViewHolder<HomepubListBean.HomepubBean> holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Requires the adapter's context to be an Activity, because the dislike callback is set with a
     * cast. Binding the same holder again replaces its map entry, so only the newest listener acts
     * on download events.
     */
    private void bindExpressAd(FrameLayout adContainer, TTNativeExpressAd ad, final AdViewHolder holder, final int position) {

        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String value) {
                //用户选择不喜欢原因后，移除广告展示
                items.remove(position);
                // Removes the item at the position captured when this ad was bound, then redraws
                // the whole list.
                notifyDataSetChanged();
            }


            @Override
            public void onCancel() {
                Log.e(tag, "点击取消 ");
            }
        });

        // 4 为下载类广告
        if (ad.getInteractionType() == 4) {
            //下载监听创建
            TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                // One flag per listener instance, so the "downloading" toast appears at most once
                // for each bind.
                private boolean toastShown = false;

                private boolean isCurrentListener() {

                    // Identity check against the map: once the holder is rebound, this older
                    // listener finds a different value and ignores every callback.
                    return downloadListeners.get(holder) == this;
                }

                @Override
                public void onIdle() {
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    // Only the first progress callback shows a toast, so repeated progress updates
                    // stay silent.
                    if (!toastShown) {
                        toastShown = true;
                        Toast.makeText(context, appName + " 下载中，点击暂停", Toast.LENGTH_SHORT).show();
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    Toast.makeText(context, "下载暂停", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }
                    Toast.makeText(context, "下载失败，重新下载", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }

                    Log.e(tag, "下载成功，点击安装");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (!isCurrentListener()) {
                        return;
                    }

                    Toast.makeText(context, "安装完成，点击打开", Toast.LENGTH_SHORT).show();
                }
            };

            //设置下载监听
            ad.setDownloadListener(downloadListener);

            // Overwrites any listener stored for this holder by an earlier bind, silencing it.
            downloadListeners.put(holder, downloadListener);
        } else {
            // For ads that are not downloads, dropping the entry makes a listener left from this
            // holder's previous download ad go quiet.
            downloadListeners.remove(holder);
        }


        //将广告视图添加到容器里
        if (adContainer != null) {
            // A null view, or one already inside this container, leaves the container unchanged,
            // so rebinding the same ad to the same holder adds nothing again.
            View adView = ad.getExpressAdView();
            // A view can have only one parent, so it is first taken off any other holder's
            // container. removeAllViews clears whatever a recycled container still holds.
            if (adView != null && adView.getParent() != adContainer) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }
    }


    public class ItemViewHolder extends BaseByViewHolder<HomepubListBean.HomepubBean> {

        public ItemViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBaseBindView(
                BaseByViewHolder<HomepubListBean.HomepubBean> holder, HomepubListBean.HomepubBean bean, int position) {
            // Content items must carry a HomeBean in obj, or this cast throws.
            final HomeBean homeBean = (HomeBean) bean.getObj();


            // A work id of exactly "self_ad" shows a fixed title and a bundled drawable instead of
            // loading from the bean. getWorkId must not be null here.
            if (homeBean.getWorkId().equals("self_ad")) {
                holder.setText(R.id.ihp_title, "拼多多限时优惠");
                Glide.with(context).load(R.drawable.pdd_list_ad).into(((ImageView) holder.getView(R.id.ihp_pic)));
            } else {
                //设置标题
                holder.setText(R.id.ihp_title, homeBean.getTitle());
                //设置默认图片
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.placeholder);
                // The placeholder shows while the image loads and stays if the load fails.
                Glide.with(context).load(homeBean.getImgUrl()).apply(options).into(((ImageView) holder.getView(R.id.ihp_pic)));
            }

        }
    }

    public class TitleViewHolder extends BaseByViewHolder<HomepubListBean.HomepubBean> {

        public TitleViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBaseBindView(BaseByViewHolder<HomepubListBean.HomepubBean> holder, HomepubListBean.HomepubBean bean, int position) {
            final HomeBean homeBean = (HomeBean) bean.getObj();
            // Both branches set visibility and margin because holders are reused. Without the else
            // branch, a recycled title could keep the hidden divider and the -10dp top margin.
            if (position == 0) {
                //隐藏分割线
                holder.setVisible(R.id.iht_line, false);
                // Assumes grid layout params, which hold only when the list uses a
                // GridLayoutManager.
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                params.topMargin = DensityUtils.dp2px(context, -10);
            } else {
                //显示分割线
                holder.setVisible(R.id.iht_line, true);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                params.topMargin = DensityUtils.dp2px(context, 0);
            }
            holder.setText(R.id.iht_title, homeBean.getTitle());
        }
    }

    public class AdViewHolder extends BaseByViewHolder<HomepubListBean.HomepubBean> {

        public AdViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBaseBindView(
                BaseByViewHolder<HomepubListBean.HomepubBean> holder, HomepubListBean.HomepubBean bean, int position) {
            // Ad items must carry a TTNativeExpressAd in obj.
            TTNativeExpressAd expressAd = (TTNativeExpressAd) bean.getObj();
            FrameLayout adContainer = (FrameLayout) holder.getView(R.id.ihpa_con);
            // Passes this holder as the key under which its download listener is stored.
            bindExpressAd(adContainer, expressAd, this, position);

        }
    }

}
