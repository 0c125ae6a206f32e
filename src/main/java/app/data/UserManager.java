/*
 * Persists two values as Gson JSON strings in the preferences file behind SpUtils: the user object
 * and an ordered list of watched videos. Every call reads or writes storage anew and nothing is
 * cached, so saveCurrentVideo rebuilds and rewrites the whole list each time.
 */
package app.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.data.bean.HomeBean;
import com.jalvatro.dogthree.data.bean.User;

import app.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user and the watch history, kept as JSON in SharedPreferences.
 */
public class UserManager {

    private static final Gson GSON = new Gson();

    /**
     * null when nobody is signed in.
     */
    public static User getUser() {
        // SpUtils gives an empty string for a missing key, and Gson's fromJson returns null for
        // empty input, which is where the null above comes from.
        return GSON.fromJson(SpUtils.getString(MyApplication.appContext, "user"), User.class);
    }

    public static void saveUser(User user) {
        SpUtils.putString(MyApplication.appContext, "user", GSON.toJson(user));
    }

    /**
     * Newest first; null when nothing was watched yet.
     */
    public static List<HomeBean> getHistory() {
        return GSON.fromJson(SpUtils.getString(MyApplication.appContext, "history"), new TypeToken<List<HomeBean>>() {}.getType());
    }

    public static void saveCurrentVideo(HomeBean video) {
        List<HomeBean> history = getHistory();
        if (history == null) {
            history = new ArrayList<>();
        }
        // Walks backwards so that remove(i) never shifts an entry still to be checked, and removes
        // every earlier copy with the same workId. For example, [A, B, A] with a new A becomes [B]
        // before the insert.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getWorkId().equals(video.getWorkId())) {
                history.remove(i);
            }
        }
        // Inserting at index 0 keeps the list newest first; nothing caps its length, so it grows
        // with every distinct workId.
        history.add(0, video);
        SpUtils.putString(MyApplication.appContext, "history", GSON.toJson(history));
    }
}
