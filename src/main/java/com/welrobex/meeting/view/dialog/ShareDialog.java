/*
 * Shows a popup under an anchor view that lists the documents DocDataMng reports as open, with two
 * buttons for sharing pictures or files. The activity window is dimmed while the popup is up. The
 * constructor needs an Activity and builds the popup once. Each show() reloads the list from
 * DocDataMng. Tapping a row hands the document to the presenter and exits it in a background task.
 * onDelButtonClick either cancels an upload or exits the document, then removes it from DocDataMng
 * and reloads the list. The stopThread flag keeps a second exit task from starting while one is
 * still running.
 */
package com.welrobex.meeting.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralritia.DocDataMng;
import com.ralritia.DocOpenAdapter;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.DocShareMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.data.DataContract;
import com.welrobex.meeting.view.imagepicker.ui.ImagePickerDialog;
import com.rensabex.doc.entity.DocItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDialog implements View.OnClickListener{
    private Activity mActivity;
    private View parentView;
    private View popView;
    private PopupWindow popupWindow;
    private Context mContext;
    private View ancherView;
    private DocDataMng mDocDataMng;
    /**
     * Backing list for the adapter. It is created once and reused, and loadDocOpen refills it from
     * DocDataMng.
     */
    private List<DocItem> getOpenDocData;
    private DocOpenAdapter mDocOpenAdapter;
    private ListView openDocLv;
    private List<DocItem> mDocOpenList;
    private DataContract.Presenter mPresenter;
    private DocShareMng mDocShareMng = null;
    /**
     * Allocated with 16 bytes on the first picture-share click and reused by later clicks for
     * every ImagePickerDialog.
     */
    private byte[] fileIDs;
    private SelectDocDirDialog selectDocDialog;
    protected short[] userids;
    /**
     * Set in onPreExecute and cleared in onPostExecute of the exit tasks, both on the main thread.
     * Because execute() runs onPreExecute before it returns, a second tap in the same frame
     * already sees true and is dropped.
     */
    private boolean stopThread;

    public ShareDialog(Context context){
        mContext = context;
        if(!(context instanceof Activity)){
            throw new RuntimeException("context must a Activity");
        }
        mActivity = (Activity)context;
        parentView = mActivity.getLayoutInflater().inflate(R.layout.activity_meet, null);
        popView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_dialog, null);
        mDocDataMng = DocDataMng.getInstance();
        mDocShareMng = DocShareMng.getInstance();
        // The cast throws ClassCastException unless the Activity is a MeetActivity, so that is a
        // hard precondition of this constructor.
        mPresenter = ((MeetActivity)mActivity).getDataPresenter();
        // The popup and its listeners are built here once; show() only refreshes the list and
        // displays the popup.
        initShareDialog();

    }
    /**
     * Returns without reloading if the popup is already visible. Otherwise it rebuilds the list,
     * dims the activity to 0.7 alpha and drops the popup below the anchor, left-aligned. The
     * dismiss listener restores full alpha.
     */
    public void show(View anchor){
        if(null != popupWindow && popupWindow.isShowing()){
            return;
        }
        ancherView = anchor;
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int padding = Dp2Dx(mContext, 8);
        int yPos = frame.top;
        // Passing 1 empties the list first; appending instead would duplicate every entry on each
        // show.
        loadDocOpen(1);
        setWindowAlpha(0.7f);
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.LEFT);

    }
    public void dismiss(){
        if(null != popupWindow && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    private void initShareDialog(){
        openDocLv = (ListView)popView.findViewById(R.id.openDocLv);
        openDocLv.setOnItemClickListener(mDocListItemListener);

        popView.findViewById(R.id.sharePicBtn).setOnClickListener(this);
        popView.findViewById(R.id.shareFileBtn).setOnClickListener(this);

        // Width is fixed at 200dp and height wraps the content. Focusable true makes a back press
        // or an outside tap close the popup.
        popupWindow = new PopupWindow(popView, UIUtil.dip2px(mContext, 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.sort_dialog_animation);

        // Runs however the popup closes (dismiss(), outside tap, back), so the dim never stays
        // behind.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * When clear is 1 the list is emptied before DocDataMng's entries are appended; any other
     * value keeps the old entries. A new adapter is created on every call, so row views and
     * positions always match the refreshed list.
     */
    private  void loadDocOpen(int clear)
    {
        if(getOpenDocData==null)
        {
            getOpenDocData=new ArrayList<DocItem>();
        }
        if(clear==1)
        {
            getOpenDocData.clear();
        }
        // addAll copies the entries into this dialog's own list, so later removals in DocDataMng
        // do not show in the adapter until the next reload.
        getOpenDocData.addAll(mDocDataMng.getDocOpen());

        mDocOpenAdapter = new DocOpenAdapter(mContext,getOpenDocData,this,mPresenter);
        openDocLv.setAdapter(mDocOpenAdapter);


        // The ListView sits in a wrap-content popup, so its height is set to the total height of
        // its rows.
        UIUtil.setListViewHeightBasedOnChildren(openDocLv);
        openDocLv.setSelection(1);

    }

    private AdapterView.OnItemClickListener mDocListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!stopThread) {
                getAsyItemClick(position);
            }
        }
        private void getAsyItemClick(final int position) {
            if( userids == null )
            {
                userids = new short[0];
            }

            // Without authority management a toast is shown and the tap does nothing else.
            if(!ConferenceMng.getInstance().getConfig().getAuthorityManagement())
            {
                UIUtil.showSelfToast(mContext, R.string.doc_auth_open_tip);
            }
            else {
                // The layout switch happens before the position is checked, so it runs even when
                // no document is opened.
                LayoutMng.getInstance().switchDocLayout(3);
                // The position is checked against DocDataMng's current list, not the adapter's
                // copy. If DocDataMng shrank from 3 entries to 2 since the last reload, a tap on
                // row 2 opens nothing.
                List<DocItem> docList = mDocDataMng.getDocOpen();
                if (docList.size() > 0 && position < docList.size()) {
                    final DocItem item = docList.get(position);
                    if (item != null) {
                        if (!stopThread) {
                            // The background exit only starts when no other exit task is running.
                            // The document is shown below either way, without waiting for the exit
                            // to finish.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected void onPreExecute() {
                                    stopThread=true;
                                    super.onPreExecute();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    mDocShareMng.exitOpenDoc(item.getViewId(),1);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    stopThread=false;
                                }
                            }.execute();
                        }

                        // Hands the whole open list and the tapped index to the presenter, then
                        // closes the popup.
                        mPresenter.showSelectDocImg(docList, 1, position,0);
                        dismiss();
                    }
                }

                // Runs for every authorised tap, including ones whose position was out of range.
                mDocOpenAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Removes the entry at an adapter position. If DocDataMng reports a file count of 1 and the
     * entry's file ID bytes match the presenter's current document, the upload is cancelled.
     * Otherwise the document is exited under the stopThread guard and the presenter is told to
     * clear and reselect. Both paths remove the entry by view ID and reload the list on the main
     * thread.
     */
    public void onDelButtonClick(final int position) {
        if(!ConferenceMng.getInstance().getConfig().getAuthorityManagement())
        {
            UIUtil.showSelfToast(mContext,R.string.doc_auth_open_tip);
        }
        else {
            mDocOpenList = mDocDataMng.getDocOpen();
            if(mDocOpenList!=null && mDocOpenList.size()>0)
            {
                // The entry comes from the adapter's copy, while the empty check above used
                // DocDataMng's list.
                final DocItem oldDocItem = (DocItem) mDocOpenAdapter.getItem(position);
                if(oldDocItem!=null)
                {
                    String oldFileName=oldDocItem.getName();
                    if(oldFileName!=null)
                    {
                        final int vid=oldDocItem.getViewId();
                        // An entry whose view ID is 0 is left untouched.
                        if(vid!=0)
                        {
                            // Arrays.equals compares file IDs by content. getCurDocItem() is
                            // dereferenced without a check, so it must be non-null whenever this
                            // branch is reached.
                            if(mDocShareMng.getFileCount()==1 && Arrays.equals(mPresenter.getCurDocItem().getFileID(), oldDocItem.getFileID()) ){
                                // This path neither checks nor sets stopThread, so it can run
                                // alongside an exit task.
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        mDocShareMng.cancelUpload(oldDocItem.getFileID(),0);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        // Removal and reload happen only after cancelUpload has
                                        // returned, on the main thread.
                                        mDocDataMng.removeDocOpenByViewId(vid);
                                        mDocOpenList = mDocDataMng.getDocOpen();
                                        if(mDocOpenAdapter!=null)
                                        {
                                            loadDocOpen(1);
                                        }

                                        openDocLv.invalidate();
                                    }
                                }.execute();

                            }else {
                                // While another exit task runs, the delete tap is dropped with no
                                // feedback.
                                if(!stopThread) {
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected void onPreExecute() {
                                            stopThread = true;
                                            super.onPreExecute();
                                        }

                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            mDocShareMng.exitOpenDoc(vid, 0);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            stopThread = false;
                                            // clearSaveCanvas receives the list from before
                                            // removal, so position still points at the deleted
                                            // document. The later showSelectDocImg call uses the
                                            // refreshed list, where the same position now holds
                                            // the next document or lies past the end.
                                            mPresenter.clearSaveCanvas(mDocOpenList, position);
                                            mDocDataMng.removeDocOpenByViewId(vid);
                                            mDocOpenList = mDocDataMng.getDocOpen();
                                            if (mDocOpenAdapter != null) {
                                                loadDocOpen(1);
                                            }

                                            openDocLv.invalidate();

                                            // With 3 open documents, deleting position 1 passes a
                                            // 2-item list and index 1, which is the former third
                                            // document. Deleting position 2 passes index 2 against
                                            // a 2-item list.
                                            mPresenter.showSelectDocImg(mDocOpenList, 0, position, 0);
                                        }
                                    }.execute();
                                }

                            }

                        }

                    }
                }

            }
            else
            {
                // DocDataMng reports no open documents, so only the adapter is refreshed.
                mDocOpenAdapter.notifyDataSetChanged();
            }



        }
    }
    /**
     * Both buttons require upload authority, else a toast is shown. The picture button opens an
     * ImagePickerDialog; the file button opens a SelectDocDirDialog. In each case the popup is
     * dismissed after the new dialog is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sharePicBtn:
                if(mActivity instanceof MeetActivity) {
                    if(!ConferenceMng.getInstance().getConfig().getUploadAuthority()) {
                        UIUtil.showSelfToast(mContext, R.string.doc_auth_open_tip);

                    }else {
                        if (fileIDs == null) {
                            fileIDs = new byte[16];
                            for (int i = 0; i < 16; i++) {
                                fileIDs[i] = 0;
                            }
                        }
                        ImagePickerDialog imagePickerDialog = new ImagePickerDialog(mContext, fileIDs, 1, mPresenter);
                        imagePickerDialog.show();
                        dismiss();
                    }
                }
                break;
            case R.id.shareFileBtn:
                if(!ConferenceMng.getInstance().getConfig().getUploadAuthority()) {
                    UIUtil.showSelfToast(mContext, R.string.doc_auth_open_tip);
                }else{
                    if(mActivity instanceof MeetActivity) {
                        // The chained assignment stores the same dialog in this field and in the
                        // MeetActivity field, so the activity can reach it too.
                        selectDocDialog = ((MeetActivity)mActivity).selectDocDialog = new SelectDocDirDialog(mContext,mPresenter);
                        selectDocDialog.show();
                        dismiss();
                    }
                }
                break;
            default: break;
        }
    }

    /**
     * Changes the alpha of the whole activity window, which dims everything behind the popup.
     */
    private void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5
     * = 8.0, so 8.
     */
    public int Dp2Dx(Context context, float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        int px = (int)(dp * scale + 0.5f);
        return px;
    }
}
