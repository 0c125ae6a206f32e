/*
 * Exercises WeChat and QQ login, the phone sheet, the sign-up chain (info, interests, filter) and
 * profile editing. Each test gets a new RxBus with a subscriber that records code-0 booleans in
 * loggedIn; the login tests wait on that list. fromWeChat simulates WeChat's reply through the
 * SDK's own channel, and awaitStarted pulls the resulting intent so the test can build the screen
 * itself. get(path) reads the stub server's JSON directly, so tests can compare what the app sent
 * or shows with what the server holds.
 */
package com.jalvatro.dogthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.MainActivity;
import com.jalvatro.dogthree.ui.activity.edit.EditInfoActivity;
import com.jalvatro.dogthree.ui.activity.filter.FilterActivity;
import com.jalvatro.dogthree.ui.activity.userinfo.InfoActivity;
import com.jalvatro.dogthree.ui.activity.userinfo.InterestActivity;
import com.jalvatro.dogthree.ui.activity.userinfo.LoginActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.fragment.login.LoginFragment;
import com.jalvatro.dogthree.ui.fragment.person.PersonFragment;
import com.jalvatro.dogthree.ui.fragment.phone.PhoneFragment;
import com.jalvatro.dogthree.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.cache.RxBus;
import app.data.UserManager;
import app.utils.SpUtils;

/** WeChat and QQ login, phone, the sign-up chain and profile editing. */
public class LoginSignUpTest extends AppTestBase {
    /**
     * JUnit makes a new instance for every test, so this list starts empty each time.
     */
    private final List<Boolean> loggedIn = new ArrayList<>();

    @Before
    public void freshBus() {
        // The old bus is dropped before subscribing, so the subscriber sits on the instance this
        // test's screens will use.
        RxBus.instance = null;
        RxBus.getInstance().observeWithCode(0, Boolean.class).subscribe(loggedIn::add);
    }

