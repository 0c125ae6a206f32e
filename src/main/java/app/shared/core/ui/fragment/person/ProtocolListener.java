/*
 * A fixed PCListener for the person page: whichever check finishes, onFinish starts
 * ProtocolActivity from the fragment's activity.
 */
package app.shared.core.ui.fragment.person;

import com.fm.gq.permissioncheck.PCListener;
import com.jalvatro.dogthree.ui.activity.other.ProtocolActivity;
import com.jalvatro.dogthree.ui.fragment.person.PersonFragment;

/**
 * 个人页“用户协议”：检查结束后打开协议页
 */
public class ProtocolListener implements PCListener {

    public final PersonFragment fragment;

    public ProtocolListener(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(int type) {
        // The type argument is ignored, so every finished check leads here.
        ProtocolActivity.start(fragment.activity);
    }
}
