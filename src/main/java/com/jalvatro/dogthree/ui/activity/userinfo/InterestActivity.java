/*
 * Second step of the profile flow: the user toggles interest tags from the TextViews in the
 * layout, picks a duration, and uploads both. An upload that returns a non-empty filter list marks
 * the saved user as no longer new and passes that list to FilterActivity. Back has to be pressed
 * twice within two seconds to close the screen.
 */
package com.jalvatro.dogthree.ui.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.FilterListBean;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.activity.filter.FilterActivity;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;

import app.data.UserManager;
import app.data.VideoRepository;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class InterestActivity extends BaseActivity {
    public BackTitle backTitle;
    public TextView timeText;
    public TextView commitButton;
    public ViewGroup tagContainer;
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Tag texts in the order they were tapped; a tag's visible text is both its key here and the
     * value uploaded.
     */
    public ArrayList<String> selectedTags = new ArrayList<>();
    public ArrayList<String> timeOptions = new ArrayList<>();
    /**
     * Stops submitInterests from starting a second upload while one is pending. It is reset only
     * on failure, since success closes the screen.
     */
    public boolean submitting = false;
    /**
     * Time of the last back press that showed the toast; starting at 0 means the first press
     * always shows it.
     */
    public long lastBackTime = 0;

    public static void start(Context context){
        context.startActivity(new Intent(context,InterestActivity.class));
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_interest);
        backTitle = view.findViewById(R.id.ain_backtitle);
        timeText = view.findViewById(R.id.ain_time);
        commitButton = view.findViewById(R.id.ain_commit);
        tagContainer = view.findViewById(R.id.ain_tag_con);
        return view;
    }

    @Override
    public void onDestroy() {
        if(disposables != null && !disposables.isDisposed())
            disposables.dispose();
        super.onDestroy();
    }

    /**
     * Every child of tagContainer must be a TextView, or the cast throws. A tap toggles the tag: a
     * selected tag is removed and drawn outlined in the primary colour, and an unselected one is
     * added and drawn filled with white text.
     */
    @Override
    public void initListener() {
        int size = tagContainer.getChildCount();
        for(int i = 0;i < size;i++){
            TextView v = (TextView) tagContainer.getChildAt(i);
            v.setOnClickListener(v1 -> {
                TextView t = (TextView) v1;
                if(selectedTags.contains(t.getText().toString())){
                    //已经选择了
                    selectedTags.remove(t.getText().toString());
                    t.setBackgroundResource(R.drawable.round_pri_line);
                    t.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else {
                    //还没选择
                    selectedTags.add(t.getText().toString());
                    t.setBackgroundResource(R.drawable.round_pri_bg);
                    t.setTextColor(getResources().getColor(R.color.white));
                }
            });
        }
        timeText.setOnClickListener(v-> {
            OptionsPickerView timePickview = new OptionsPickerBuilder(InterestActivity.this, (options1, option2, options3, v1) -> timeText.setText(timeOptions.get(options1)))
                    .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                    .setCancelColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTextSize(16)
                    .setLineSpacingMultiplier(2f)
                    .build();
            timePickview.setPicker(timeOptions, null, null);
            timePickview.show();
        });
        commitButton.setOnClickListener(v-> {
            // At least three tags are needed, so two or fewer are rejected. A duration must be
            // picked after that.
            if(selectedTags.size() <= 2){
                Toast.makeText(InterestActivity.this,"请选择至少3个类别",Toast.LENGTH_SHORT).show();
                return;
            }else if(timeText.getText().toString().equals("")){
                Toast.makeText(InterestActivity.this,"请选择困扰时长",Toast.LENGTH_SHORT).show();
                return;
            }
            submitInterests();
        });
    }

    /**
     * Tags are joined with commas and no spaces, so [A, B, C] becomes "A,B,C". Success needs a
     * non-empty list in the response; an empty or null list counts as failure, the same as an
     * error. The list is cast to ArrayList for FilterActivity.start, so it has to be one at
     * runtime.
     */
    private void submitInterests(){
        if(submitting)
            return;
        submitting = true;
        //处理兴趣标签
        StringBuilder tags = new StringBuilder();
        for(int i = 0; i < selectedTags.size(); i++){
            tags.append(selectedTags.get(i));
            if(i < selectedTags.size() - 1)
                tags.append(",");
        }
        Disposable disposable = VideoRepository.uploadInterests(UserManager.getUser().getUserId(),tags.toString(),timeText.getText().toString())
                .subscribe(filterList -> {
                    if(filterList.getList() != null && filterList.getList().size() > 0){
                        //保存一下是否是第一次登录
                        User user = UserManager.getUser();
                        user.setIsNewUser(false);
                        UserManager.saveUser(user);
                        FilterActivity.start(InterestActivity.this, (ArrayList<FilterListBean.ListBean>) filterList.getList());
                        InterestActivity.this.finish();
                    }else{
                        submitting = false;
                        Toast.makeText(InterestActivity.this,"上传失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    submitting = false;
                    Toast.makeText(InterestActivity.this,"上传失败，请稍后再试",Toast.LENGTH_SHORT).show();
                });
        disposables.add(disposable);
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Presses at 0 ms and 1500 ms close the screen, since the second comes within 2000 ms of
     * lastBackTime. Presses 2500 ms apart each show the toast again and reset the timer.
     */
    public void handleExit() {
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }

    @Override
    public void initData() {
        backTitle.setTitle("信息填写");
        timeOptions.add("0-3个月");
        timeOptions.add("3-6个月");
        timeOptions.add("6-12个月");
        timeOptions.add("一年以上");
    }
}
