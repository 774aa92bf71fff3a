/*
 * Screen where the user types a remark and confirms it with the header's right button. A non-empty
 * trimmed remark is returned to the caller with RESULT_OK under the extra "remark". An empty one
 * only shows a toast and keeps the screen open.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dh.commonutilslib.ToastUtils;
import com.wnl.manac.R;

public class RemarkActivity extends BaseAlarmActivity {


    @BindView(R.id.et_remark)
    EditText mEtRemark;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remark;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle.setText("备注");
        mTvRightTitle.setText("完成");
    }


    @OnClick({R.id.tv_header_right})
    public void onClick(View view) {
        // Trimming first means input made only of spaces counts as empty and is rejected.
        String remark = mEtRemark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.showToast(this, "请填写备注");
        } else {
            Intent intent = new Intent();
            intent.putExtra("remark", remark);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
