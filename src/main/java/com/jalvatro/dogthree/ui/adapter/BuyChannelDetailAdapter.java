/*
 * Shows a list that mixes title rows and detail rows, picking each row's layout from the type
 * stored in its ListBean. getItemViewType returns that type, and onCreateViewHolder maps type 0 to
 * a detail holder and every other value to a title holder. The detail holder fills in a title, the
 * part of the end time before its first space, and an image loaded with Glide through the
 * adapter's context. The title holder fills in only a title. onBindViewHolder only passes each
 * bind on to the base class.
 */
package com.jalvatro.dogthree.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.BuyChannelDetailListBean;

import java.util.List;

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class BuyChannelDetailAdapter extends BaseByRecyclerViewAdapter<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean, BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean>> {
    public String tag = "HomepubFragmentAdapter";
    public Context context;
    /**
     * The same list that was passed to the base adapter, kept here as well.
     */
    public List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> items;

    public BuyChannelDetailAdapter(Context context, List<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> items) {
        super(items);
        this.context = context;
        this.items = items;
    }
    @Override
    public int getItemViewType(int position) {
        // The bean's own type value is the view type, so the data alone decides which holder a
        // position gets.
        return getItemData(position).getType();
    }

    @NonNull
    @Override
    public BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 0 gets the detail layout, and any other type, even an unexpected one, falls
        // back to the title layout.
        if(viewType == 0){
            return new BuyChannelItemViewHolder(parent, R.layout.item_buy_channel_detail);
        }
        return new BuyChannelTitleViewHolder(parent, R.layout.item_buy_channel_detail_title);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> holder, int position) {
        super.onBindViewHolder(holder, position);
    }




    public class BuyChannelItemViewHolder extends BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> {

        public BuyChannelItemViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBaseBindView(
                BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> holder, BuyChannelDetailListBean.BuyChannelDetailBean.ListBean bean, int position) {

            holder.setText(R.id.ibcd_title, bean.getTitle());
            // Keeps only the text before the first space, or the whole string if it has no space.
            String endDate = bean.getEnd_time().split(" ")[0];
            holder.setText(R.id.ibcd_time, endDate);
            // The adapter's context is reused here, so the holders depend on the outer adapter
            // instance.
            Glide.with(context).load(bean.getImgUrl()).into(((ImageView) holder.getView(R.id.ibcd_img)));

        }
    }
    public class BuyChannelTitleViewHolder extends BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> {

        public BuyChannelTitleViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onBaseBindView(BaseByViewHolder<BuyChannelDetailListBean.BuyChannelDetailBean.ListBean> holder, BuyChannelDetailListBean.BuyChannelDetailBean.ListBean bean, int position) {
            holder.setText(R.id.ibcdt_title, bean.getTitle());


        }
    }
}
