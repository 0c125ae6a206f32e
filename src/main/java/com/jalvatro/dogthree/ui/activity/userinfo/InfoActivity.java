/*
 * Collects a pet profile (phone number, sex, age and breed), uploads it, then moves on to
 * InterestActivity. Sex and age come from option pickers filled in initData. Breed is typed into a
 * field that filters a list read from the dogtype.json asset into a dropdown. The commit handler
 * checks the fields in order and stops at the first failure with a toast, and submit keeps the
 * button disabled until the server answers. Subscriptions are held in a CompositeDisposable that
 * is disposed in onDestroy.
 */
package com.jalvatro.dogthree.ui.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.DogTypeBean;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;
import com.google.gson.Gson;

import app.data.UserManager;
import app.data.VideoRepository;
import app.utils.DensityUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class InfoActivity extends BaseActivity {
    public BackTitle backTitle;
    public EditText phoneEdit;
    public TextView sexText;
    public TextView ageText;
    public EditText typeEdit;
    public ByRecyclerView typeList;
    public TextView commitButton;
    public ArrayList<String> sexOptions = new ArrayList<>();
    public ArrayList<String> ageOptions = new ArrayList<>();
    /**
     * Every breed parsed from the asset. setupTypeList fills it and nothing changes it afterwards.
     */
    public List<DogTypeBean.RecordBean> allRecords;
    /**
     * Entries of allRecords whose type contains the current text. The adapter is handed this same
     * list, and the commit check and item clicks read it.
     */
    public List<DogTypeBean.RecordBean> filteredRecords = new ArrayList<>();
    public BaseRecyclerAdapter<DogTypeBean.RecordBean> adapter;
    public CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, InfoActivity.class));
    }

    @Override
    public View initView() {
        View v = inflateView(R.layout.activity_info);
        backTitle = v.findViewById(R.id.ai_backtitle);
        phoneEdit = v.findViewById(R.id.ai_phone);
        sexText = v.findViewById(R.id.ai_pet_sex);
        ageText = v.findViewById(R.id.ai_pet_age);
        typeEdit = v.findViewById(R.id.ai_pet_type);
        typeList = v.findViewById(R.id.ai_pet_type_rv);
        commitButton = v.findViewById(R.id.ai_commit);
        return v;
    }

    @Override
    public void onDestroy() {
        // Disposing ends any pending upload, so its callback no longer runs after the activity is
        // destroyed.
        if (disposables != null && !disposables.isDisposed())
            disposables.dispose();
        super.onDestroy();
    }

    /**
     * Parses the asset with Gson on the calling thread. The result must be a non-null bean with
     * records, because allRecords is looped over on every keystroke. The dropdown starts empty;
     * afterTextChanged fills it later.
     */
    private void setupTypeList() {
        String dogTypes = ResourceUtils.readAssets2String("dogtype.json");
        Gson gson = new Gson();
        DogTypeBean bean = gson.fromJson(dogTypes, DogTypeBean.class);
        allRecords = bean.getRecordsBeans();
        typeList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseRecyclerAdapter<DogTypeBean.RecordBean>(R.layout.item_dog_type) {
            @Override
            public void bindView(BaseByViewHolder<DogTypeBean.RecordBean> holder, DogTypeBean.RecordBean model, int position) {
                holder.setText(R.id.idt_tv,model.getType());
            }
        };
        typeList.addHeaderView(new View(this));
        typeList.setAdapter(adapter);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(this,LinearLayoutManager.VERTICAL)
                .setNoShowDivider(0,0)
                .setParam(R.color.tt_transparent, DensityUtils.dp2px(this,6),0,0);
        typeList.addItemDecoration(spacesItemDecoration);

    }

    @Override
    public void initListener() {
        // Checks run in order: the phone must be an exact mobile number by RegexUtils, then sex
        // and age must be picked, then the breed is checked. Each failure shows a toast and stops.
        commitButton.setOnClickListener(v -> {
            if (!RegexUtils.isMobileExact(phoneEdit.getText().toString())) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (sexText.getText().toString().equals("")) {
                Toast.makeText(this, "请选择宠物性别", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ageText.getText().toString().equals("")) {
                Toast.makeText(this, "请选择宠物年龄", Toast.LENGTH_SHORT).show();
                return;
            }
            // The breed must equal the type of an entry in filteredRecords exactly, not just match
            // some known breed. Typing a full breed name keeps that entry in the filtered list, so
            // it passes. A partial name fails until an entry is chosen, and empty text fails
            // because the list is then cleared.
            boolean breedFound = false;
            for (DogTypeBean.RecordBean bean : filteredRecords) {
                if (typeEdit.getText().toString().equals(bean.getType())) {
                    breedFound = true;
                    break;
                }
            }
            if (!breedFound) {
                Toast.makeText(this, "请在类型搜索后弹出的列表中进行选择", Toast.LENGTH_LONG).show();
                return;
            }
            submit();
        });
        sexText.setOnClickListener(v -> {
            // Hides the soft keyboard before the picker opens. A new picker is built on each tap,
            // and the chosen index is looked up in sexOptions.
            KeyboardUtils.hideSoftInput(InfoActivity.this);
            OptionsPickerView sexPickview = new OptionsPickerBuilder(InfoActivity.this, (options1, option2, options3, v1) -> sexText.setText(sexOptions.get(options1)))
                    .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                    .setCancelColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTextSize(16)
                    .setLineSpacingMultiplier(2f)
                    .build();
            sexPickview.setPicker(sexOptions, null, null);
            sexPickview.show();
        });
        ageText.setOnClickListener(v -> {
            OptionsPickerView agePickview = new OptionsPickerBuilder(InfoActivity.this, (options1, option2, options3, v1) -> ageText.setText(ageOptions.get(options1)))
                    .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                    .setCancelColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTextSize(16)
                    .setLineSpacingMultiplier(2f)
                    .build();
            agePickview.setPicker(ageOptions, null, null);
            agePickview.show();
        });
        typeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Rebuilds filteredRecords from scratch on every edit, including edits made by setText
            // from the dropdown or the done key. Empty text hides the dropdown and leaves the list
            // empty. Otherwise the dropdown is shown with every record whose type contains the
            // text, matched case-sensitively, even when nothing matches.
            @Override
            public void afterTextChanged(Editable s) {
                typeList.setVisibility(View.VISIBLE);
                filteredRecords.clear();
                String query = s.toString();
                if (query.equals("")) {
                    typeList.setVisibility(View.GONE);
                    return;
                }
                for (DogTypeBean.RecordBean record : allRecords) {
                    if (record.getType().contains(query)) {
                        filteredRecords.add(record);
                    }
                }
                adapter.setNewData(filteredRecords);
            }
        });
        // The done key picks the first filtered entry. Its setText runs afterTextChanged again,
        // which refilters to entries containing that type, so that entry stays valid for commit.
        // Returning false leaves the event unconsumed, so the default done handling still runs.
        typeEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (filteredRecords.size() > 0) {
                    typeEdit.setText(filteredRecords.get(0).getType());
                    typeList.setVisibility(View.GONE);
                }
            }
            return false;
        });
        // Copies the tapped entry's type into the field; the refilter that follows keeps that
        // entry, so it passes the breed check at commit.
        typeList.setOnItemClickListener((view, position) -> {
            DogTypeBean.RecordBean rb = filteredRecords.get(position);
            typeEdit.setText(rb.getType());
            typeList.setVisibility(View.GONE);
        });
    }

    /**
     * Fills the picker option lists. Each picker callback looks up the selected index in these
     * lists, and the chosen string itself is what gets uploaded.
     */
    @Override
    public void initData() {
        backTitle.setTitle("信息填写");
        sexOptions.add("公");
        sexOptions.add("母");
        ageOptions.add("0-3个月");
        ageOptions.add("3-6个月");
        ageOptions.add("6-9个月");
        ageOptions.add("10-12个月");
        ageOptions.add("1-3岁");
        ageOptions.add("3-6岁");
        ageOptions.add("6-9岁");
        ageOptions.add("10岁以上");
        setupTypeList();
    }

    /**
     * Sends the user's id and the four field texts, so a user must be logged in. Only a JSON
     * response whose result is "ok" counts as success; it starts InterestActivity and closes this
     * screen. Any other result or an error turns the button back on and shows a toast.
     */
    private void submit() {
        // Off until the upload answers, so a second tap sends no second upload.
        commitButton.setEnabled(false);
        Disposable subscription = VideoRepository.uploadUserInfo(UserManager.getUser().getUserId(),
                phoneEdit.getText().toString(),
                sexText.getText().toString(),
                ageText.getText().toString(),
                typeEdit.getText().toString())
                .subscribe(jsonElement -> {
                    String result = jsonElement.getAsJsonObject().get("result").getAsString();
                    if (result.equals("ok")) {
                        InterestActivity.start(InfoActivity.this);
                        finish();
                    } else {
                        commitButton.setEnabled(true);
                        Toast.makeText(InfoActivity.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    commitButton.setEnabled(true);
                    Toast.makeText(InfoActivity.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                });
        disposables.add(subscription);
    }
}
