// Stand-in for Android-PickerView's OptionsPickerView: written for this app; a one-column option list
// on an AlertDialog. Tapping an option is the submit: it reports that option's index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int submitColor, cancelColor, textSize;
    private final float lineSpacing;
    private final List<String> labels = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int submitColor, int cancelColor, int textSize, float lineSpacing) {
        this.context = context;
        this.listener = listener;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
    }

    /** Only the first column is shown: the app passes null for the other two. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        labels.clear();
        for (T item : options1Items) labels.add(String.valueOf(item));
    }

    public void show() {
        ArrayAdapter<String> items = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextSize(textSize);
                tv.setLineSpacing(0f, lineSpacing);
                // submitColor tints the option rows here because there is no confirm button; in
                // Android-PickerView it colours the confirm button.
                if (submitColor != 0) tv.setTextColor(submitColor);
                return tv;
            }
        };
        // A tap reports the row index, 0 for the other columns and a null view, whereas
        // Android-PickerView reports the wheel positions and the clicked view when confirm is
        // pressed.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setAdapter(items, (d, which) -> listener.onOptionsSelect(which, 0, 0, null))
                .setNegativeButton("取消", null)
                .show();
        if (cancelColor != 0) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }
}
