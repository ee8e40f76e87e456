/*
 * Shows a popup list of conference users beside a tapped item view, and passes a tap on a user to
 * the owning VideoManagerDialog as an open-video or broadcast operation. The constructor inflates
 * the layout, builds the PopupWindow, binds the adapter and fixes the popup position once, so
 * show() only displays it at the stored coordinates over the manager dialog's view. The activity
 * window is dimmed from construction, and the dismiss listener restores full opacity. The same
 * UserInfo array is shared by this class, its adapter and item taps.
 */
package com.welrobex.meeting.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.adapter.UsersAllAdapter;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.UIUtil;
import com.rensabex.UserInfo;

public class UsersDialog implements AdapterView.OnItemClickListener {


    private VideoManagerDialog videoManagerDialog;

    private Context mContext;
    private Activity mActivity;

    private PopupWindow popupWindow;
    private View popView;
    private View itemView;

    private View parentView;

    private ListView usersLv;

    /**
     * Shared with the adapter. onItemClick indexes it by list position, which relies on the
     * adapter listing the array in its own order.
     */
    protected UserInfo[] userInfo;
    private UsersAllAdapter adapter;

    /**
     * Screen coordinates of the popup's top-left corner, computed once in initShareDialog from the
     * item view's position at construction time.
     */
    private int x;
    private int y;

    /**
     * Passed to the adapter and to VideoManagerDialog.operation, where it selects between toggling
     * video display and toggling broadcast.
     */
    private int userType = USER_TYPE_OPEN;
    public static final int USER_TYPE_OPEN = 0;
    public static final int USER_TYPE_BROADCAST = 1;

    public UsersDialog(Context context, View itemView, UserInfo[] userInfo, VideoManagerDialog videoManagerDialog, int userType) {
        this.mContext = context;
        this.userType = userType;
        // An Activity is needed because the dimming and the visible-frame lookup both go through
        // its window.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context must a Activity");
        }
        mActivity = (Activity) context;

        this.itemView = itemView;
        this.videoManagerDialog = videoManagerDialog;
        this.userInfo = userInfo;

        parentView = videoManagerDialog.getView();

        popView = LayoutInflater.from(mContext).inflate(R.layout.layout_users_dialog, null);

        // popView must already be inflated here, because initShareDialog looks up the list inside
        // it and measures it.
        initShareDialog();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }


    public void show() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            Rect frame = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = Dp2Dx(mContext, 8);
            int y = statusBarHeight + frame.top;
            // Uses the coordinates fixed in the constructor, so the popup appears where the item
            // was when this dialog was built.
            popupWindow.showAtLocation(videoManagerDialog.getView(), Gravity.NO_GRAVITY, x, this.y);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initShareDialog() {
        // Dimming starts here, before the popup is shown, and is undone only by the dismiss
        // listener below.
        setWindowAlpha(0.7f);

        usersLv = (ListView) popView.findViewById(R.id.usersLv);
        usersLv.setOnItemClickListener(this);

        loadData();

        // The popup is 200dp wide, as tall as its content, and focusable.
        popupWindow = new PopupWindow(popView, UIUtil.dip2px(mContext, 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Unspecified measure specs give the natural size. Only the height is used for placement.
        // loadData has already stretched the list to all its rows, so that height includes them.
        popView.measure(0, 0);//计算pop宽高
        int popupWidth = popView.getMeasuredWidth();//弹窗宽度
        int popupHeight = popView.getMeasuredHeight();//弹窗高度
        LogUtil.debug("popupWidth=" + popupWidth + "popupHeight=" + popupHeight);
        LogUtil.debug("Width=" + videoManagerDialog.rightButton.getWidth() + "Height=" + videoManagerDialog.rightButton.getHeight());
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);

        x = location[0] + itemView.getWidth();//弹窗左上角X轴坐标
        y = location[1] + itemView.getHeight() / 2 - popupHeight;//弹窗左上角Y轴坐标

        // If a popup ending at the item's vertical centre would start above the screen top, it is
        // flipped below. For example, with the item at 40px, 60px tall, a 300px popup and density
        // 2, the first y is 40+30-300 = -230. Flipped, it becomes 40+30-30 = 40, with a top-left
        // pointer background.
        if (y < 0) {
            popView.setBackgroundResource(R.drawable.pop_white_left_top);
            y = location[1] + itemView.getHeight() / 2 - UIUtil.dip2px(mContext, 15);//弹窗左上角Y轴坐标
        } else {
            // Normal case: the popup sits above the item, with its bottom 15dp below the item's
            // centre. For example, 800+30-300+30 = 560.
            y = location[1] + itemView.getHeight() / 2 - popupHeight + UIUtil.dip2px(mContext, 15);//弹窗左上角Y轴坐标
        }

        LogUtil.debug("x1=" + x + "y1=" + y);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置PopupWindow背景色
        popupWindow.setFocusable(true);//PopupWindow可点击，必须设置
        popupWindow.setOutsideTouchable(true);//PopupWindow外部可点击，必须设置
        popupWindow.setAnimationStyle(R.style.sort_dialog_animation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    public void notifyDataChange() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In speech mode taps are ignored and the popup stays open.
        if(!AppConfig.getInstance().isSpeechMode()){
            UserInfo info = userInfo[position];
            videoManagerDialog.operation(userType, info);
            dismiss();
        }
    }

    private void loadData() {
        adapter = new UsersAllAdapter(videoManagerDialog, userInfo, userType);
        usersLv.setAdapter(adapter);
        // Sizes the list to the total height of its rows, so the measurement in initShareDialog
        // sees the full content.
        UIUtil.setListViewHeightBasedOnChildren(usersLv);
        usersLv.setSelection(1);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Converts dp to pixels, rounding to nearest. For example, 8dp at density 2.75 gives 22.0+0.5,
     * which is 22.
     */
    public int Dp2Dx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
