package app.ui.search;

import android.widget.ImageView;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.SearchRecBean;
import com.jalvatro.dogthree.ui.activity.search.SearchActivity;

import e.c.a.b_2;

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

    /**
     * Uses only the item's title and image URL; position does not change the row.
     */
    @Override
    public void a(BaseByViewHolder<SearchRecBean.ListBean.VideosBean> holder, SearchRecBean.ListBean.VideosBean item, int position) {
        holder.a(R.id.ir_tv, item.getTitle());
        b_2.a(activity).a(item.getImgUrl()).a((ImageView) holder.c(R.id.ir_img));
    }

}
