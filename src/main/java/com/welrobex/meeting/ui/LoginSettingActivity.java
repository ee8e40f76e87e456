/*
 * Settings screen for the two server addresses and the speech switch. init wires the views, and
 * load copies the stored Address1, Address2 and speech flag into them. The switch writes to
 * SettingMng on every toggle, while addresses are written only by save. save rejects two empty
 * fields; otherwise it stores each trimmed address, with an empty field stored as an empty string,
 * and closes the screen.
 */
package com.welrobex.meeting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseActivity;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.view.SwitchButton;

public class LoginSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_setting;
    }

    AppConfig appConfig;

    EditText m_serverInput1;
    EditText m_serverInput2;

    private SwitchButton speakSb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        initTitle(R.string.login_setting);
    }

    public void init() {
        m_serverInput1 = findViewById(R.id.editServerInput1);
        m_serverInput2 = findViewById(R.id.editServerInput2);

        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);

        speakSb = findViewById(R.id.speakSb);
        // Toggling takes effect at once, without pressing save.
        speakSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingMng.getInstance().setSpeech(isChecked);
            }
        });

        appConfig = AppConfig.getInstance();

        // load must come after appConfig is set and the views are found, since it reads both.
        load();
    }

    void load() {
        // Address1 is filled only when non-empty, with the cursor moved to its end; Address2 is
        // always copied.
        if (!StringUtil.isEmpty(appConfig.getString("Address1"))) {
            m_serverInput1.setText(appConfig.getString("Address1"));
            m_serverInput1.setSelection(m_serverInput1.length());
        }

        m_serverInput2.setText(appConfig.getString("Address2"));

        speakSb.setCheckedImmediatelyNoEvent(SettingMng.getInstance().isSpeech());
    }


    void save() {
        // Both fields empty shows a toast and keeps the screen open; one filled field is enough to
        // save.
        if (m_serverInput1.getText().length() == 0 && m_serverInput2.getText().length() == 0) {
            UIUtil.showSelfToast(this, R.string.address_empty);
        } else {
            if (m_serverInput1.getText().length() == 0) {
                appConfig.setString("Address1", "");
            } else {
                appConfig.setString("Address1", m_serverInput1.getText().toString().trim());
            }

            if (m_serverInput2.getText().length() == 0) {
                appConfig.setString("Address2", "");
            } else {
                appConfig.setString("Address2", m_serverInput2.getText().toString().trim());
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.saveBtn:
                save();
                // Hides the keyboard after save, including when save rejected the input.
                hideKeyboard(getWindow().getDecorView().getWindowToken());
                break;
        }
    }
}
