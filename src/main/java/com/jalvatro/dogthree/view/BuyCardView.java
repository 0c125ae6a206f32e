/*
 * Purchase panel that shows up to five fixed card slots filled from a list of BuyinfoBean, plus a
 * power image, a tip text and a protocol link. setdata fills the slots in list order and binds
 * their clicks. A click highlights the slot, swaps the power image through updatePowerView and
 * loadPower, then reports the card and its index to OnCardSelectListener. selectCard triggers such
 * a click after 250 ms. A child declared inside this view in XML is moved into the vc_slot
 * container once the view is attached.
 */
package com.jalvatro.dogthree.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.ui.activity.other.ProtocolActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BuyCardView extends FrameLayout {
    public Context context;
    /**
     * Slot views in the order vc_card_btn1 to vc_card_btn5. Index i shows cardList entry i, so
     * setdata expects at most five cards.
     */
    public ArrayList<View> cardViews = new ArrayList<>();
    public List<BuyCardInfoBean.BuyinfoBean> cardList;
    public OnCardSelectListener cardSelectListener;
    /**
     * Background root of the currently highlighted slot, kept so the next click can reset it to
     * card_unselect.
     */
    public View selectedView;
    public HorizontalScrollView scrollView;
    public TextView powerTitle;
    public ImageView powerImage;
    public TextView protocolText;
    public FrameLayout slotLayout;
    public TextView tipText;

    public BuyCardView(Context context) {
        this(context, null);
    }

    public BuyCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindProtocolClick();
    }

    private void initViews() {
        // Inflating with this as root makes the view_card layout child 0 of this view.
        View view = View.inflate(context, R.layout.view_card, this);
        scrollView = view.findViewById(R.id.vc_card_scroll);
        View vcCardBtn1 = view.findViewById(R.id.vc_card_btn1);
        View vcCardBtn2 = view.findViewById(R.id.vc_card_btn2);
        View vcCardBtn3 = view.findViewById(R.id.vc_card_btn3);
        View vcCardBtn4 = view.findViewById(R.id.vc_card_btn4);
        View vcCardBtn5 = view.findViewById(R.id.vc_card_btn5);
        powerTitle = view.findViewById(R.id.vc_power_title);
        powerImage = view.findViewById(R.id.vc_power);
        slotLayout = view.findViewById(R.id.vc_slot);
        tipText = view.findViewById(R.id.vc_tip);
        protocolText = view.findViewById(R.id.vc_protocol);
        cardViews.add(vcCardBtn1);
        cardViews.add(vcCardBtn2);
        cardViews.add(vcCardBtn3);
        cardViews.add(vcCardBtn4);
        cardViews.add(vcCardBtn5);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Child 0 is the inflated layout, so index 1 is the first child added from XML. Only that
        // one child is moved into slotLayout, and it is revealed. After the move the count drops
        // back to 1, so a later attach does not repeat it.
        if (getChildCount() > 1) {
            View slotContent = getChildAt(1);
            removeView(slotContent);
            slotLayout.addView(slotContent);
            slotLayout.setVisibility(VISIBLE);
        }
    }

    public void setOnEventChangeListener(OnCardSelectListener onCardSelectListener) {
        this.cardSelectListener = onCardSelectListener;
    }

    public void setdata(List<BuyCardInfoBean.BuyinfoBean> cardList) {
        this.cardList = cardList;
        // The list is stored even when null, and a null list leaves the slots as they were.
        if (null == cardList) return;
        for (int i = 0; i < cardList.size(); i++) {
            final int position = i;
            BuyCardInfoBean.BuyinfoBean card = cardList.get(i);
            View item = cardViews.get(i);
            item.setVisibility(View.VISIBLE);
            TextView ivc_discount = item.findViewById(R.id.ivc_discount);
            TextView ivc_old_price = item.findViewById(R.id.ivc_old_price);
            TextView ivc_now_price = item.findViewById(R.id.ivc_now_price);
            TextView ivc_cardname = item.findViewById(R.id.ivc_cardname);
            TextView ivc_tip = item.findViewById(R.id.ivc_tip);
            // The description is overwritten on the bean itself, so the listener later receives
            // the changed des.
            if (card.getBuyid().equals("card4")) {
                card.setDes("课程卡");
            }
            ivc_cardname.setText(card.getDes());

            if (card.getCost_flag().equals("特惠")) {
                ivc_discount.setVisibility(View.VISIBLE);
                ivc_discount.setText("特惠");
                ivc_old_price.setVisibility(View.GONE);
            } else if (card.getOriginalcost() != null && !card.getOriginalcost().equals("") && !card.getOriginalcost().equals(card.getCost())) {
                ivc_discount.setVisibility(View.VISIBLE);
                // The discount is expressed in tenths. For cost 68 and original 98 this gives
                // 68/98*10 = 6.938..., rounded half up to 6.9 and shown as "6.9折".
                float discountTenths = Float.parseFloat(card.getCost()) / Float.parseFloat(card.getOriginalcost()) * 10;
                ivc_discount.setText(new BigDecimal(discountTenths).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "折");
                ivc_old_price.setVisibility(View.VISIBLE);
                ivc_old_price.setText("￥" + card.getOriginalcost());
                ivc_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // INVISIBLE keeps the discount badge's layout space, while GONE removes the
                // old-price text entirely.
                ivc_discount.setVisibility(View.INVISIBLE);
                ivc_old_price.setVisibility(View.GONE);
            }

            ivc_now_price.setText(card.getCost());

            // A tip is set only for the ids h5_vipexp, single and card4. Other ids leave ivc_tip
            // untouched.
            if (card.getBuyid().equals("h5_vipexp")) {
                ivc_tip.setVisibility(View.VISIBLE);
                ivc_tip.setText("限购一次");
            }

            if (card.getBuyid().equals("single")) {
                ivc_tip.setVisibility(View.VISIBLE);
                ivc_tip.setText("仅限本课程");
            }
            if (card.getBuyid().equals("card4")) {
                ivc_tip.setVisibility(View.VISIBLE);
                ivc_tip.setText("全站140个课程");
            }

            // The steps run in order: unhighlight the previous slot, highlight this one, update
            // the power area, notify the listener, then remember this slot. Clicking the same slot
            // again resets it and then highlights it again.
            item.setOnClickListener(v -> {
                View bgRoot = v.findViewById(R.id.ivc_bg_root);
                if (null != selectedView) {
                    selectedView.setBackgroundResource(R.drawable.card_unselect);
                }
                bgRoot.setBackgroundResource(R.drawable.card_select);

                updatePowerView(card.getBuyid());

                if (null != cardSelectListener) {
                    cardSelectListener.onCardSelected(card, position);
                }
                selectedView = bgRoot;
            });
        }
    }

    private void bindProtocolClick() {
        protocolText.setOnClickListener(view -> {
            ProtocolActivity.start(context);
        });
    }

    // 更新身份标识
    private void updatePowerView(String buyid) {
        powerTitle.setVisibility(View.VISIBLE);
        powerImage.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        // tipText is shown only for h5_vipexp and h5_vip. single hides the whole power area. card4
        // and any unlisted id use power_p1.
        switch (buyid) {
            case "card4":
                loadPower(R.drawable.power_p1);
                break;
            case "h5_vipexp":
                tipText.setVisibility(View.VISIBLE);
                loadPower(R.drawable.power_p2);
                break;
            case "single":
                powerTitle.setVisibility(View.GONE);
                powerImage.setVisibility(View.GONE);
                break;
            case "h5_vip":
                tipText.setVisibility(View.VISIBLE);
                loadPower(R.drawable.power_p2);
                break;
            default:
                loadPower(R.drawable.power_p1);
                break;
        }
    }

    private void loadPower(int resId) {
        Glide.with(context).load(resId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The image is made 93.3% of the screen width with its aspect ratio kept. For a
                // 1080 px screen the width is 1007. A 750x300 drawable then gets height
                // 300*1007/750 = 402 in integer division. Multiplying before dividing keeps
                // precision.
                int width = ScreenUtils.getScreenWidth();
                double percent = 0.933;
                int drawableWidth = resource.getIntrinsicWidth();
                int drawableHeight = resource.getIntrinsicHeight();
                width = (int) (width * percent);
                int height = drawableHeight * width / drawableWidth;

                ViewGroup.LayoutParams layoutParams = powerImage.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                powerImage.setImageDrawable(resource);
            }
        });
    }

    public void selectCard(int index) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The click fires 250 ms later.
        new Handler().postDelayed(() -> {
            try {
                View view = cardViews.get(index);
                if (null != view) {
                    view.performClick();
                    // For index 3 or 4 the strip is scrolled right by one full viewport width.
                    if (index > 2) {
                        scrollView.smoothScrollBy(scrollView.getWidth(), 0);
                    }
                }
            } catch (Exception e) {
            }
        }, 250);
    }

    public interface OnCardSelectListener {
        void onCardSelected(BuyCardInfoBean.BuyinfoBean buyinfoBean, int position);
    }
}
