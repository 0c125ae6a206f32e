/*
 * Shows a dialog as a sheet, anchored to the screen bottom by default, whose size, dim,
 * outside-cancel and animation are set through chained setters before it is shown. The settings
 * live in public fields that are written to saved state and read back in onCreate, so they survive
 * recreation. onStart applies them to the dialog window and then calls the subclass hooks initData
 * and initListener; the view comes earlier from inflateContent in onCreateView. showSheet replaces
 * any fragment already shown under the same tag.
 */
package com.jalvatro.dogthree.ui.fragment.commen;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalvatro.dogthree.R;

import app.utils.DensityUtils;

public abstract class SheetFragment extends DialogFragment {


    /**
     * Each field has one key, used by both onSaveInstanceState and onCreate.
     */
    public static final String KEY_MARGIN = "margin";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_DIM_AMOUNT = "dim_amount";
    public static final String KEY_SHOW_BOTTOM = "show_bottom";
    public static final String KEY_OUT_CANCEL = "out_cancel";
    public static final String KEY_ANIM_STYLE = "anim_style";
    public static final String KEY_LAYOUT_ID = "layout_id";


    /**
     * 布局ID
     */
    @LayoutRes
    public int layoutId;

    /**
     * dialog宽度 dp 宽度填满:填0
     */
    public int width;

    /**
     * dialog高度 dp 高度包裹内容:填0
     */
    public int height;


    /**
     * dialog背景蒙层透明度 [0,1]
     */
    public float dimAmount = 0.5f;

    /**
     * 是否显示在底部 默认显示
     */
    public boolean showBottom = true;


    /**
     * 点击外部可取消
     */
    public boolean outCancel = true;

    /**
     * 动画样式
     */
    @StyleRes
    public int animStyle;

    /**
     * Horizontal margin in dp on each side, read only when width is 0.
     */
    public int margin;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MARGIN, margin);
        outState.putInt(KEY_WIDTH, width);
        outState.putInt(KEY_HEIGHT, height);
        outState.putFloat(KEY_DIM_AMOUNT, dimAmount);
        outState.putBoolean(KEY_SHOW_BOTTOM, showBottom);
        outState.putBoolean(KEY_OUT_CANCEL, outCancel);
        outState.putInt(KEY_ANIM_STYLE, animStyle);
        outState.putInt(KEY_LAYOUT_ID, layoutId);
    }

    /**
     * The setters return this so calls chain, e.g.
     * newInstance().setWidth(300).setShowBottom(false).showSheet(activity); they take effect only
     * if called before onStart reads the fields.
     */
    public SheetFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public SheetFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public SheetFragment setHeight(int height) {
        this.height = height;
        return this;
    }

    public SheetFragment setWidth(int width) {
        this.width = width;
        return this;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style here, before the dialog is created, applies it to every subclass.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);// dialog style
        if (savedInstanceState != null) {//异常销毁 恢复原始数据
            margin = savedInstanceState.getInt(KEY_MARGIN);
            width = savedInstanceState.getInt(KEY_WIDTH);
            height = savedInstanceState.getInt(KEY_HEIGHT);
            dimAmount = savedInstanceState.getFloat(KEY_DIM_AMOUNT);
            showBottom = savedInstanceState.getBoolean(KEY_SHOW_BOTTOM);
            outCancel = savedInstanceState.getBoolean(KEY_OUT_CANCEL);
            animStyle = savedInstanceState.getInt(KEY_ANIM_STYLE);
            layoutId = savedInstanceState.getInt(KEY_LAYOUT_ID);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateContent(inflater, container);
    }

    public abstract View inflateContent(LayoutInflater inflater, ViewGroup container);

    public abstract void initData();

    public abstract void initListener();

    private void applyWindowParams() {
        // getDialog() is available only once the dialog exists, which is why this runs from
        // onStart.
        Window window = getDialog().getWindow();

        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
                // A bottom sheet with no animation gets the default bottom animation; the field
                // itself is overwritten, so that choice is also saved with state.
                if (0 == animStyle) {
                    animStyle = R.style.BottomDialogDefaultAnimation;
                }
            }
            if (width == 0) {
                // Width 0 means screen width less the margin on both sides, e.g. a 1080 px screen
                // with 16 dp margin at density 3 gives 1080 - 48 * 2 = 984 px; any other width is
                // taken as dp.
                params.width = DensityUtils.screenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), margin) * 2;
            } else {
                params.width = DensityUtils.dp2px(getActivity(), width);
            }
            if (height == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = DensityUtils.dp2px(getActivity(), height);
            }
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }
        // Applied even when the window is null; it controls cancelling by back press and outside
        // taps.
        setCancelable(outCancel);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Window settings come first so the hooks run against a sized dialog; onStart can run more
        // than once, e.g. on returning from the background, so the hooks may run again.
        applyWindowParams();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public SheetFragment setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public SheetFragment setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public SheetFragment setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public void showSheet(FragmentActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Any fragment under this fixed tag is removed in the same transaction that adds this one,
        // so only one sheet shows at a time; every subclass shares the tag.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("login_dialog");
        if (prev != null) {
            Log.e("SheetFragment"," prev:"+prev);
            ft.remove(prev);
        }
        this.show(ft,"login_dialog");
    }


}
