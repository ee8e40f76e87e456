/*
 * Acts as a holder screen that launches MeetActivity for result with the conference passed in its
 * own intent. When MeetActivity returns RESULT_OK with a result of 0, it is started again with
 * reConnect set to true; any other result finishes this screen. A launch that restores saved state
 * finishes at once instead of opening another meeting.
 */
package com.welrobex.meeting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseActivity;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.ConferenceInfo;

public class TempActivity extends BaseActivity implements View.OnClickListener {
    private EditText nicknameEt;


    ConferenceMng conferenceMng;
    private ConferenceInfo confInfo;
    public boolean isAccountPassword;
    /**
     * Not read anywhere in this class.
     */
    AppConfig appConfig = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch starts the meeting; a recreated instance with saved state goes to
        // the else branch and closes.
        if (savedInstanceState==null&&confInfo==null){
            if (getIntent()!=null){
                isAccountPassword = getIntent().getBooleanExtra("isAccountPassword", false);
                confInfo = (ConferenceInfo) getIntent().getSerializableExtra("confInfo");
                toConference(false);
            }
        }else{
            LogUtil.debug("savedInstanceState==================" + confInfo);
            finish();
        }
    }

    private void toConference(boolean reConnect){
        Intent intent = new Intent(getApplicationContext(), MeetActivity.class);
        intent.putExtra("confInfo", confInfo);
        intent.putExtra("isAccountPassword", isAccountPassword);
        intent.putExtra("reConnect", reConnect);
        // Request code 100 is what onActivityResult checks to recognise the meeting's return.
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("临时界面requestCode="+requestCode+"/resultCode="+resultCode);
        // A result other than RESULT_OK, such as a cancelled return, leaves this screen open and
        // does nothing.
        if (resultCode==RESULT_OK){
            if (requestCode==100){
                // A missing "result" extra defaults to 0, which counts as a request to re-enter
                // the meeting.
                int result = data.getIntExtra("result", 0);
                if (result==0){
                    //重新进入会议
                    toConference(true);
                }else{
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
