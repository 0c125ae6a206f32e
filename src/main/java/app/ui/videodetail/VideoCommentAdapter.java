/*
 * Binds each comment row on the video detail page: nickname, content, avatar, a position-based
 * tag, and an optional user-video cover that opens SimplePlayerActivity when its play button is
 * tapped.
 */
package app.ui.videodetail;

import android.widget.ImageView;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.VideoCommentBean;
import com.jalvatro.dogthree.ui.activity.simpleplayer.SimplePlayerActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;

import com.bumptech.glide.Glide;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class VideoCommentAdapter extends BaseRecyclerAdapter<VideoCommentBean.ListBean> {

    public final VideoDetailActivity activity;

    public VideoCommentAdapter(VideoDetailActivity activity, int layoutId, List<VideoCommentBean.ListBean> datas) {
        super(layoutId, datas);
        this.activity = activity;
    }

    @Override
    public void bindView(BaseByViewHolder<VideoCommentBean.ListBean> holder, VideoCommentBean.ListBean item, int position) {
        holder.setText(R.id.ivco_nick, item.getNickname());
        holder.setText(R.id.ivco_content, item.getContent());
        // The tag container is shown at positions 0, 1 and every even position, and hidden at the
        // other odd ones. It reads 简单易学 when the position is also divisible by 3 (0 and 6), else
        // 已购学员 (1, 2 and 4).
        if (position < 2 || position % 2 == 0) {
            holder.setVisible(R.id.ivco_buy_tag, true);
            if (position % 3 == 0) {
                holder.setText(R.id.ivco_buy_tag, "简单易学");
            } else {
                holder.setText(R.id.ivco_buy_tag, "已购学员");
            }
        } else {
            holder.setVisible(R.id.ivco_buy_tag, false);
        }
        Glide.with(activity).load(item.getHeadimg()).into((ImageView) holder.getView(R.id.ivco_icon));
        // Null and empty strings both hide the cover block; any other value is treated as an mp4
        // URL.
        if (item.getUservideo2() != null && !item.getUservideo2().equals("")) {
            // 有用户视频时显示封面，点击播放
            holder.setVisible(R.id.ivco_img_con, true);
            // The listener is set on every bind, replacing the one from the row's previous item,
            // so a reused view plays the current comment's video.
            holder.getView(R.id.ivco_img1_play).setOnClickListener(v -> SimplePlayerActivity.start(activity, item.getUservideo2()));
            // The cover URL swaps .mp4 for .jpg, so a/b.mp4 becomes a/b.jpg. replace changes every
            // occurrence, and a URL without .mp4 loads unchanged.
            String coverUrl = item.getUservideo2().replace(".mp4", ".jpg");
            Glide.with(activity).load(coverUrl).into((ImageView) holder.getView(R.id.ivco_img1));
        } else {
            holder.setVisible(R.id.ivco_img_con, false);
        }
    }

}
