/*
 * Robolectric tests that start MainActivity, wait for the home feed, print its texts and save a
 * screenshot, then check tab switching and the double back press. texts walks the visible view
 * tree; it is used both to wait for the feed and to print what is on screen.
 */
package com.jalvatro.dogthree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvatro.dogthree.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The start: MyApplication and MainActivity against the stub server; prints the screen's texts and a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {

    @Test
    public void startsOnHomeFeedAndSwitchesTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains("热门视频"));
        // After the feed text appears, a further second passes before reading, so later loads can
        // land in the texts and the screenshot.
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
        List<String> onScreen = texts(root);
        System.out.println("On screen: " + onScreen);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicking the tabs in this order should show the fragment tags tab1, tab2, tab3, then
        // tab0. For i=3, (3+1)%4 = 0, the home tab; the remainder is computed as an int before
        // concatenation.
        int[] tabs = {R.id.am_tab_train, R.id.am_tab_shop, R.id.am_tab_person, R.id.am_tab_home};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("tab" + (i + 1) % 4);
            assertTrue(shown.isVisible());
            // All four tab fragments must exist, and every one except the shown one must be
            // hidden.
            for (int j = 0; j < 4; j++) {
                Fragment f = activity.getSupportFragmentManager().findFragmentByTag("tab" + j);
                assertTrue(f == shown || f.isHidden());
            }
        }
    }

    @Test
    public void backNeedsTwoPressesWithinTwoSeconds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.am_tab_train).performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Moving lastBackTime 2001 ms back puts the first press outside the two-second window. The
        // next press then counts as a first press again, and the third press, right after it,
        // finishes the activity.
        activity.lastBackTime -= 2001;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty texts are skipped, and texts come out depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
