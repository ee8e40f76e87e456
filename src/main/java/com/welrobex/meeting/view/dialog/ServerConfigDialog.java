/*
 * Dialog for editing two server addresses and a speech-mode toggle, all read from and written to
 * the AppConfig singleton. onCreate sets the content view before init, so the dialog-level
 * findViewById calls in init can find the inputs and buttons. Load fills the fields. The right
 * button saves only if at least one address is non-empty, and the left button closes without
 * saving the addresses. The speech toggle is written to AppConfig as soon as it is clicked, so
 * cancelling does not undo it.
 */
package com.welrobex.meeting.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.common.UIUtil;

public class ServerConfigDialog  extends BaseDialog {
 AppConfig appConfig;
 Context mContext=null;
 TextView m_serverInput1,m_serverInput2;
 public ServerConfigDialog(Context context) {
  super(context);
  this.mContext=context;
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  View v = View.inflate(mContext, R.layout.server_config_dlg, null);
  setContentView(v);
  init(v);
 }

 @SuppressLint("WorldWriteableFiles")
 public void init(View serverconfigView) {
  m_serverInput1 = (TextView) findViewById(R.id.editServerInput1);
  m_serverInput2 = (TextView) findViewById(R.id.editServerInput2);
  Button leftBtn=(Button) findViewById(R.id.btn_left);
  Button rightBtn=(Button) findViewById(R.id.btn_right);
  leftBtn.setOnClickListener(onBtnLeftClick);
  rightBtn.setOnClickListener(onBtnRightClick);
  btnSpeechPatterns=(Button)findViewById(R.id.btnSpeechPatterns);
  btnSpeechPatterns.setOnClickListener(btnSpeechPatternsClick);
  appConfig=AppConfig.getInstance();
  Load();
 }

 private Button btnSpeechPatterns;

 private View.OnClickListener btnSpeechPatternsClick=new View.OnClickListener() {

  @Override
  public void onClick(View v) {
   // The new value is read back from AppConfig when the button is redrawn, so the button always
   // shows what was stored.
   appConfig.setSpeechMode(!appConfig.isSpeechMode());
   setButtonState(btnSpeechPatterns, appConfig.isSpeechMode());
  }
 };

 private   View.OnClickListener  onBtnLeftClick=new View.OnClickListener() {
  @Override
  public void onClick(View v) {
   dismiss();
  }
 };

 private  View.OnClickListener onBtnRightClick=new View.OnClickListener(){
  @Override
  public void onClick(View v) {
   Save();
  }
 };



 void Load(){

  m_serverInput1.setText(appConfig.getString("Address1"));
  m_serverInput2.setText(appConfig.getString("Address2"));
  setButtonState(btnSpeechPatterns, appConfig.isSpeechMode());
 }

 /**
  * If both fields are empty, a toast is shown and the dialog stays open. Otherwise each field is
  * stored as typed, with an empty field stored as an empty string, and the dialog closes.
  */
 void Save(){
  if(m_serverInput1.getText().length()==0&&m_serverInput2.getText().length()==0){
   UIUtil.showSelfToast(mContext,R.string.address_empty);
   return ;
  }
  if(m_serverInput1.getText().length()==0){
   appConfig.setString("Address1", "");
  }else{
   appConfig.setString("Address1", m_serverInput1.getText().toString());
  }
  if(m_serverInput2.getText().length()==0){
   appConfig.setString("Address2", "");
  }else{
   appConfig.setString("Address2",m_serverInput2.getText().toString());
  }
  dismiss();
 }

 
 
 
 private void setButtonState(Button btn, boolean checked){
		
		// The tag records the checked state alongside the on or off drawable.
		btn.setTag(checked);
		if(checked){
			btn.setBackground(getContext().getResources().getDrawable(R.drawable.setting_on));
		}
		else{
			btn.setBackground(getContext().getResources().getDrawable(R.drawable.setting_off));

		}
	}
}
