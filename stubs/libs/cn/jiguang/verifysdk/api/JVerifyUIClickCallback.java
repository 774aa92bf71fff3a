/*
 * Click callback for custom views on the one-click login page.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/** Stand-in for JVerification's cn.jiguang.verifysdk.api.JVerifyUIClickCallback. */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
