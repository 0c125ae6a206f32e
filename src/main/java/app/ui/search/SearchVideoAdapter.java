/*
 * Binds each related-video row of the search page, putting the item title in the text view and
 * loading its image URL through Glide with the search activity as lifecycle owner.
 */
package app.ui.search;

import android.widget.ImageView;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.SearchRecBean;
import com.jalvatro.dogthree.ui.activity.search.SearchActivity;

import com.bumptech.glide.Glide;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * 搜索页面-相关视频适配器
 */
public class SearchVideoAdapter extends BaseRecyclerAdapter<SearchRecBean.ListBean.VideosBean> {

    public final SearchActivity activity;

    public SearchVideoAdapter(SearchActivity activity, int layoutId, List<SearchRecBean.ListBean.VideosBean> datas) {
        super(layoutId, datas);
        this.activity = activity;
    }

    @Override
    public void bindView(BaseByViewHolder<SearchRecBean.ListBean.VideosBean> holder, SearchRecBean.ListBean.VideosBean item, int position) {
        holder.setText(R.id.ir_tv, item.getTitle());
        // Tying Glide to the activity ends these loads when the activity is destroyed.
        Glide.with(activity).load(item.getImgUrl()).into((ImageView) holder.getView(R.id.ir_img));
    }

}
