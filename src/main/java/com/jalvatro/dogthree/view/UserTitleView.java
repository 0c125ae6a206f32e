/*
 * Header that shows either a logged-in block or a not-logged-in block, based on
 * UserManager.getUser(). loadUser runs at construction and again through refresh(). It toggles the
 * two blocks and fills in the avatar and nickname. Clicks on the option icon and on the
 * not-logged-in block are forwarded to listeners that are read at click time, so they can be set
 * any time after construction.
 */
package com.jalvatro.dogthree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.User;

import app.data.UserManager;

public class UserTitleView extends LinearLayout {

    public String logTag = "UserTitleView";
    public Context context;
    public LinearLayout unloginLayout;
    public LinearLayout loginLayout;
    public CircleImageView iconView;
    public TextView nikeText;
    public TextView wordText;
    public TextView seeText;
    public TextView likeText;
    public ImageView optionView;
    public OnUnloginClickListener unloginClickListener;
    public OnOptionClickListener optionClickListener;

    public UserTitleView(Context context) {
        this(context, null);
    }

    public UserTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        loadUser();
        bindClicks();
    }

    private void bindClicks() {
        optionView.setOnClickListener(view -> {
            if (null != optionClickListener) optionClickListener.onOptionClick();
        });
        unloginLayout.setOnClickListener(view -> {
            if (null != unloginClickListener) unloginClickListener.onUnloginClick();
        });
    }

    private void initViews() {
        View.inflate(context, R.layout.view_user_title, this);
        unloginLayout = findViewById(R.id.view_user_title_unlogin_ll);
        loginLayout = findViewById(R.id.view_user_title_login_ll);
        iconView = findViewById(R.id.view_user_title_login_icon);
        nikeText = findViewById(R.id.view_user_title_login_nike);
        wordText = findViewById(R.id.view_user_title_login_word);
        seeText = findViewById(R.id.view_user_title_login_see);
        likeText = findViewById(R.id.view_user_title_login_like);
        optionView = findViewById(R.id.view_user_title_login_option);
    }

    /**
     * A null user means not logged in. Each call queries UserManager again rather than caching the
     * user.
     */
    private void loadUser() {
        User user = UserManager.getUser();
        if (null != user) {
            loginLayout.setVisibility(VISIBLE);
            unloginLayout.setVisibility(GONE);

            Log.e(logTag, "initData: " + user.getIconUrl());
            // The URL is loaded only if it is non-empty, is not the literal "null", and is not the
            // bare base path given here. Otherwise default_icon is shown.
            if (user.getIconUrl() != null && !user.getIconUrl().equals("") && !user.getIconUrl().equals("null") && !user.getIconUrl().equals("https://cdn.example/App/static/head/")) {
                Glide.with(context).load(user.getIconUrl()).into(iconView);
            } else {
                iconView.setImageResource(R.mipmap.default_icon);
            }

            // Without a nickname the text is left as it was, including any value from an earlier
            // load.
            if (user.getNike() != null && !user.getNike().equals("")) {
                nikeText.setText(user.getNike());
            }

        } else {
            loginLayout.setVisibility(GONE);
            unloginLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Re-runs loadUser so the header matches the current login state.
     */
    public void refresh() {
        loadUser();
    }

    public void setOptionClickListener(OnOptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    public void setUnloginLlClickListener(OnUnloginClickListener unloginClickListener) {
        this.unloginClickListener = unloginClickListener;
    }

    public interface OnUnloginClickListener {
        void onUnloginClick();
    }

    public interface OnOptionClickListener {
        void onOptionClick();
    }

}
