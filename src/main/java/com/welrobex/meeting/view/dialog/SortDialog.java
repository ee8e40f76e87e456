/*
 * Shows a popup of sort filters just below the rightButton of a VideoManagerDialog. A tap on a
 * filter builds a SortInfo, updates that button's text, asks the dialog to sort and closes the
 * popup. The popup view is inflated again on every show(), and the host activity's window is
 * dimmed while it is open.
 */
package com.welrobex.meeting.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.entity.SortInfo;
import com.welrobex.meeting.mng.conference.ConferenceMng;

public class SortDialog implements View.OnClickListener{
    private Activity mActivity;
    private PopupWindow popupWindow;
    private Context mContext;
    private VideoManagerDialog videoManagerDialog;
    private ConferenceMng conferenceMng;
    /**
     * Screen position where the popup was last placed.
     */
    private int x, y;
    private int width;
    private int height;

    /**
     * The Activity check mirrors ShareDialog's. The VideoManagerDialog must already be on screen,
     * since show() reads its window frame and the position of its rightButton.
     */
    public SortDialog(Context context, int width, int height, VideoManagerDialog videoManagerDialog){
        mContext = context;
        if(!(context instanceof Activity)){
            throw new RuntimeException("context must a Activity");
        }
        mActivity = (Activity)context;
        this.width = width;
        this.height = height;
        this.videoManagerDialog = videoManagerDialog;
        conferenceMng = ConferenceMng.getInstance();
    }
    /**
     * Unless a popup is already visible, a new PopupWindow replaces the old one on every call.
     */
    public void show(){
        if(null != popupWindow && popupWindow.isShowing()){
            return;
        }
        initShareDialog();

    }
    public void dismiss(){
        if(null != popupWindow && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    private void initShareDialog(){
        // The dim is applied before the popup appears; the dismiss listener registered later
        // restores it.
        setWindowAlpha(0.7f);
        Rect frame = new Rect();
        videoManagerDialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int padding = Dp2Dx(mContext, 8);
        int yPos = frame.top ;
        View popView  = videoManagerDialog.getView();
        // Inflated fresh each time, so the click listeners below are bound to the new views.
        popView = mActivity.getLayoutInflater().inflate(R.layout.layout_sort_dialog,null);
        popView.findViewById(R.id.allBtn).setOnClickListener(this);
        popView.findViewById(R.id.broadcastSpeakBtn).setOnClickListener(this);
        popView.findViewById(R.id.aeBtn).setOnClickListener(this);
        popView.findViewById(R.id.fjBtn).setOnClickListener(this);
        popView.findViewById(R.id.koBtn).setOnClickListener(this);
        popView.findViewById(R.id.ptBtn).setOnClickListener(this);
        popView.findViewById(R.id.uzBtn).setOnClickListener(this);

        popupWindow = new PopupWindow(popView, Dp2Dx(mContext, 120), ViewGroup.LayoutParams.WRAP_CONTENT, true);


        // The measured size is only logged; placement uses the button's position instead.
        popView.measure(0, 0);
        int popupWidth = popView.getMeasuredWidth();
        int popupHeight = popView.getMeasuredHeight();
        LogUtil.debug("popupWidth="+popupWidth+"popupHeight="+popupHeight);
        LogUtil.debug("Width="+videoManagerDialog.rightButton.getWidth()+"Height="+videoManagerDialog.rightButton.getHeight());
        int[] location = new int[2];
        // Gets the button's top-left corner on screen. Adding the button height puts the popup's
        // top-left at the button's bottom-left: a button at (600, 100) that is 48 high gives (600,
        // 148).
        videoManagerDialog.rightButton.getLocationOnScreen(location);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.sort_dialog_animation);

        x = location[0];
        y = location[1] + videoManagerDialog.rightButton.getHeight();
        LogUtil.debug("x1="+x+"y1="+y);
        // With NO_GRAVITY, x and y are offsets from the top-left corner.
        popupWindow.showAtLocation(videoManagerDialog.getView(), Gravity.NO_GRAVITY, x, y);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Type 0 selects all, 1 broadcast speak, and 2 a letter range given by lowercase start and end
     * headers. Only the A-E label carries the "#," prefix. An unknown id still sends the SortInfo
     * as constructed.
     */
    @Override
    public void onClick(View v) {
        SortInfo sortInfo = new SortInfo();
        switch (v.getId()){
            case R.id.allBtn:       sortInfo.sortType = 0;
                                    videoManagerDialog.setRightText(R.string.all);
                                    break;
            case R.id.broadcastSpeakBtn: sortInfo.sortType = 1;
                                    videoManagerDialog.setRightText(R.string.broadcast_speak_);
                                    break;
            case R.id.aeBtn:        sortInfo.sortType = 2;
                                    sortInfo.startHeader = 'a';
                                    sortInfo.endHeader = 'e';
                                    videoManagerDialog.setRightText("#,"+"A-E");
                                    break;
            case R.id.fjBtn:        sortInfo.sortType = 2;
                                    sortInfo.startHeader = 'f';
                                    sortInfo.endHeader = 'j';
                                    videoManagerDialog.setRightText("F-J");
                                    break;
            case R.id.koBtn:        sortInfo.sortType = 2;
                                    sortInfo.startHeader = 'k';
                                    sortInfo.endHeader = 'o';
                                    videoManagerDialog.setRightText("K-O");
                                    break;
            case R.id.ptBtn:        sortInfo.sortType = 2;
                                    sortInfo.startHeader = 'p';
                                    sortInfo.endHeader = 't';
                                    videoManagerDialog.setRightText("P-T");
                                    break;
            case R.id.uzBtn:        sortInfo.sortType = 2;
                                    sortInfo.startHeader = 'u';
                                    sortInfo.endHeader = 'z';
                                    videoManagerDialog.setRightText("U-Z");
                                    break;
            default: break;
        }
        // Called for every click, before the popup closes.
        videoManagerDialog.sortByHeader(sortInfo);
        dismiss();
    }

    /**
     * Dims the activity's window, not the VideoManagerDialog's window.
     */
    private void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Same rounding as ShareDialog's helper: the 120dp popup at density 1.5 gives 180 + 0.5,
     * truncated to 180px.
     */
    public int Dp2Dx(Context context, float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        int px = (int)(dp * scale + 0.5f);
        return px;
    }
}
