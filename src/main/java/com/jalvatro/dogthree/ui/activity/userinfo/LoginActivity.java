/*
 * Shows a login screen whose button sends a WeChat authorization request through the app-wide API.
 * The screen then waits on the RxBus for a Boolean under code 0 that reports the login result. On
 * true, it fetches the user's card purchase info, stores the chosen card on the saved user, and
 * moves on to either the profile-info screen or the main screen. Every subscription goes into one
 * CompositeDisposable that is disposed in onDestroy, so no callback runs after the screen is gone.
 */
package com.jalvatro.dogthree.ui.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.ClickUtils;
import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.MainActivity;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.data.UserManager;
import app.data.VideoRepository;

import app.cache.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LoginActivity extends BaseActivity {

    public BackTitle titleBar;
    public LinearLayout wxLoginButton;
    public CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_login);
        wxLoginButton = view.findViewById(R.id.al_login_btn_of_wx);
        titleBar = view.findViewById(R.id.al_backtitle);
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing first keeps pending bus or network callbacks from saving the user or starting
        // activities from a destroyed screen.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void initData() {
        titleBar.setTitle("登录");
    }


    @Override
    public void initListener() {

        // Debounced so that rapid taps do not send several authorization requests.
        wxLoginButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                // send oauth request
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                MyApplication.wxApi.sendReq(req);
            }
        });

        // Only a true value continues; a false value is ignored and the user stays on this screen.
        Disposable disposable = RxBus.getInstance().observeWithCode(0, Boolean.class).subscribe(loggedIn -> {
            if (loggedIn) {
                loadUserCard();
            }
        }, throwable -> {
        });
        disposables.add(disposable);
    }

    private void loadUserCard() {
        User userInfo = UserManager.getUser();
        Disposable disposable = VideoRepository.getBuyCardInfo(userInfo.getUserId()).subscribe(buyCardInfoBean -> {
            if (buyCardInfoBean != null) {
                List<BuyCardInfoBean.BuyinfoBean> list = buyCardInfoBean.getList();
                List<BuyCardInfoBean.VipinfoBean> vipList = buyCardInfoBean.getVipList();
                // A bought VIP entry wins. Otherwise the list is scanned from the end, so the last
                // bought entry is kept: isBuy values 1, 0, 1 pick index 2. If no entry is bought,
                // the user is not re-saved.
                if (!vipList.get(0).getIsBuy().equals("1")) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getIsBuy().equals("1")) {
                            userInfo.setCardBean(list.get(i));
                            UserManager.saveUser(userInfo);
                            break;
                        }
                    }
                } else {
                    userInfo.setCardBean(vipList.get(0).converToCardBean());
                    UserManager.saveUser(userInfo);
                }
                onLoginSuccess();
            } else {
                onLoginSuccess();
            }
        }, throwable -> {
            // Login goes ahead whatever the card lookup returns: a null result or an error still
            // reaches onLoginSuccess, only without a stored card.
            onLoginSuccess();
        });
        disposables.add(disposable);

    }

    private void onLoginSuccess() {
        Toast.makeText(MyApplication.appContext, "登录成功", Toast.LENGTH_SHORT).show();
        // Both branches finish this activity, so pressing back on the next screen does not return
        // to login.
        if (UserManager.getUser().isNewUser()) {
            InfoActivity.start(this);
            finish();
        } else {
            MainActivity.start(this);
            finish();
        }
    }

}
