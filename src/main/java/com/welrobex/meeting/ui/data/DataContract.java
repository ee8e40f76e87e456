/*
 * Declares the presenter/view pair for the meeting data area, which covers document paging,
 * selection and drawing, plus media and screen sharing. The presenter answers which kind of share
 * is active and returns its info, and the view exposes separate texture views for screen and media
 * content and takes an int flag per share-kind callback.
 */
package com.welrobex.meeting.ui.data;

import android.widget.TextView;

import com.welrobex.meeting.base.BasePresenter;
import com.welrobex.meeting.base.BaseView;
import com.welrobex.meeting.entity.MediaShareInfo;
import com.welrobex.meeting.entity.ScreenShareInfo;
import com.welrobex.meeting.mng.DocViewMng;
import com.welrobex.meeting.view.draw.SketchpadView;
import com.rensabex.doc.entity.DocItem;
import com.belmezo.videocore.RemoteTextureView;

import java.util.List;

public interface DataContract {
    interface Presenter extends BasePresenter {

        void login();

        void loginout();

        void showDataFullScreen(boolean isFullScreen);

        DocViewMng getDocViewMng();

        /**
         * Takes the document layout, the page-info text and the sketchpad view the presenter will
         * drive.
         */
        void initDocViewMng(android.view.View docLayout, TextView tvPageInfo, SketchpadView sketchadView);

        void leftPage();

        void rightPage();

        void showSelectDocImg(List<DocItem> docList, int type, int position, int docType);

        DocItem getCurDocItem();

        void clearSaveCanvas(List<DocItem> docList, int position);

        boolean isMediaShare();

        MediaShareInfo getMediaShareInfo();

        boolean isScreenShare();

        ScreenShareInfo getScreenShareInfo();

        boolean isDocShare();

        void screenShare(int usr,int pwd,int status);
    }


    /**
     * Each share kind has its own callback and texture view, so screen, media and document changes
     * arrive separately.
     */
    interface View extends BaseView<Presenter> {
        void updateDataLayout();


        RemoteTextureView getScreenTextureView();
        RemoteTextureView getMediaTextureView();
        void onMediaShare(int flag);
        void onScreenShare(int flag);
        void onDocShare(int flag);
    }
}
