/*
 * Keeps per-user coupon counts in LitePal UserRedpackBean rows and runs two reward missions whose
 * allowances are stored as SpUtils string preferences. Mission 1 can be done once and is marked by
 * "mission1finish". Mission 2 allows DAILY_LIMIT uses per calendar day, stored under "date_left"
 * as "todaykey-left". Both missions grant coupon "0" through addCoupon.
 */
package app.helpers;

import android.util.Log;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.data.bean.UserRedpackBean;

import app.data.UserManager;
import app.utils.SpUtils;

import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

public class RedpackHelper {
    public static final int MAX_NUM = 10;
    /**
     * Count given to a coupon row when it is first created.
     */
    public static final int DEFAULT_NUM = 1;
    /**
     * Mission 2 uses per day; the count resets to this value whenever the stored date differs from
     * today.
     */
    public static final int DAILY_LIMIT = 5;
    public static final String TAG = "RedpackHelper";
    /**
     * Coupon kinds. packId matches the packid stored in UserRedpackBean rows.
     */
    public static RedpackItem[] packs = new RedpackItem[]{
        new RedpackItem("0","1元券","1"),
        new RedpackItem("1","3元券","3")
    };
    public static class RedpackItem{
        public String packId;
        public String name;
        public String value;

        public RedpackItem(String packId, String name, String value) {
            this.packId = packId;
            this.name = name;
            this.value = value;
        }
    }

    /**
     * For example, with mission 1 unused and 3 daily uses left, this returns 4. getDailyLeft may
     * rewrite the preference when a new day starts.
     */
    public static int getTotalRemaining(){
        return getMission1Remaining()+getDailyLeft();
    }
    /**
     * Returns null, not an empty list, when no user is logged in.
     */
    public static List<UserRedpackBean> getCoupons(){
        if (UserManager.getUser() != null){
            return LitePal.where("userid = ?", UserManager.getUser().getUserId()).find(UserRedpackBean.class);
        }
        return null;
    }
    /**
     * Increments the first row matching packid and user, or creates one with DEFAULT_NUM. The
     * return value only reports that a user was present; the save result is logged.
     */
    public static boolean addCoupon(String packid){
        if (UserManager.getUser() != null){
            List<UserRedpackBean> beans = LitePal.where("packid = ? and userid = ?",packid,UserManager.getUser().getUserId()).find(UserRedpackBean.class);
            if (beans == null || beans.size() == 0){
                UserRedpackBean redpackBean = new UserRedpackBean();
                redpackBean.setPackid(packid);
                redpackBean.setUserid(UserManager.getUser().getUserId());
                redpackBean.setNum(DEFAULT_NUM);
                boolean saved = redpackBean.save();
                Log.e(TAG," 添加优惠卡:"+saved);
            }else {
                UserRedpackBean bean = beans.get(0);
                bean.setNum(bean.getNum()+1);
                boolean saved = bean.save();
                Log.e(TAG," 添加优惠卡:"+saved);
            }
            return true;
        }
        return false;
    }

    // 扣掉用户拥有的优惠券
    // 参数1:优惠券id 参数2:扣掉的数量
    public static boolean deductCoupon(String packid,int num){
        // Deducts only if the first matching row holds at least num, so the count stays at zero or
        // above. Returns false when there is no user, no row, or too few coupons; otherwise
        // returns the result of save.
        if (UserManager.getUser() != null){
            List<UserRedpackBean> beans = LitePal.where("packid = ? and userid = ?",packid,UserManager.getUser().getUserId()).find(UserRedpackBean.class);
            if (beans != null && beans.size() > 0){
                UserRedpackBean bean = beans.get(0);
                int left = bean.getNum();
                if (left >= num){
                    bean.setNum(left - num);
                    return bean.save();
                }
            }
        }
        return false;
    }
    //获取今天的日期key
    public static String getTodayKey() {
        //使用Calendar类来获取日历时间
        Calendar cal= Calendar.getInstance();
        // Gives yyyymmdd as digits. MONTH is zero-based, hence the +1. The key contains no "-",
        // which the "date_left" split depends on.
        return (cal.get(Calendar.YEAR)*10000+(cal.get(Calendar.MONTH)+1)*100+cal.get(Calendar.DAY_OF_MONTH))+"";
    }
    public static boolean useMission2Coupon(){
        if (getDailyLeft() > 0){
            boolean added = addCoupon("0");
            if (added){
                // getDailyLeft is read again after the coupon is added, so 5 left is stored as
                // "todaykey-4".
                SpUtils.putString(MyApplication.appContext,"date_left",getTodayKey()+"-"+(getDailyLeft()-1));
                return true;
            }
            Log.e(TAG," 添加失败:");
        }else {
            Log.e(TAG," 任务2的次数已经用完:");
        }
        return false;
    }
    // 保存格式: 日期key-今日剩余次数
    public static int getDailyLeft() {
        String s = SpUtils.getString(MyApplication.appContext, "date_left");
        // When nothing is stored yet, a full allowance for today is assumed without being written.
        if (s == null || s.equals("")){
            s = getTodayKey()+"-"+DAILY_LIMIT;
        }
        String date = s.split("-")[0];
        String num = s.split("-")[1];
        // Any stored date other than today, earlier or later, resets the count to DAILY_LIMIT and
        // saves it.
        if (date.equals(getTodayKey())){
            return Integer.parseInt(num);
        }else {
            SpUtils.putString(MyApplication.appContext,"date_left",getTodayKey()+"-"+RedpackHelper.DAILY_LIMIT);
            return DAILY_LIMIT;
        }
    }

    public static boolean useMission1Coupon() {
        if (getMission1Remaining() > 0){
            // The flag is written before addCoupon, so mission 1 counts as done whatever addCoupon
            // returns.
            SpUtils.putString(MyApplication.appContext,"mission1finish","1");
            return addCoupon("0");
        }else {
            Log.e(TAG," 任务1的次数已经用完:");
        }
        return false;
    }

    public static int getMission1Remaining() {
        String s = SpUtils.getString(MyApplication.appContext,"mission1finish");
        // Any non-empty stored value means mission 1 is done, so the result is only 1 or 0.
        return s.equals("") ? 1 : 0;
    }
}
