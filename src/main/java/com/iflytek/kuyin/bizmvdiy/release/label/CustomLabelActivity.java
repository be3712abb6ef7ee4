/*
 * Screen where the user types one custom label and returns it to the caller. It receives the texts
 * already chosen under "key_labels", and confirm rejects blank input or an existing text with a
 * toast. Otherwise it returns the typed text under the same key with RESULT_OK. The close button
 * finishes without setting a result.
 */
package com.iflytek.kuyin.bizmvdiy.release.label;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.lib.utility.EditTextFilter;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.SoftInputManager;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;

import java.util.ArrayList;

/**
 * Description: 自定义标签,标签最长8个字
 *
 */

public class CustomLabelActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mCloseIv;
    private TextView mConfirmTv;
    private EditText mInputEd;
    private ArrayList<String> mSelectLabelsString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.biz_mvdiy_add_custom_label_activity);
        // Null when the caller passes no list; the confirm check tests ListUtils.isNotEmpty before
        // calling contains, so null never reaches contains.
        mSelectLabelsString = getIntent().getStringArrayListExtra("key_labels");
        mCloseIv = (ImageView) findViewById(R.id.close_iv);
        mConfirmTv = (TextView) findViewById(R.id.right_tv);
        mCloseIv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mInputEd = (EditText) findViewById(R.id.input_ed);
        mInputEd.setFocusable(true);
        EditTextFilter editTextFilter = new EditTextFilter(mInputEd, this, 2, 8);
        editTextFilter.setMaxTips("最多可输入8个字");
        editTextFilter.setDoReg(false);
        mInputEd.setFilters(new InputFilter[]{editTextFilter});
        mInputEd.requestFocus();
        mInputEd.requestFocusFromTouch();
        // setShowSoftInputOnFocus exists only from API 21, so older devices rely on the explicit
        // showSoftInput call that follows.
        if (Build.VERSION.SDK_INT >= 21) {
            mInputEd.setShowSoftInputOnFocus(true);
        }
        SoftInputManager.showSoftInput(this, mInputEd);
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseIv) {
            finish();
        } else if (view == mConfirmTv) {
            String value = mInputEd.getText().toString();
            if (StringUtil.isEmptyOrWhiteBlack(value)) {
                Toast.makeText(this, "请输入标签", Toast.LENGTH_LONG).show();
            } else if (ListUtils.isNotEmpty(mSelectLabelsString) && mSelectLabelsString.contains(value)) {
                Toast.makeText(this, "您已添加该标签", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                // The text goes back untrimmed, exactly as shown in the field; the caller builds a
                // new Label from this string.
                intent.putExtra("key_labels", mInputEd.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
