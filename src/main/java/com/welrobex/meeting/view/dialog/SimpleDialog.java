/*
 * A Dialog built from a layout and style whose window is a fixed pixel width, with height wrapping
 * the content, centred on screen.
 */
package com.welrobex.meeting.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.welrobex.meeting.common.UIUtil;

public class SimpleDialog extends Dialog {

    /**
     * Values in dp, converted when the three-argument constructor runs. They are public and
     * mutable, so a change only affects dialogs built afterwards.
     */
    public static int WIDTH = 160;
    public static int HEIGHT = 120;

    public SimpleDialog(Context context) {
        super(context);
    }
    
    public SimpleDialog(Context context, int layoutResID, int style) {
        // Both defaults are converted to px here, but the delegate constructor ignores the height.
        this(context, UIUtil.dip2px(context, WIDTH), UIUtil.dip2px(context, HEIGHT), layoutResID, style );
        
    }

    /**
     * 构造自定义Dialog
     * @param context 上下文
     * @param width 对话框宽度(px)
     * @param height 未使用，高度自适应内容
     * @param layoutResID
     * @param style
     */
    public SimpleDialog(Context context, int width, int height, int layoutResID, int style) {
        super(context, style);
        // The content is set before the window attributes are read, so the layout is in place when
        // the size is applied.
        setContentView(layoutResID);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
        float density = context.getResources().getDisplayMetrics().density;
        lp.width = width; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER; // 设置居中显示
        dialogWindow.setAttributes(lp);
    }
}
