/*
 * Shows a sheet that takes an 11-character entry and posts it together with the current user's id.
 * inflateContent binds the input and button, and initListener wires the button to the request. A
 * successful post stores a flag under "ispostphone" and closes the sheet, while a failed post only
 * closes it. The subscription is kept in a field so onDestroy can dispose a request that is still
 * pending.
 */
package com.jalvatro.dogthree.ui.fragment.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.fragment.commen.SheetFragment;

import app.data.UserManager;
import app.data.VideoRepository;
import app.utils.SpUtils;
import io.reactivex.disposables.Disposable;

public class PhoneFragment extends SheetFragment {

    public TextView submitButton;
    public EditText phoneInput;
    public Disposable postSubscription;

    public static PhoneFragment newInstance() {
        return new PhoneFragment();
    }

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.phone_layout, parent, false);
        // 初始化View
        phoneInput = root.findViewById(R.id.pl_et);
        submitButton = root.findViewById(R.id.pl_btn);
        return root;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(v -> {
            // Only the character count is checked, so any 11 characters pass and 10 or 12 are
            // refused with a toast.
            if (phoneInput.getText().toString().length() != 11) {
                Toast.makeText(MyApplication.appContext, "请您输入完整的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The flag is written only on success, so after a failed post "ispostphone" keeps its
            // old value and only the sheet closes.
            postSubscription = VideoRepository.postPhone(UserManager.getUser().getUserId(), phoneInput.getText().toString())
                    .subscribe(res -> {
                        SpUtils.putString(MyApplication.appContext, "ispostphone", "1");
                        Toast.makeText(MyApplication.appContext, "提交成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }, e -> dismiss());
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request still pending when the sheet closes no longer calls back into it.
        if (postSubscription != null) {
            postSubscription.dispose();
        }
    }

    @Override
    public void showSheet(FragmentActivity targetActivity) {
        super.showSheet(targetActivity);
    }
}