    @Test
    public void weChatLoginThroughEntryActivitySavesUserAndPostsBus() {
        // errCode 0 with code wx1. The test expects the saved user to be built from that code: id
        // union_wx1, a WeChat nickname ending in wx1, and an icon under the server's img path.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(0, "wx1")).setup().get();
        await(() -> !loggedIn.isEmpty());
        User user = UserManager.getUser();
        assertEquals("union_wx1", user.getUserId());
        assertEquals("微信用户wx1", user.getNike());
        assertEquals(server.url() + "img/wx1.png", user.getIconUrl());
        assertTrue(user.isNewUser() && loggedIn.get(0) && entry.isFinishing());
        // A cancelled reply shows a toast and finishes the activity but posts nothing, so loggedIn
        // keeps its single entry.
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup().get();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing() && loggedIn.size() == 1);
    }

    @Test
    public void qqLoginFromPersonTabSavesUserThenAsksPhone() {
        PersonFragment person = personTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Tapping the logged-out header opens the login sheet under the login_dialog tag.
        person.userTitleView.unloginLayout.performClick();
        LoginFragment login = (LoginFragment) sheet(person);
        login.qqLoginButton.performClick();
        await(() -> !loggedIn.isEmpty());
        User user = UserManager.getUser();
        assertTrue(user.getUserId().startsWith("UID_") && user.getNike().startsWith("QQ用户"));
        assertEquals(user.getNike(), person.userTitleView.nikeText.getText().toString());
        // Advances 500 ms of looper time so the delayed phone sheet has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(sheet(person) instanceof PhoneFragment);
    }

    @Test
    public void phoneOfTenIsRefusedElevenPostedThenLoginSheetCloses() throws Exception {
        saveUser("ph1", "小明", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneFragment phone = PhoneFragment.newInstance();
        phone.showSheet(main);
        shadowOf(Looper.getMainLooper()).idle();
        // Ten digits are refused with a toast, and ispostphone stays empty.
        phone.phoneInput.setText("1380013800");
        phone.submitButton.performClick();
        assertEquals("请您输入完整的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getString(main, "ispostphone"));
        phone.phoneInput.setText("13800138000");
        phone.submitButton.performClick();
        // With eleven digits, the wait ends once the flag becomes 1. The server is then asked for
        // the number it stored for ph1.
        await(() -> SpUtils.getString(main, "ispostphone").equals("1"));
        assertEquals("13800138000", get("dogapp/phonenum?unionid=ph1").get("phone").getAsString());
        LoginFragment login = LoginFragment.newInstance();
        login.showSheet(main);
        shadowOf(Looper.getMainLooper()).idle();
        // A code-0 true event, the same one a login posts, should close the login sheet within 500
        // ms.
        RxBus.getInstance().postWithCode(0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("login_dialog"));
    }

    @Test
    public void loginActivityWeChatSendsNewUserToInfoAndReturningUserToMainWithCard() throws Exception {
        // Creates and marks paid an order for union_la1 with card1, so the returning login finds a
        // bought card.
        String order = get("dogapp/pay_prepay?unionid=union_la1&cardid=card1").getAsJsonObject("content").get("orderid").getAsString();
        server.markPaid(order);
        // Runs the same WeChat code la1 twice. The first login is expected to count as new and go
        // to InfoActivity, the second as returning and go to MainActivity.
        for (Class<?> next : new Class<?>[]{InfoActivity.class, MainActivity.class}) {
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            login.get().wxLoginButton.performClick();
            Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(0, "la1")).setup();
            awaitStarted(next);
            assertTrue(login.get().isFinishing());
            // Destroying the first LoginActivity before the second pass keeps both from reacting
            // to the same reply.
            login.destroy();
        }
        assertFalse(UserManager.getUser().isNewUser());
        assertEquals("card1", UserManager.getUser().getCardBean().getBuyid());
    }

    @Test
    public void signUpChainReachesFilterWithServerVideos() throws Exception {
        saveUser("su1", "新人", true);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.phoneEdit.setText("13800138000");
        // pick selects a row in the latest dialog: row 1 for sex and row 4 for age.
        info.sexText.performClick();
        pick(1);
        info.ageText.performClick();
        pick(4);
        // Typing filters the breed list; tapping its first row fills in the full breed name.
        info.typeEdit.setText("金毛");
        row(info.typeList, 0).performClick();
        assertEquals("金毛寻回犬", info.typeEdit.getText().toString());
        assertEquals("母", info.sexText.getText().toString());
        info.commitButton.performClick();
        // Builds the next screen from the intent InfoActivity started, as the real app would.
        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class, awaitStarted(InterestActivity.class)).setup().get();
        // Three tags, the minimum the commit accepts.
        for (int i = 0; i < 3; i++) interest.tagContainer.getChildAt(i).performClick();
        interest.timeText.performClick();
        pick(0);
        interest.commitButton.performClick();
        Intent toFilter = awaitStarted(FilterActivity.class);
        assertFalse(UserManager.getUser().isNewUser());
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < filter.adapter.getItemCount(); i++) shown.add(filter.adapter.getItemData(i).getTitle());
        List<String> served = new ArrayList<>();
        get("dogapp/getinterest?unionid=su1").getAsJsonArray("list").forEach(e -> served.add(e.getAsJsonObject().get("title").getAsString()));
        assertEquals(served, shown);
        assertTrue(shown.contains("拆家的原因与对策"));
        assertEquals(shown.get(0), ((TextView) row(filter.recyclerView, 0).findViewById(R.id.ihp_title)).getText().toString());
        row(filter.recyclerView, 0).performClick();
        awaitStarted(VideoDetailActivity.class);
        // Back from the filter goes to MainActivity.
        filter.onBackPressed();
        awaitStarted(MainActivity.class);
    }

    @Test
    public void editedNicknameShowsInPersonHeader() {
        saveUser("ed1", "旧名", false);
        PersonFragment person = personTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("旧名", person.userTitleView.nikeText.getText().toString());
        person.userTitleView.optionView.performClick();
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, awaitStarted(EditInfoActivity.class)).setup().get();
        assertEquals("旧名", edit.nikeEdit.getText().toString());
        // Whitespace-only names are refused with a toast.
        edit.nikeEdit.setText("  ");
        edit.saveButton.performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        edit.nikeEdit.setText("新名");
        edit.saveButton.performClick();
        // Saving asks for confirmation. After the positive button and an idle, the header and the
        // stored user both show the new name and the editor finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新名", person.userTitleView.nikeText.getText().toString());
        assertEquals("新名", UserManager.getUser().getNike());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void infoActivityStopsAtFirstMissingFieldInOrder() {
        saveUser("st1", "新人", true);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Steps are cumulative: each one fills one more field before the commit. An 11-digit
        // number the screen rejects still fails the phone check. A typed breed not picked from the
        // list is still refused. No activity is started at any point.
        Runnable[] steps = {() -> {}, () -> info.phoneEdit.setText("12345678901"), () -> info.phoneEdit.setText("13800138000"),
                () -> info.sexText.setText("公"), () -> info.ageText.setText("1-3岁"), () -> info.typeEdit.setText("金毛")};
        String[] stops = {"请输入正确的手机号", "请输入正确的手机号", "请选择宠物性别", "请选择宠物年龄", "请在类型搜索后弹出的列表中进行选择", "请在类型搜索后弹出的列表中进行选择"};
        for (int i = 0; i < steps.length; i++) {
            steps[i].run();
            info.commitButton.performClick();
            assertEquals(stops[i], ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void breedSearchFiltersDogTypesByContainedText() throws Exception {
        saveUser("br1", "新人", true);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        List<String> all = new ArrayList<>();
        try (InputStream in = info.getAssets().open("dogtype.json")) {
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("RECORDS").forEach(e -> all.add(e.getAsJsonObject().get("type").getAsString()));
        }
        List<String> expected = new ArrayList<>();
        for (String t : all) if (t.contains("犬")) expected.add(t);
        // Makes the check meaningful: some breeds contain the text but not all of them do.
        assertTrue(expected.size() > 1 && expected.size() < all.size());
        info.typeEdit.setText("犬");
        List<String> found = new ArrayList<>();
        info.filteredRecords.forEach(r -> found.add(r.getType()));
        assertEquals(expected, found);
        assertEquals(View.VISIBLE, info.typeList.getVisibility());
        assertEquals(expected.size(), info.adapter.getItemCount());
        // The IME done action picks the first filtered breed and hides the list.
        info.typeEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(expected.get(0), info.typeEdit.getText().toString());
        assertEquals(View.GONE, info.typeList.getVisibility());
        // Empty text clears the filter and hides the list.
        info.typeEdit.setText("");
        assertTrue(info.filteredRecords.isEmpty());
        assertEquals(View.GONE, info.typeList.getVisibility());
    }

    @Test
    public void interestNeedsThreeTagsThenDuration() {
        saveUser("it1", "新人", true);
        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class).setup().get();
        interest.tagContainer.getChildAt(0).performClick();
        interest.tagContainer.getChildAt(1).performClick();
        interest.commitButton.performClick();
        assertEquals("请选择至少3个类别", ShadowToast.getTextOfLatestToast());
        interest.tagContainer.getChildAt(2).performClick();
        // A second tap on the same tag deselects it, leaving two tags selected.
        interest.tagContainer.getChildAt(2).performClick();
        interest.commitButton.performClick();
        assertEquals("请选择至少3个类别", ShadowToast.getTextOfLatestToast());
        interest.tagContainer.getChildAt(3).performClick();
        interest.commitButton.performClick();
        assertEquals("请选择困扰时长", ShadowToast.getTextOfLatestToast());
        // The refused commits never enter the submitting state.
        assertFalse(interest.submitting);
    }

    /** The intent WeChat hands back: its SDK channel carrying the SendAuth.Resp bundle. */
    private static Intent fromWeChat(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The token key marks the bundle as an SDK message. The target package and the appid in
        // content direct it at this app's entry activity, which Robolectric records as started.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + MyApplication.WX_APP_ID;
        assertTrue(MMessageActV2.send(app, args));
        return awaitStarted(WXEntryActivity.class);
    }

    private static Intent awaitStarted(Class<?> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        await(() -> {
            // getNextStartedActivity pops intents; those for other screens are thrown away while
            // waiting.
            Intent i = app.getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static PersonFragment personTab(MainActivity main) {
        // Tapping the person tab creates the fragment tagged tab3.
        main.findViewById(R.id.am_tab_person).performClick();
        return (PersonFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
    }

    private static Fragment sheet(Fragment in) {
        shadowOf(Looper.getMainLooper()).idle();
        return in.requireActivity().getSupportFragmentManager().findFragmentByTag("login_dialog");
    }

    private static void pick(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** The item view of a data row (after the list's header). */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080 by 4000 measure and layout creates view holders without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Adds 1 to skip the header at adapter position 0.
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    private static void saveUser(String id, String nike, boolean isNew) {
        User user = new User();
        user.setUserId(id);
        user.setNike(nike);
        user.setIsNewUser(isNew);
        UserManager.saveUser(user);
    }

    /**
     * A plain HTTP GET made outside the app, reading what the server stored.
     */
    private static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
