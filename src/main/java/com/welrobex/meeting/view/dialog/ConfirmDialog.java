/*
 * Offers a generic two-button confirmation dialog. The left button confirms and calls submit on
 * every callback that has been set, and the right button or the back key cancels through
 * DialogCallback. Callers configure the title, message, text size and button labels through
 * setters on a view inflated in the constructor. Each button locks itself after one click, and
 * show() unlocks both again so the dialog can be reused.
 */
package com.welrobex.meeting.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrobex.meeting.R;

public class ConfirmDialog extends Dialog {
    private Button btnleft;
    private Button btnRigth;
    private DialogCallback callback;
    private Context mContext;
    private View view;
    /**
     * When false, the back key is still consumed by onKeyDown but neither cancels nor dismisses,
     * so the user has to pick a button.
     */
    private boolean canBack = true;
    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.ErrorDialog);
        this.mContext = context;
        // Inflating here lets the text and button setters run before the first show, because they
        // look up views in this field rather than in the window.
        view = View.inflate(mContext, R.layout.layout_context_dialog, null);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // init uses the dialog's own findViewById, which works only after the setContentView call
        // above.
        init(view);
    }

    public void init(View view) {
        btnleft = (Button) findViewById(R.id.bn_left);
        btnRigth = (Button) findViewById(R.id.bn_right);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button locks itself so a second tap cannot fire submit twice. It then
                // calls submit on each callback that is set and dismisses; show() makes it
                // clickable again.
                btnleft.setClickable(false);
                if (callback != null) {
                    callback.submit();
                }
                if (sureCallback != null) {
                    sureCallback.submit();
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        btnRigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the full DialogCallback receives cancel; a callback set through
                // setSureCallback gets nothing when the right button is pressed.
                btnRigth.setClickable(false);
                if (callback != null) {
                    callback.cancel();
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        if (sureCallback != null) {

        }

    }


    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    private DialogSureCallback sureCallback;

    public void setSureCallback(DialogSureCallback sureCallback) {
        this.sureCallback = sureCallback;
    }

    /**
     * Extending DialogSureCallback lets a single object, passed to setCallback, handle both
     * confirm and cancel.
     */
    public interface DialogCallback extends DialogSureCallback {
        void cancel();
    }

    public interface DialogSureCallback {
        void submit();
    }

    @Override
    public void show() {
        super.show();
        // By this point super.show() has run onCreate, so the buttons exist; resetting
        // clickability here undoes the lock left by the previous click.
        btnleft.setClickable(true);
        btnRigth.setClickable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canBack) {
                if (callback != null) {
                    callback.cancel();
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks the back key as handled in both branches, so the default back
        // handling never runs.
        return true;
    }

    public void setTitleText(int titleId) {
        ((TextView) (view.findViewById(R.id.msg_title))).setText(titleId);
    }
    public void setTitleText(String s) {
        ((TextView) (view.findViewById(R.id.msg_title))).setText(s);
    }

    public void setText(int stringId) {
        ((TextView) (view.findViewById(R.id.txt_version))).setText(stringId);
    }

    public void setText(String text) {
        ((TextView) (view.findViewById(R.id.txt_version))).setText(text);
    }
    public void setTextSize(int textSizeRes) {
        TextView text = (TextView) (view.findViewById(R.id.txt_version));
        // getDimensionPixelSize already returns pixels, so the size is applied with the pixel unit
        // to avoid scaling it a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(textSizeRes));
    }

    public void setLeftBtn(int ok) {
        ((Button) (view.findViewById(R.id.bn_left))).setText(ok);

    }

    public void setRightBtnEnable(boolean enable) {
        if (enable) {
            // Hiding the surrounding layout with GONE also removes the button's space from the
            // row.
            view.findViewById(R.id.layout_right).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.layout_right).setVisibility(View.GONE);
        }
    }
    public void setLeftBtnEnable(boolean enable) {
        if (enable) {
            view.findViewById(R.id.layout_left).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.layout_left).setVisibility(View.GONE);
        }
    }

    public void setRigthBtn(int no) {
        ((Button) (view.findViewById(R.id.bn_right))).setText(no);
    }
}
