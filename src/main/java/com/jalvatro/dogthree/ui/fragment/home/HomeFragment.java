/*
 * Builds the home screen: a search entry, an image banner, a floating button and three tracked
 * consult buttons above a tabbed pager of five HomepubFragment pages. BaseFragment calls initView
 * to bind views, then initData to build the pager, custom tab views and banner, then initListener
 * for clicks and scrolling. The page opened first comes from the homeIndex argument set by
 * newInstance. As the app bar collapses, the status bar backing view fades in in proportion to the
 * scroll offset.
 */
package com.jalvatro.dogthree.ui.fragment.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.activity.ad.AdActivity;
import com.jalvatro.dogthree.ui.activity.search.SearchActivity;
import com.jalvatro.dogthree.ui.base.BaseFragment;
import com.jalvatro.dogthree.ui.fragment.concat.ConcatFragment;
import com.jalvatro.dogthree.ui.fragment.home.homepub.HomepubFragment;
import com.jalvatro.dogthree.utils.statusbarutil.StatusBarHeightView;
import com.jalvatro.dogthree.utils.statusbarutil.StatusBarUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import app.common.core.event.EventTracker;
import app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    public CardView searchBlock;
    public Banner banner;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FloatingActionButton fab;
    /**
     * Clicking a consult button only records a tracking event.
     */
    public View consultBtn1, consultBtn2, consultBtn3;
    public ImageView pddImage;
    public StatusBarHeightView statusBarHeightView;
    public AppBarLayout appBar;
    public FrameLayout titleContainer;
    public HomeViewModel viewModel;

    /**
     * The empty public constructor lets the framework recreate the fragment, so arguments must go
     * through newInstance.
     */
    public HomeFragment() {
    }

    /**
     * homeIndex picks the first page shown and is read in initData; it should be a pager position
     * from 0 to 4, because it is also used to look up the tab.
     */
    public static HomeFragment newInstance(int homeIndex) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("homeIndex", homeIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Pages are listed in tab order; the HomepubFragment arguments are passed as given and
        // don't follow the positions (position 1 gets 4, positions 2 to 4 get 1 to 3).
        fragments.add(HomepubFragment.newInstance(0));
        fragments.add(HomepubFragment.newInstance(4));
        fragments.add(HomepubFragment.newInstance(1));
        fragments.add(HomepubFragment.newInstance(2));
        fragments.add(HomepubFragment.newInstance(3));
        // Titles pair with the fragments list by index, so both must keep the same length and
        // order.
        final String[] titles = {"推荐", "养宠指南", "不良行为", "行为管理", "才艺训练"};
        // The pages are created once above and returned by position. The adapter uses the child
        // fragment manager, so the pages go with this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // A limit of 4 with 5 pages keeps every page alive from any position, so switching tabs
        // never recreates a page.
        viewPager.setOffscreenPageLimit(4);
        // setupWithViewPager creates one tab per page from getPageTitle, so tabs exist only after
        // this call and custom views must be set afterwards.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The custom view copies the tab's own text; updateTabStyle depends on it being
            // present.
            if (tab != null)//tab按顺序来解析
                tab.setCustomView(createTabView(i));
        }
        Bundle args=getArguments();
        if(args!=null){
            int homeIndex=args.getInt("homeIndex",0);
            // The tab-selected listener is added only later, in initListener, so the starting tab
            // is styled here by hand; with no arguments, no tab is bold until the user selects
            // one.
            viewPager.setCurrentItem(homeIndex);
            updateTabStyle(tabLayout.getTabAt(homeIndex),true);
        }
        // The banner holds a single local drawable id, which the adapter loads with Glide.
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.pdd_banner);
        initBanner(list);
        // Status bar height in px, so the title area never shrinks below it.
        titleContainer.setMinimumHeight(StatusBarUtil.getStatusBarHeight(activity));
    }

    @Override
    public View initView() {
        View root = inflateView(R.layout.fragment_home);
        searchBlock = root.findViewById(R.id.fh_search_block);
        banner = root.findViewById(R.id.fh_banner);
        tabLayout = root.findViewById(R.id.fh_tablayout);
        viewPager = root.findViewById(R.id.fh_vp);
        fab = root.findViewById(R.id.fh_fab);
        pddImage = root.findViewById(R.id.fh_pdd);
        consultBtn1 = root.findViewById(R.id.fh_consult_btn1);
        consultBtn2 = root.findViewById(R.id.fh_consult_btn2);
        consultBtn3 = root.findViewById(R.id.fh_consult_btn3);
        statusBarHeightView = root.findViewById(R.id.fh_statusbarheightview);
        appBar = root.findViewById(R.id.fh_appbar);
        titleContainer = root.findViewById(R.id.fh_title_con);
        return root;
    }

    @Override
    public void initListener() {
        searchBlock.setOnClickListener(v -> {
            SearchActivity.start(activity);
        });
        fab.setOnClickListener(v -> {
            ConcatFragment.newInstance().showSheet(activity);
        });
        consultBtn1.setOnClickListener(v -> {
            EventTracker.track(activity, "cwxxjf1");
        });
        consultBtn2.setOnClickListener(v -> {
            EventTracker.track(activity, "cwxxjf2");
        });
        consultBtn3.setOnClickListener(v -> {
            EventTracker.track(activity, "cwxxjf3");
        });
        pddImage.setOnClickListener(v -> {
            AdActivity.start(activity,2);
        });
        // The fade runs over 160 dp less the status bar, e.g. at density 3 with a 72 px status
        // bar, 480 - 72 = 408 px.
        int alphaMaxHeight = DensityUtils.dp2px(activity, 160) - StatusBarUtil.getStatusBarHeight(activity);
        // The view starts opaque until an offset callback sets its alpha.
        statusBarHeightView.setAlpha(1.0f);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and negative as it collapses, so
                // its absolute value is the distance scrolled.
                verticalOffset = Math.abs(verticalOffset);
                // Within 5 px of either end the alpha snaps to 1 or 0; in between it is offset /
                // alphaMaxHeight, e.g. 204 of 408 px gives 0.5.
                if (verticalOffset > alphaMaxHeight - 5) {
                    statusBarHeightView.setAlpha(1f);
                } else if (verticalOffset < 5) {
                    statusBarHeightView.setAlpha(0);
                } else {
                    statusBarHeightView.setAlpha((float) verticalOffset / alphaMaxHeight);
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Inflates tab_item with no parent and copies the tab's title into it; it is called only after
     * setupWithViewPager, when getTabAt(pos) exists.
     */
    private View createTabView(int pos) {
        View tabView = LayoutInflater.from(activity).inflate(R.layout.tab_item, null);
        TextView tabTextView = tabView.findViewById(R.id.tab_item_textview);
        tabTextView.setText(tabLayout.getTabAt(pos).getText());
        return tabView;
    }

    private void initBanner(List<Integer> list) {
        banner.setVisibility(View.VISIBLE);
        // addBannerLifecycleObserver ties the banner to this fragment's lifecycle.
        banner.setAdapter(new BannerImageAdapter<Integer>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                Glide.with(holder.itemView).load(data).into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(activity));
        // A click at any position opens AdActivity with 0, while the pdd image opens it with 2.
        banner.setOnBannerListener((data, position) -> {
            AdActivity.start(activity,0);
        });
    }

    /**
     * Depends on the custom view set in initData: selected tabs get bold text in the normal
     * colour, unselected tabs get normal weight in the unselected colour, and the text is
     * re-copied from the tab each time.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (selected) {
            TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_item_textview);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabTextView.setTextColor(getResources().getColor(R.color.text_color_normal));
            tabTextView.setText(tab.getText());
        } else {
            TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_item_textview);
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabTextView.setTextColor(getResources().getColor(R.color.unselect_tab_text_color));
            tabTextView.setText(tab.getText());
        }
    }


}
