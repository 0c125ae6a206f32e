/*
 * Drives the home tab, HomepubViewModel, SearchActivity and AdActivity against stub-server data,
 * reading the screens' fields directly. Static helpers perform the gestures. click turns a data
 * index into an adapter position past the custom top rows. scrollToEnd triggers load-more, and
 * loading reads the load-more row's progress bar. next pops the next started intent and checks its
 * class. The two get overloads block on a LiveData or an Observable through await. Because intents
 * are consumed in order, each next call must match the next activity the app started.
 */
package com.jalvatro.dogthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LiveData;

import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.HomepubListBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.MainActivity;
import com.jalvatro.dogthree.ui.activity.ad.AdActivity;
import com.jalvatro.dogthree.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.dogthree.ui.activity.search.SearchActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.dogthree.ui.fragment.concat.ConcatFragment;
import com.jalvatro.dogthree.ui.fragment.home.HomeFragment;
import com.jalvatro.dogthree.ui.fragment.home.homepub.HomepubFragment;
import com.jalvatro.dogthree.ui.fragment.home.homepub.HomepubViewModel;
import com.jalvatro.dogthree.ui.fragment.login.LoginFragment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.data.UserManager;
import app.data.VideoRepository;
import io.reactivex.Observable;
import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;

/** Home feed, search and the own-ad page on stub-server data. */
public class HomeSearchTest extends AppTestBase {

    @Test
    public void homeFeedFillsAndLoadsMoreUntilAnEmptyPage() {
        HomeFragment home = home();
        HomepubFragment recommend = page(home, 0);
        // The first page is expected to hold 14 rows. One scroll to the end should add a second
        // page of 13, giving 27, with self_ad as the last row.
        await(() -> recommend.adapter != null && recommend.adapter.getItemCount() == 14);
        scrollToEnd(recommend.recyclerView);
        await(() -> recommend.adapter.getItemCount() == 27);
        assertEquals("热门视频", title(recommend.adapter, 0));
        assertEquals("self_ad", work(recommend.adapter, 26));

        // Selecting the tab is what makes that page start loading.
        home.tabLayout.getTabAt(2).view.performClick();
        HomepubFragment bad = page(home, 2);
        await(() -> bad.adapter != null);
        // Scrolls again on every poll, because each scroll asks for at most one page. The wait
        // ends once the counter under key 1 reaches 2 and no request is in flight.
        await(() -> {
            scrollToEnd(bad.recyclerView);
            return bad.viewModel.getPageCount(1) == 2 && !loading(bad.recyclerView);
        });
        // Six rows in all: the page count never grows past 2 for this tab.
        assertEquals(Arrays.asList("不良行为", "狗狗乱叫怎么纠正", "护食咬人的处理", "拆家的原因与对策", "免费试看", "狗狗乱叫怎么纠正"),
                titles(bad.adapter));
        // Rebinding and scrolling again checks that no further page is requested once the list has
        // ended.
        bad.recyclerView.getAdapter().notifyDataSetChanged();
        scrollToEnd(bad.recyclerView);
        assertEquals(2, bad.viewModel.getPageCount(1));
    }

    @Test
    public void homeTapsOpenLoginDetailAdBuyAndSearch() {
        HomeFragment home = home();
        FragmentActivity main = home.getActivity();
        HomepubFragment tab = page(home, 0);
        await(() -> tab.adapter != null);
        // With no user, a tap opens the login sheet and starts no activity, but the video is still
        // recorded in history.
        click(tab.recyclerView, 1);
        assertTrue(sheet(main) instanceof LoginFragment);
        assertEquals(work(tab.adapter, 1), UserManager.getHistory().get(0).getWorkId());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After a user is saved, the detail intent carries the work id and the user id. The newest
        // video comes first in history, which now holds 2 entries.
        UserManager.saveUser(user("u_home"));
        click(tab.recyclerView, 2);
        Intent detail = next(VideoDetailActivity.class);
        assertEquals(work(tab.adapter, 2), detail.getStringExtra("workid"));
        assertEquals("u_home", detail.getStringExtra("unionid"));
        assertEquals(work(tab.adapter, 2), UserManager.getHistory().get(0).getWorkId());
        assertEquals(2, UserManager.getHistory().size());
        // Data row 13 is the last row of the 14-row first page; the test expects it to open
        // AdActivity with type 1.
        click(tab.recyclerView, 13);
        assertEquals(1, next(AdActivity.class).getIntExtra("type", -1));
        tab.buyView.performClick();
        assertEquals(0, next(BuyCardActivity.class).getIntExtra("fromtype", -1));
        home.pddImage.performClick();
        assertEquals(2, next(AdActivity.class).getIntExtra("type", -1));
        home.searchBlock.performClick();
        next(SearchActivity.class);
        home.fab.performClick();
        assertTrue(sheet(main) instanceof ConcatFragment);
    }

