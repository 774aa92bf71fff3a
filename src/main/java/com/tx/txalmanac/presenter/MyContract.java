/*
 * Defines what the My page's view must handle: the user profile, three groups of home items,
 * avatar upload results, the signature and an empty state. MyPresenter calls showEmpty just before
 * showHomeData when all three groups come back empty.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.mvp.BaseView;
import com.tx.loginmodule.bean.UserData;
import com.tx.txalmanac.bean.BaseCSItem;

import java.util.ArrayList;

/** “我的”页。 */
public interface MyContract {
    interface MyView extends BaseView {
        void showUserInfo(UserData userData);

        void showError(int code, String message);

        /** 工具格、头部格与广告三个广告位的条目。 */
        void showHomeData(ArrayList<BaseCSItem> tools, ArrayList<BaseCSItem> headers, ArrayList<BaseCSItem> ads);

        void showHomeLoadError(int code, String message);

        void onAvatarUploaded(String url);

        void onAvatarUploadError(int code, String message);

        void showSignature(String signature);

        void showEmpty();
    }
}
