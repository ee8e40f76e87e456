/*
 * Shows one document page at a time in a sketchpad view and fits it to the screen. setImage
 * decodes the page file into mDocBmp, sized to the last measured screen, and hands it to the
 * sketchpad. setMatrix reads that bitmap's size, so it must run after setImage. setMatrix takes a
 * starting scale either from a new MatrixControl or from the current document item's stored
 * matrix, and turns it into a scale plus a centering transform. hideColor shows a black background
 * bitmap in place of the page.
 */
package com.welrobex.meeting.mng;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralritia.MatrixControl;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.data.DataContract;
import com.welrobex.meeting.view.draw.SketchpadView;
import com.util.bmp.DecodeBmp;

public class DocViewMng {
	public static final int DOC_TYPE_NEXT_PAGE = 0;
	public static final int DOC_TYPE_ACTIVE = 1;
	
	private MatrixControl mMatrixControl = null;
	/**
	 * Decoded bitmap of the current page; each setImage recycles it and replaces it with a
	 * non-null bitmap.
	 */
	private Bitmap mDocBmp;
	private Bitmap bmp;
	private int mScreenW = 0;
	private int mScreenH = 0;
	/**
	 * Size of the page shown before the current one, 640x480 until a page has been replaced; used
	 * for the blank fallback bitmap when decoding fails.
	 */
	private int mWidth = 640;
	private int mHeight = 480;
	public int mbmpWidth = 0;
	public int mbmpHeight = 0;
	
	private MeetActivity meetActivity;
	DataContract.Presenter mPresenter;
	private View mFrameLayout;
	private TextView mPageInfo;
	private SketchpadView spView;
	
	private int localGroupID;
	
	private boolean isMark;
	
	public boolean isEqual=false;
	public int inSampleSize=1;
	
	public boolean isMark() {
		return isMark;
	}

	public void setMark(boolean isMark) {
		this.isMark = isMark;
	}
	
	public DocViewMng(DataContract.Presenter presenter,MeetActivity activity, View flayout, TextView tv,SketchpadView Sketchpad) {
		mPresenter = presenter;
		meetActivity = activity;
		mFrameLayout = flayout;
		mPageInfo = tv;
		spView = Sketchpad;
	}
	
	public DataContract.Presenter getDataPresenter() {
		return mPresenter;
	}

	public View getDocLayout() {
		return mFrameLayout;
	}

	public SketchpadView getSketchpadView() {
		return spView;
	}

	public MatrixControl getMatrixControl() {
		return mMatrixControl;
	}
	
	//格式：inSampleSize,图片宽度,图片高度
	private void oldImgIsEqualBmp(){
		

				// Reads the sampling info recorded by DecodeBmp and passes it to the sketchpad.
				// isEqual ends true only when the decoded bitmap differs from the source in both
				// width and height: for "2,1280,960" and a 640x480 bitmap, inSampleSize is 2 and
				// isEqual is true. Needs mDocBmp set, and does nothing when the string has no
				// comma after its first character.
				if(DecodeBmp.getInSampleSize()!=null){
					if(DecodeBmp.getInSampleSize().indexOf(",")>0){
						String []SampleSize=DecodeBmp.getInSampleSize().split(",");
						inSampleSize=Integer.parseInt(SampleSize[0]);
						int imgW=Integer.parseInt(SampleSize[1]);
						int imgH=Integer.parseInt(SampleSize[2]);
						int bmpW=mDocBmp.getWidth();
						int bmpH=mDocBmp.getHeight();
						mbmpWidth=bmpW;
						mbmpHeight=bmpH;
						if( (imgW==bmpW)||(imgH==bmpH)){
							isEqual=false;
						}else{
							isEqual=true;
						}
						spView.setEqual(isEqual);
						spView.setInSampleSize(inSampleSize);
				}
			}	
	}

