/*
 * Shows a centered dialog that the user cannot dismiss by tapping outside or pressing back, asking
 * them to turn on auto-start permission. setHintText must be called after the views are bound: it
 * builds a three-part message, colors the middle part red, and attaches both button listeners.
 * Until it runs, neither button does anything. Confirm stores the remind_setting flag and then
 * calls PermissionSettingUtils.openSettingPage.
 */
package com.tx.txalmanac.dialog;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.dh.commonlibrary.utils.PermissionSettingUtils;
import com.dh.commonutilslib.CommonUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.wnl.manac.R;

public class WhiteSettingDialog extends BaseDialog {
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    public WhiteSettingDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_whitelist_setting;
    }

    @Override
    public void setupWindow() {
        // Together with the next line, this leaves the two buttons as the only way to close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The dialog is 40dp narrower than the screen, and because of the center gravity that
        // leaves 20dp on each side.
        params.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 40);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public void setHintText(String appName) {
        String[] paragraphs = {"为了能正常接收提醒，请前往手机", "【安全中心-授权管理-自启动管理】", String.format("中打开%1$s自启动和关联启动权限", appName)};
        String message = String.format("%1$s%2$s%3$s", (Object[]) paragraphs);
        // The colored range runs from the end of the first part to the end of the second. With 15
        // and 17 characters, that is indices 15 to 32, which is exactly the bracketed settings
        // path.
        Spannable spannable = CommonUtils.getColorSpan(message, getContext().getResources().getColor(R.color.c_red)
                , paragraphs[0].length()
                , paragraphs[0].length() + paragraphs[1].length());
        tvHint.setText(spannable);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is written before the app leaves for the settings page, so it is stored
                // even if the user never comes back.
                PreferenceUtils.getInstance().putInt("remind_setting", 1);
                PermissionSettingUtils.openSettingPage(getContext());
            }
        });
    }
}
