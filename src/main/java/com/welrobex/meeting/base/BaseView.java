/*
 * View contract bound to presenter type T: active check, progress indicator, tips.
 */
package com.welrobex.meeting.base;

public interface BaseView<T> {

    void setPresenter(T presenter);

    boolean isActive();

    void showProgress(String info);

    void showProgress();

    void dismissProgress();

    void showTip(String info);
}