	public void show() {
		// Only an INVISIBLE layout is made visible; a GONE one is left as is.
		if(View.INVISIBLE == mFrameLayout.getVisibility()) {
			mFrameLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide() {
		mFrameLayout.setVisibility(View.INVISIBLE);
	}
	
	public void hideColor(){
		// Releases a still-live background bitmap from an earlier call before the blackbg resource
		// is decoded again and shown in place of the page.
		if((bmp!=null)&&( !bmp.isRecycled())){
			bmp.recycle();
			bmp=null;
			System.gc();
		}
		
		Resources res=meetActivity.getResources();
		if(bmp==null){
		 bmp =BitmapFactory.decodeResource(res, R.drawable.blackbg);
		}
		spView.setImageBitmap(bmp);
	}
	
	public void setImage(String filePath) {
		// Keeps the outgoing page's size so that, if the next decode fails, the blank fallback
		// matches it.
		if((null != mDocBmp) && (!mDocBmp.isRecycled())) {
			mWidth = mDocBmp.getWidth();
			mHeight = mDocBmp.getHeight();
			mDocBmp.recycle();
			//如果bitmap的内存没有释放,必须手动的调用垃圾回收器来回收它的内存
			System.gc();//在recycle之后必须调用系统GC
		}
		
		// The target size comes from the last updateScreenInfo or setMatrix call.
		mDocBmp = DecodeBmp.decodeSampledBitmapFromSdcardFile(filePath, mScreenW, mScreenH);
		if(null == mDocBmp) {
			// A blank RGB_565 bitmap stands in on failure, so after this method the sketchpad and
			// setMatrix never see a null mDocBmp.
			mDocBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
			Log.e("docmng", "set image fail=====================");
		}
		spView.setImageBitmap(mDocBmp);
	}
	
	public void setImage(String filePath, int type) {
		setImage(filePath);
		// DOC_TYPE_ACTIVE slides in with push_left_in; every other type, DOC_TYPE_NEXT_PAGE
		// included, uses push_right_in.
		if(type == DOC_TYPE_ACTIVE) {
			spView.setAnimation(AnimationUtils.loadAnimation(meetActivity.getApplicationContext(), R.anim.push_left_in));
		}
		else {
			spView.setAnimation(AnimationUtils.loadAnimation(meetActivity.getApplicationContext(), R.anim.push_right_in));
		}
	}
	
	public void updateScreenInfo() {
		WindowManager wm = (WindowManager)meetActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Unlike setMatrix, these keep the display's current orientation.
		mScreenW = display.getWidth();
		mScreenH = display.getHeight();
		if(meetActivity.mIsFullScreen){
		}else{
			
		}
	}
	
	public int getScreenWidth() {
		return mScreenW;
	}
	
	public int getScreenHeight() {
		return mScreenH;
	}

	public void setMatrix(int docType) {
		WindowManager wm = (WindowManager)meetActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// Width is always the longer side, so a 1080x1920 portrait display is stored as 1920x1080.
		mScreenW = Math.max(display.getWidth(), display.getHeight());
		mScreenH = Math.min(display.getWidth(), display.getHeight());
		
		LogUtil.debug("mScreenW="+mScreenW+"mScreenH="+mScreenH);
		
		if(meetActivity.mIsFullScreen){
		}else{
			
		}
	
		int bmpW = mDocBmp.getWidth();
		int bmpH = mDocBmp.getHeight();
		
		oldImgIsEqualBmp();
		boolean needInit = false;
		// The layout resets when there is no control yet or when the new page's size differs from
		// the previous control's bitmap size.
		if(null == mMatrixControl ) {
			needInit=true;
		}else {
			float oldBmpW = mMatrixControl.getBmpWidth();
			float oldBmpH = mMatrixControl.getBmpHeight();
			if((oldBmpW!=bmpW) 
				|| (oldBmpH!=bmpH) ) {
				needInit = true; //mMatrixControl != null,但是matrix需要复位
			}
		}
		mMatrixControl = new MatrixControl(0, 0, mScreenW, mScreenH,bmpW, bmpH);
		float[] values = mMatrixControl.getInitScale();

		// The current document item's stored matrix; a scale of 0 in slot 0 means none has been
		// stored yet.
		float[] curMatrix = mPresenter.getCurDocItem().getMatrix();

		float scale = curMatrix[0];

		// Without a reset, an unset stored matrix is filled with the initial scale, and a set one
		// replaces the initial scale so the page keeps its zoom. With a reset, the initial scale
		// is used and the stored matrix is left untouched.
		if(docType == DOC_TYPE_NEXT_PAGE)
		{
			if(!needInit) {
				if (0. == scale ) {
					mPresenter.getCurDocItem().setMatrix(values);
				}else {
					values = curMatrix; //换页但是不需要复位的情况下，获取当前的矩阵
				}
			}
		}else {
            if(!needInit) {
                if (0. == scale ) {
                    mPresenter.getCurDocItem().setMatrix(values);
                }else {
                    values = curMatrix; //换页但是不需要复位的情况下，获取当前的矩阵
                }
            }
		}

		Matrix matrix = new Matrix();
		
		// Slots 0 and 4 are the x and y scales, as in Matrix's row-major layout. Example: a
		// 1920x1080 screen, a 1280x960 bitmap and scale 1 give transy (1080-960)/2 = 60 and transx
		// (1920-1280)/2 = 320. A page taller than the screen is pinned to the top instead.
		float scaleh = values[4]*bmpH;
		float transy;
		if(mScreenH >= scaleh){ 
			transy = (mScreenH-values[4]*bmpH)/2;
		}else{
			transy = 0;//从上方对齐
		}
		float transx = (mScreenW-values[0]*bmpW)/2;//水平居中
		
		// Scale is applied before translation, so the offsets are in screen pixels.
		matrix.postScale(values[0], values[4]);
		matrix.postTranslate(transx,transy);
		
		spView.setImageMatrix(matrix);
	}
	
	public void setPageInfo(String pageInfo) {
		// The page label is made visible on every update.
		mPageInfo.setVisibility(View.VISIBLE);
		mPageInfo.setText(pageInfo);
	}

}
