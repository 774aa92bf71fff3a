/*
 * Adds a presenter to BaseActivity: initPresenter asks the subclass for one via createPresenter,
 * attaches this activity as its view, and onDestroy destroys it.
 */
package com.tx.txalmanac.activity;

import com.dh.commonlibrary.mvp.BasePresenter;

public abstract class BaseMVPActivity<T extends BasePresenter> extends BaseActivity {
    protected T presenter;

    /**
     * 父类通用的设置presenter的方法，
     * 创建我们的子类在该方法中创建对应的子类Presenter
     * 然后调用attachPresenter方法赋值给presenter，
     * 就实现了在这里跟我们的Activity进行了绑定。
     */
    @Override
    protected void initPresenter() {
        attachPresenter(createPresenter());
    }

    /**
     * A null presenter is allowed; then nothing is attached and onDestroy does nothing with it.
     */
    private void attachPresenter(T t) {
        this.presenter = t;
        if (null != presenter) {
            presenter.attachView(this);//绑定view
        }

    }

    /**
     * 子类通过该方法创建对应的Presenter
     */
    protected abstract T createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.destroy();
        }
    }

}
