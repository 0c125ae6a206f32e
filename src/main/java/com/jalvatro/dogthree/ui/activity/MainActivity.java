/*
 * Keeps one fragment per tab in the FragmentManager under the tag "tab" plus its index, and the
 * order of tabViews fixes both the indexes and the tab count. showTab depends on initData having
 * added a fragment for every tag. currentTab carries the visible index between switches and back
 * presses.
 */
package com.jalvatro.dogthree.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.ui.fragment.home.HomeFragment;
import com.jalvatro.dogthree.ui.fragment.person.PersonFragment;
import com.jalvatro.dogthree.ui.fragment.shop.ShopFragment;
import com.jalvatro.dogthree.ui.fragment.train.TrainFragment;

/**
 * The app's start: four tabs (home, train, shop, person) switched by hiding and showing, all
 * added at start (home shown) so that each tab's RxBus handlers run before it is first opened.
 */
public class MainActivity extends BaseActivity {

    /**
     * Shared by createTab and onBackPressed, so both agree on which tag holds TrainFragment.
     */
    public static final int TAB_TRAIN = 1;
    public TextView[] tabViews;
    /**
     * -1 matches no tab, so the first showTab(0) never takes the early return.
     */
    public int currentTab = -1;
    /**
     * 0 makes the first back press always show the toast, since the clock is far past 2000 ms.
     */
    public long lastBackTime = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_main);
        tabViews = new TextView[]{view.findViewById(R.id.am_tab_home), view.findViewById(R.id.am_tab_train),
                view.findViewById(R.id.am_tab_shop), view.findViewById(R.id.am_tab_person)};
        return view;
    }

    @Override
    public void initData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabViews.length; i++) {
            // After a configuration change or process restore, the FragmentManager already holds
            // the tagged fragments, so only missing ones are created; otherwise duplicates would
            // stack in the container.
            if (fm.findFragmentByTag("tab" + i) == null) {
                Fragment f = createTab(i);
                ft.add(R.id.am_container, f, "tab" + i);
                if (i != 0) {
                    ft.hide(f);
                }
            }
        }
        // commitNow applies the adds synchronously, so showTab's findFragmentByTag lookups find
        // them right away.
        ft.commitNow();
        showTab(0);
    }

    @Override
    public void initListener() {
        for (int i = 0; i < tabViews.length; i++) {
            int index = i;
            tabViews[i].setOnClickListener(v -> showTab(index));
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return HomeFragment.newInstance(0);
            case TAB_TRAIN:
                return TrainFragment.newInstance();
            case 2:
                return ShopFragment.newInstance();
            default:
                return PersonFragment.newInstance();
        }
    }

    public void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabViews.length; i++) {
            Fragment f = fm.findFragmentByTag("tab" + i);
            if (i == index) {
                ft.show(f);
            } else if (!f.isHidden()) {
                ft.hide(f);
            }
            // Every tab is recoloured on each switch, so exactly one is highlighted: #FF7A00 for
            // the chosen tab, #999999 for the rest.
            tabViews[i].setTextColor(i == index ? Color.parseColor("#FF7A00") : Color.parseColor("#999999"));
            tabViews[i].setSelected(i == index);
        }
        ft.commitNow();
        // Set only after the commit, so later calls for this index return early.
        currentTab = index;
    }

    @Override
    public void onBackPressed() {
        // While the train tab shows, its player gets the back press first (e.g. to leave fullscreen).
        if (currentTab == TAB_TRAIN) {
            // The lookup may return null, which is checked below; if the player doesn't consume
            // the press, control falls to the exit logic.
            TrainFragment train = (TrainFragment) getSupportFragmentManager().findFragmentByTag("tab" + TAB_TRAIN);
            if (train != null && train.handleBackPressed()) {
                return;
            }
        }
        handleExit();
    }

    /**
     * The first press, or any press more than 2000 ms after the last, only warns and restarts the
     * window; for example, presses at 10000 and 11500 ms finish the activity.
     */
    public void handleExit() {
        // A second back press within 2000 ms exits, as in InterestActivity.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            // finish closes only this activity.
            this.finish();
        }
    }
}
