/*
 * Adds to TextureView only the capture of the view id in each constructor; the other fields keep
 * their initial values within this class.
 */
package com.belmezo.videocore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class LocalTextureView extends TextureView{

	private SwitchWnd mSwitchWnd;
	private int mAction;
	
	private final String TAG = "LocalTextureView";
	private final int STATE_MOVE = 1;
	private final int STATE_STOP = 0;
	private int currentX = 0;//本次移动的x坐标
	private int currentY = 0;//本次移动的y坐标
	private int previousX = 0;//上次移动的x坐标
	private int previousY = 0;//上次移动的y坐标
	private ViewZOrderMng mViewZOrderMng = ViewZOrderMng.getInstance();
	/** 状态 */
	private int mState = STATE_STOP;
	/** 视图id */
	private int mId = 0;
	

	public LocalTextureView(Context context) {
        super(context);
        // The id is read once here, so a later setId does not change mId; a view built from
        // context alone has no id yet.
        mId = getId();
    }

    public LocalTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mId = getId();
    }

    public LocalTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mId = getId();
    }
    
}
