package app.ui.search;

import android.widget.ImageView;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.ui.activity.search.SearchActivity;

import app.utils.TimeUtils;
import com.bumptech.glide.Glide;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * 搜索页面-视频列表适配器，首项以卡片样式展示
 */
public class SearchHomeAdapter extends BaseRecyclerAdapter<HomeBean> {

    public final SearchActivity activity;

    public SearchHomeAdapter(SearchActivity activity, int layoutId, List<HomeBean> datas) {
        super(layoutId, datas);
        this.activity = activity;
    }

    @Override
    public void bindView(BaseByViewHolder<HomeBean> holder, HomeBean item, int position) {
        // Position 0 gets the card layout and every other row the normal one. Each branch passes
        // both containers to setVisible, one true and one false, so a reused row takes its state
        // from this bind only.
        if (position == 0) {
            holder.setVisible(R.id.is_card_con, true);
            holder.setVisible(R.id.is_normal_con, false);
            Glide.with(activity).load(item.getImgUrl()).into((ImageView) holder.getView(R.id.is_card_img));
            holder.setText(R.id.is_card_title, item.getTitle());
        } else {
            holder.setVisible(R.id.is_card_con, false);
            holder.setVisible(R.id.is_normal_con, true);
            Glide.with(activity).load(item.getImgUrl()).into((ImageView) holder.getView(R.id.is_pic));
            holder.setText(R.id.is_title, item.getTitle());
            holder.setText(R.id.is_pubtime, "2020-9-16");
            // Only non-card rows use the duration.
            holder.setText(R.id.is_dur, TimeUtils.formatDuration(item.getDuration()));
        }
    }

}
