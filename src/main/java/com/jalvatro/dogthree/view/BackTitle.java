/*
 * Title bar that inflates view_back_title into itself, paints it with title_color, and exposes a
 * back button and a title text. A back-button click is forwarded to an OnBackListener, and setting
 * that listener also makes the button visible.
 */
package com.jalvatro.dogthree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvatro.dogthree.R;

public class BackTitle extends FrameLayout {

    public ImageView backButton;
    public TextView titleView;
    public OnBackListener backListener;

    public BackTitle(@NonNull Context context) {
        this(context, null);
    }

    public BackTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this FrameLayout itself, so the background
        // colour below applies to the whole bar.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_back_title, this, true);
        layout.setBackgroundColor(getResources().getColor(R.color.title_color));
        backButton = layout.findViewById(R.id.vbt_back);
        titleView = layout.findViewById(R.id.vbt_text);
        // The handler reads backListener at click time, so a listener set later still gets clicks.
        // While it is null, clicks do nothing.
        backButton.setOnClickListener(view -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        // Visibility is forced to VISIBLE here, so any screen that registers a back handler gets a
        // visible button.
        this.backButton.setVisibility(VISIBLE);
        this.backListener = onBackListener;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public interface OnBackListener {
        void onBack();
    }
}
