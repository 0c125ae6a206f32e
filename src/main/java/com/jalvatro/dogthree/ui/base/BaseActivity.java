/*
 * Builds the activity's content from subclass hooks, tints the status bar, and sends activity
 * results down the whole fragment tree. onCreate calls initView, initData and initListener in that
 * order, so views exist before data and listeners are set up. onActivityResult goes through each
 * top-level fragment and recurses into child fragment managers, so nested fragments also receive
 * results.
 */
package com.jalvatro.dogthree.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.utils.statusbarutil.StatusBarUtil;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the concrete subclass's name, not BaseActivity's, because getClass() is resolved at
     * runtime.
     */
    public String className = getClass().getName();

    public abstract View initView();

    public abstract void initData();

    public abstract void initListener();


    public View inflateView(int layout) {
        return View.inflate(this, layout, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must return the finished root, because initData and initListener run after it
        // and may look up views in it.
        setContentView(initView());
        // The status bar takes title_color at alpha 0 and is then switched to light mode.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.title_color), 0);
        StatusBarUtil.setLightMode(this,true);
        initData();
        initListener();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each pass re-reads getFragments(), and null entries are skipped.
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            Fragment f = fragmentManager.getFragments().get(i);
            if (f != null) {
                dispatchActivityResult(f, requestCode, resultCode, data);//递归分发给子Fragment
            }
        }
    }

    //递归调用，对所有子Fragment生效
    private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // The fragment handles the result first, then each non-null child in its child manager,
        // depth first.
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment f : childFragments) {
                if (f != null) {
                    dispatchActivityResult(f, requestCode, resultCode, data);
                }
            }
        }
    }
}
