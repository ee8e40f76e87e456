/*
 * Presenter contract with one callback for each Android lifecycle stage, onCreate through
 * onDestroy.
 */
package com.welrobex.meeting.base;

import android.os.Bundle;

public interface BasePresenter {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