    @Test
    public void homepubViewModelAddsPageOneHeadersAndASelfAdCellOnTheRecommendTab() {
        // Builds the view model on its own, without a fragment, to check the rows it emits.
        HomepubViewModel vm = new HomepubViewModel(RuntimeEnvironment.getApplication());
        List<HomepubListBean.HomepubBean> first = get(vm.loadList(0)).getDatas();
        assertEquals("热门视频", ((HomeBean) first.get(0).getObj()).getTitle());
        assertEquals(14, first.size());

        get(VideoRepository.uploadInterests("u_interest", "召回", "1"));
        UserManager.saveUser(user("u_interest"));
        vm.resetPageCount(0);
        first = get(vm.loadList(0)).getDatas();
        assertEquals(Arrays.asList(2, 0, 2), Arrays.asList(first.get(0).getType(), first.get(1).getType(), first.get(2).getType()));
        assertEquals("兴趣推荐", ((HomeBean) first.get(0).getObj()).getTitle());
        assertEquals("v203", ((HomeBean) first.get(1).getObj()).getWorkId());
        assertEquals("热门视频", ((HomeBean) first.get(2).getObj()).getTitle());
        assertEquals("self_ad", ((HomeBean) first.get(first.size() - 1).getObj()).getWorkId());
        // Without a reset, the next load is a later page: 13 plain rows, all type 0, ending in
        // self_ad.
        List<HomepubListBean.HomepubBean> second = get(vm.loadList(0)).getDatas();
        assertEquals(13, second.size());
        for (HomepubListBean.HomepubBean b : second) assertEquals(0, b.getType());
        assertEquals("self_ad", ((HomeBean) second.get(12).getObj()).getWorkId());

        // Key 4 gives a 6-row page with a header at position 4. A second load on that key emits
        // null.
        List<HomepubListBean.HomepubBean> guide = get(vm.loadList(4)).getDatas();
        assertEquals(6, guide.size());
        assertEquals("养宠指南", ((HomeBean) guide.get(0).getObj()).getTitle());
        assertEquals(2, guide.get(4).getType());
        assertEquals("v401", ((HomeBean) guide.get(5).getObj()).getWorkId());
        assertNull(get(vm.loadList(4)));
    }

    @Test
    public void searchShowsRecommendationsPagesResultsAndShowsTheEmptyView() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The third recommendation title becomes visible once the recommendations have arrived.
        await(() -> search.findViewById(R.id.lsre_title3).getVisibility() == View.VISIBLE);
        assertTrue(AppStartTest.texts(search.searchPage.recommendContainer).containsAll(Arrays.asList("新手必看", "纠正坏习惯", "热门才艺")));

        // Searching with empty text requests nothing: the page stays 0 and results stay hidden.
        search.searchPage.searchButton.performClick();
        assertEquals(0, search.viewModel.getPage());
        assertEquals(View.GONE, search.searchPage.resultContainer.getVisibility());

        // A search that the test expects to span 3 pages totalling 12 results. The scroll runs
        // inside the wait because each scroll fetches only one page.
        type(search, "。");
        await(() -> search.resultList.getAdapter() != null);
        assertEquals(View.VISIBLE, search.searchPage.resultContainer.getVisibility());
        assertEquals(View.GONE, search.concatImage.getVisibility());
        await(() -> {
            scrollToEnd(search.resultList);
            return search.viewModel.getPage() == 3 && !loading(search.resultList);
        });
        assertEquals(12, items(search.resultList));

        // Data row 11 is the last result. Without a user it opens the login sheet; after a user is
        // saved, the same tap opens the detail page for v403.
        click(search.resultList, 11);
        assertTrue(sheet(search) instanceof LoginFragment);
        UserManager.saveUser(user("u_search"));
        click(search.resultList, 11);
        assertEquals("v403", next(VideoDetailActivity.class).getStringExtra("workid"));

