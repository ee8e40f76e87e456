/*
 * Static UI helpers. Toasts use the application context and run on the main thread, posted through
 * a main-looper Handler when called from another thread. Dialog helpers build a ConfirmDialog with
 * OK on the left button and Cancel on the right, then attach the given listeners. The class also
 * converts dp to pixels and sizes a ListView to fit all its rows.
 */
package com.welrobex.meeting.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.welrobex.meeting.mng.AppMng;
import com.welrobex.meeting.view.dialog.ConfirmDialog;

public final class UIUtil {
    /**
     * Built with the main looper explicitly, so it delivers to the UI thread whichever thread
     * loads the class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UIUtil() {
    }

    public static void showSelfToast(Context context, int resId) {
        showSelfToast(context, appContext(context).getString(resId));
    }

    public static void showSelfToast(Context context, String msg) {
        // 2000 is not over the 2-second limit, so this gives the short toast.
        showSelfToast(context, msg, 2000L);
    }

    /**
     * Any thread; a null context falls back to the application context. Durations over 2 s give
     * the long toast.
     */
    public static void showSelfToast(Context context, final String msg, final long duration) {
        final Context c = appContext(context);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Exactly 2000 ms still gives LENGTH_SHORT; 2001 and up give LENGTH_LONG.
                Toast.makeText(c, msg, duration > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once; elsewhere it is queued, so it may appear
        // after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    private static Context appContext(Context context) {
        // The application context keeps the toast from holding an activity; with null this relies
        // on AppMng having been given the context at app start.
        return context != null ? context.getApplicationContext() : AppMng.getInstance().getAppContext();
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets the list's height to all its rows plus dividers, for a list inside a wrap-content popup.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view per row, not recycled, so each row is inflated just to be measured.
            View item = adapter.getView(i, null, listView);
            // Spec 0 is UNSPECIFIED for both sides, so each row reports its natural height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // E.g. three 48-pixel rows with 1-pixel dividers give 144 + 2 = 146; an empty adapter
        // gives 0. The list must already have layout params.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * Confirm/cancel box: OK runs onOk, Cancel (or Back) runs onCancel.
     */
    public static void showAlertDialog(Context context, int msgRes, final View.OnClickListener onOk,
                                       final View.OnClickListener onCancel) {
        // 0 and 0 pick the default OK and Cancel labels.
        ConfirmDialog dialog = alertDialog(context, 0, 0);
        dialog.setText(msgRes);
        // Both listeners are required, and each is called with a null view.
        dialog.setCallback(new ConfirmDialog.DialogCallback() {
            @Override
            public void submit() {
                onOk.onClick(null);
            }

            @Override
            public void cancel() {
                onCancel.onClick(null);
            }
        });
        dialog.show();
    }

    /**
     * Confirm/cancel box; cancelRes and okRes are button labels, 0 for Cancel/OK. onOk runs only on
     * confirm.
     */
    public static void showAlertDialog(Context context, int msgRes, int cancelRes, int okRes, View.OnClickListener onOk) {
        showAlertDialog(context, context.getString(msgRes), cancelRes, okRes, onOk);
    }

    public static void showAlertDialog(Context context, String msg, int cancelRes, int okRes, final View.OnClickListener onOk) {
        ConfirmDialog dialog = alertDialog(context, cancelRes, okRes);
        dialog.setText(msg);
        // Only the confirm path has a callback here; cancelling runs nothing.
        dialog.setSureCallback(new ConfirmDialog.DialogSureCallback() {
            @Override
            public void submit() {
                onOk.onClick(null);
            }
        });
        dialog.show();
    }

    private static ConfirmDialog alertDialog(Context context, int cancelRes, int okRes) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        // OK goes on the left button and Cancel on the right.
        dialog.setLeftBtn(okRes != 0 ? okRes : android.R.string.ok);
        dialog.setRigthBtn(cancelRes != 0 ? cancelRes : android.R.string.cancel);
        return dialog;
    }
}
