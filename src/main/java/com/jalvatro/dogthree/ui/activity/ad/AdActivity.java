/*
 * start and initData pass one index through the "type" extra, and that index chooses both the
 * drawable and the analytics name, so every value passed must be a valid index into AD_NAMES.
 */
package com.jalvatro.dogthree.ui.activity.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;

import app.helpers.AnalyticsEvents;
import app.helpers.SocialLauncher;

/**
 * Landing page of the app's own ad: 0 home banner, 1 feed cell, 2 home image, 3 pay-result banner.
 * Its button opens the shop mini program.
 */
public class AdActivity extends BaseActivity {

    /**
     * Indexed by type, so the order must stay as the class comment lists it and type must stay
     * within 0 to 3.
     */
    public static final String[] AD_NAMES = {"首页banner", "首页信息流", "首页图片", "支付结果banner"};

    public BackTitle backTitle;
    public ImageView adImage;
    public TextView goButton;
    public int type;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_ad);
        backTitle = view.findViewById(R.id.aa_backtitle);
        adImage = view.findViewById(R.id.aa_img);
        goButton = view.findViewById(R.id.aa_btn);
        return view;
    }

    @Override
    public void initData() {
        // A missing extra falls back to 0, the home banner slot.
        type = getIntent().getIntExtra("type", 0);
        backTitle.setTitle("精选好物");
        // Only slot 1 gets the list picture; slots 0, 2 and 3 all show the banner picture.
        adImage.setImageResource(type == 1 ? R.drawable.pdd_list_ad : R.drawable.pdd_banner);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
        goButton.setOnClickListener(v -> {
            // The event is logged before the launch, so the click is counted even if launching
            // fails.
            AnalyticsEvents.trackBannerClick(AD_NAMES[type]);
            SocialLauncher.launchShopMiniProgram();
        });
    }
}