        // A word with no results shows the empty view. Clearing the text brings back the
        // recommendations and the concat image.
        type(search, "没有的词");
        await(() -> search.emptyView.getVisibility() == View.VISIBLE);
        search.searchPage.searchEdit.setText("");
        assertEquals(View.VISIBLE, search.searchPage.recommendContainer.getVisibility());
        assertEquals(View.VISIBLE, search.concatImage.getVisibility());
    }

    @Test
    public void searchLoadsMoreOnlyWhenTheFirstPageHasMoreThanSeven() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, "行为");
        await(() -> search.resultList.getAdapter() != null);
        scrollToEnd(search.resultList);
        idle(500);
        assertEquals(6, items(search.resultList));
        assertEquals(1, search.viewModel.getPage());
    }

    @Test
    public void adActivityButtonOpensTheShopMiniProgram() {
        List<BaseReq> sent = new ArrayList<>();
        // A proxy replaces the WeChat API. For sendReq it records the request and answers true,
        // since add returns true; every other call answers false.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, a) -> m.getName().equals("sendReq") && sent.add((BaseReq) a[0]));
        // Started from a plain activity so the recorded intent can be fed into AdActivity below.
        AdActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 1);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, next(AdActivity.class)).setup().get();
        assertEquals(1, ad.type);
        assertEquals(R.drawable.pdd_list_ad, shadowOf(ad.adImage.getDrawable()).getCreatedFromResId());
        ad.goButton.performClick();
        // Checks the mini program id that the button sent.
        assertEquals("YOUR_SHOP_MINI_PROGRAM_ID", ((WXLaunchMiniProgram.Req) sent.get(0)).userName);
    }

    private static HomeFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is looked up by its fragment tag, tab0.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    private static HomepubFragment page(HomeFragment home, int position) {
        // The awaits that follow assume getItem hands back the fragment already attached to the
        // pager.
        return (HomepubFragment) ((FragmentPagerAdapter) home.viewPager.getAdapter()).getItem(position);
    }

    private static String title(BaseByRecyclerViewAdapter<HomepubListBean.HomepubBean, ?> a, int i) {
        return ((HomeBean) a.getItemData(i).getObj()).getTitle();
    }

    private static String work(BaseByRecyclerViewAdapter<HomepubListBean.HomepubBean, ?> a, int i) {
        return ((HomeBean) a.getItemData(i).getObj()).getWorkId();
    }

    private static List<String> titles(BaseByRecyclerViewAdapter<HomepubListBean.HomepubBean, ?> a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) out.add(title(a, i));
        return out;
    }

    static User user(String id) {
        User u = new User();
        u.setUserId(id);
        return u;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent next(Class<? extends Activity> c) {
        // Pops one intent from the queue. The assertion fails if the next started activity is of
        // another class.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T> T get(LiveData<T> data) {
        AtomicBoolean set = new AtomicBoolean();
        // The observer is never removed; any emission, null included, ends the wait.
        data.observeForever(v -> set.set(true));
        await(set::get);
        return data.getValue();
    }

    static <T> T get(Observable<T> o) {
        AtomicReference<T> out = new AtomicReference<>();
        // Waits for a non-null item; the subscription is never disposed.
        o.subscribe(out::set);
        await(() -> out.get() != null);
        return out.get();
    }

    static Object sheet(FragmentActivity a) {
        // Runs pending fragment transactions so the dialog has been added before the lookup.
        idle(0);
        return a.getSupportFragmentManager().findFragmentByTag("login_dialog");
    }

    /** Data rows of the list (without refresh, header, footer and load-more rows). */
    static int items(ByRecyclerView rv) {
        int n = 0;
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++)
            if (!rv.isRefreshHeader(p) && !rv.isHeaderView(p) && !rv.isLoadMoreView(p) && !rv.isFootView(p)) n++;
        return n;
    }

    private static void type(SearchActivity search, String word) {
        search.searchPage.searchEdit.setText(word);
        search.searchPage.searchButton.performClick();
    }

    static void scrollToEnd(ByRecyclerView rv) {
        // The last adapter position is the load-more row. Scrolling to it and then idling 20 ms
        // lets layout and the load-more callback run.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle(20);
    }

    static void click(ByRecyclerView rv, int dataPosition) {
        // Adds the custom top rows (refresh header and headers) to turn a data index into an
        // adapter position. The scroll makes sure a view holder exists for it.
        int p = dataPosition + rv.getCustomTopItemViewCount();
        rv.scrollToPosition(p);
        idle(20);
        rv.findViewHolderForAdapterPosition(p).itemView.performClick();
        idle(0);
    }

    /** True while the load-more row shows its progress bar (a page is being asked for). */
    static boolean loading(ByRecyclerView rv) {
        // The last adapter position is the load-more row, and its first child is read as the
        // progress bar. A row that is not laid out counts as not loading.
        View row = rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1);
        return row != null && ((ViewGroup) row).getChildAt(0).getVisibility() == View.VISIBLE;
    }
}
