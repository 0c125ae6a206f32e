/*
 * Bottom sheet that signs the user in with WeChat or QQ and then with the app's own server. The
 * WeChat button only sends an auth request through MyApplication.wxApi, and its answer is not
 * handled here. The QQ path is a chain of steps. Tencent.login reports back through
 * onActivityResult into qqListener, which stores the token on the shared Tencent instance, fetches
 * nickname and avatar, then the union id, and finally calls VideoRepository.login. A successful
 * server login posts RxBus code 0, which this same sheet observes to close itself or open
 * PhoneFragment; both that subscription and the server request live in disposables, cleared in
 * onDestroy.
 */
package com.jalvatro.dogthree.ui.fragment.login;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.fragment.commen.SheetFragment;
import com.jalvatro.dogthree.ui.fragment.phone.PhoneFragment;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.data.UserManager;
import app.data.VideoRepository;
import app.cache.RxBus;
import app.utils.SpUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class LoginFragment extends SheetFragment {

    public static final String TAG = "LoginFragment";
    public LinearLayout wxLoginButton;
    public LinearLayout qqLoginButton;
    /**
     * Shared by the login call and by onActivityResult; it is assigned in initListener, so that
     * must run before a QQ result arrives here.
     */
    public IUiListener qqListener;
    /**
     * Holds the code 0 subscription and each server login request, so onDestroy can stop them
     * together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built on the main looper of the application context, so the delayed step after a successful
     * login runs on the UI thread.
     */
    public Handler mainHandler = new Handler(MyApplication.appContext.getMainLooper());

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }


    @Override
    public void initListener() {
        //点击微信登录
        wxLoginButton.setOnClickListener(v -> {
            // The request asks for the snsapi_userinfo scope; the result of this request is not
            // read anywhere in this class.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            MyApplication.wxApi.sendReq(req);
        });

        //点击qq登录
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object obj) {
                JSONObject response = (JSONObject) obj;
                //存上qq登录获取到的用户信息
                storeAuthToken(LoginFragment.this, response);

                // UserInfo in requestQqUserInfo is built from MyApplication.tencent.getQQToken(),
                // so storeAuthToken must first set the token and open id on that shared instance.
                requestUserInfo(LoginFragment.this);
            }

            @Override
            public void onError(UiError uiError) {
                Log.e(TAG, " uiError:" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, " onCancel:");
            }
        };
        qqLoginButton.setOnClickListener(v -> {
            // Login starts only while the shared Tencent session is not valid; with a valid
            // session the click does nothing.
            if (!MyApplication.tencent.isSessionValid()) {
                //发起登录请求
                MyApplication.tencent.login(getActivity(), "all", qqListener);
            }
        });

        //登录成功事件
        Disposable loginSuccess = RxBus.getInstance().observeWithCode(0, Boolean.class)
                .subscribe(loggedIn -> {
                    // The posted boolean is checked, so a false posted on code 0 is ignored here.
                    if (loggedIn) {
                        Toast.makeText(MyApplication.appContext, "登录成功", Toast.LENGTH_SHORT).show();
                        mainHandler.postDelayed(() -> {
                            try {
                                String phonePosted = SpUtils.getString(MyApplication.appContext, "ispostphone");
                                // A non-null, non-empty "ispostphone" value only closes the sheet;
                                // a null or empty one opens PhoneFragment on the same activity.
                                if (phonePosted != null && !phonePosted.equals("")) {
                                    //判断手机号是否提交
                                    dismiss();
                                } else {
                                    //手机号未提交，显示手机号提交界面
                                    PhoneFragment.newInstance().showSheet(getActivity());
                                }
                            } catch (Exception e) {
                                // Exceptions thrown while dismissing or showing the phone sheet
                                // are only logged.
                                Log.e("TAG", " :" + e.getMessage());
                            }
                        }, 500);
                    }
                }, throwable -> {
                });
        disposables.add(loginSuccess);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the QQ login request codes are forwarded to the SDK, which then calls qqListener;
        // any other result goes to super only.
        if (requestCode == Constants.REQUEST_LOGIN
                || requestCode == Constants.REQUEST_APPBAR) {
            //qq登录结果回调
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup group) {
        // initListener attaches listeners to these two fields, so it needs inflateContent to have
        // run first.
        View view = inflater.inflate(R.layout.login_layout, group, false);
        wxLoginButton = view.findViewById(R.id.login_btn_of_wx);
        qqLoginButton = view.findViewById(R.id.login_btn_of_qq);
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing here cancels a pending server login, so its toast and the UserManager save do
        // not run after the sheet is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    private void storeAccessToken(JSONObject token) {
        try {
            // getString throws when a key is missing, and the catch below then leaves the Tencent
            // instance unchanged; the three values are applied only when none of them is empty.
            String accessToken = token.getString("access_token");
            String expiresIn = token.getString("expires_in");
            String openId = token.getString("openid");
            if (!TextUtils.isEmpty(accessToken)
                    && !TextUtils.isEmpty(expiresIn)
                    && !TextUtils.isEmpty(openId)) {
                MyApplication.tencent.setAccessToken(accessToken, expiresIn);
                MyApplication.tencent.setOpenId(openId);
            }
        } catch (Exception ignored) {
        }
    }

    private void requestQqUserInfo() {
        UserInfo userInfo = new UserInfo(getActivity(), MyApplication.tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object obj) {
                try {
                    JSONObject response = (JSONObject) obj;
                    //登录服务器的user
                    User user = new User();
                    //用户昵称
                    if (response.has("nickname")) {
                        // Keys absent from the profile response leave the matching User field
                        // unset instead of failing the login.
                        user.setNike(response.getString("nickname"));
                    }

                    //用户头像
                    if (response.has("figureurl_qq_2")) {
                        user.setIconUrl(response.getString("figureurl_qq_2"));
                    }

                    //请求qq用户信息的unionId
                    UnionInfo unionInfo = new UnionInfo(getActivity(), MyApplication.tencent.getQQToken());
                    // The union id is requested only after the profile answer, so user already
                    // holds nickname and avatar when the server login starts.
                    unionInfo.getUnionId(new IUiListener() {
                        @Override
                        public void onComplete(Object obj) {
                            try {
                                JSONObject response = (JSONObject) obj;
                                // The union id, not the open id, becomes the user id; the open id
                                // from the same response is sent to the server separately.
                                user.setUserId(response.getString("unionid"));

                                String openId = response.getString("openid");
                                //登录服务器

                                loginWithServer(LoginFragment.this, user, openId);
                            } catch (Exception e) {
                                // A missing unionid or openid makes getString throw, so the server
                                // login is skipped and only a failure toast appears.
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Only result "ok" counts as success. The user is saved before code 0 is posted, so listeners
     * reading UserManager already see it. A failed request or an answer without a result shows
     * the same message as a refusal.
     */
    private void loginToServer(User user, String openId) {
        // Arguments go in the order union id, avatar URL, open id, nickname.
        Disposable disposable = VideoRepository.login(user.getUserId(), user.getIconUrl(), openId, user.getNike())
                .subscribe(response -> {
                    String result = response.getAsJsonObject().get("result").getAsString();
                    if (result.equals("ok")) {
                        UserManager.saveUser(user);
                        //通知其他页面登录成功
                        RxBus.getInstance().postWithCode(0, true);
                    } else {
                        Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                });
        disposables.add(disposable);
    }

    /**
     * These static forwarders let the anonymous QQ listeners reach the private steps through an
     * explicit LoginFragment reference.
     */
    public static void loginWithServer(LoginFragment loginFragment, User user, String openId) {
        loginFragment.loginToServer(user, openId);
    }

    public static void storeAuthToken(LoginFragment loginFragment, JSONObject response) {
        loginFragment.storeAccessToken(response);
    }

    public static void requestUserInfo(LoginFragment loginFragment) {
        loginFragment.requestQqUserInfo();
    }

}
