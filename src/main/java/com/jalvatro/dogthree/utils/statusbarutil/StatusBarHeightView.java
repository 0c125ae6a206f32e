/*
 * Reserves space for the system status bar in one of two ways, chosen by the use_type layout
 * attribute. In mode 0, the default, the view measures itself at exactly the status bar height and
 * acts as a spacer. In mode 1 it measures normally but puts the status bar height into its top
 * padding. The height is read once at construction from the platform "status_bar_height"
 * dimension.
 */
package com.jalvatro.dogthree.utils.statusbarutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalvatro.dogthree.R;

public class StatusBarHeightView extends LinearLayout {

    /**
     * Pixel height of the status bar. It stays 0 below KitKat or when the platform dimension
     * cannot be found.
     */
    public int statusBarHeight;
    /**
     * 0 means fixed-height spacer and 1 means top padding. It keeps the default 0 when attrs is
     * null or use_type is not set.
     */
    public int mode;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStatusBarHeight(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatusBarHeight(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initStatusBarHeight(attrs);
    }

    /**
     * 获取状态栏高度
     *
     * @param attrs 属性
     */
    private void initStatusBarHeight(@Nullable AttributeSet attrs) {
        //获得状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        //获取状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getIdentifier returns 0 when no such resource exists, so only positive ids are
            // resolved.
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }

        if (null != attrs) {
            // 获取自定义属性和默认值
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // 获取配置的内容
            mode = typedArray.getInt(R.styleable.StatusBarHeightView_use_type, 0);
            // 回收
            typedArray.recycle();
        }
        // Padding is applied only here, during construction, so changing mode later adds none. The
        // existing top padding is replaced and the other three sides are kept.
        if (mode == 1) {
            this.setPadding(this.getPaddingLeft(), statusBarHeight, this.getPaddingRight(), this.getPaddingBottom());
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored and no children are measured. The width still follows the
        // parent's spec, so MATCH_PARENT gives the full parent width.
        if (mode == 0) {
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            setMeasuredDimension(width, statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
