/*
 * Turns touches on a document sketchpad into either pen strokes or view changes. When the
 * presenter's document manager reports mark mode, each event is mapped from screen to image
 * coordinates and passed to the sketchpad as a stroke. Otherwise events change one shared Matrix
 * that is then applied to the sketchpad image: drag to pan, two fingers to zoom, double tap to
 * reset zoom, and a long horizontal swipe to turn pages. A GestureDetector fed the same events
 * posts a delayed click that opens the activity's toolbar; a following down or a double tap
 * cancels it. mode, matrix, currentMatrix and the begin and drag points carry over between events,
 * so MOVE and UP rely on the state a prior DOWN or POINTER_DOWN left.
 */
package com.welrobex.meeting.view;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welrobex.meeting.LayoutUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.mng.DocViewMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.data.DataContract;
import com.rensabex.doc.canvas.FinalCanvasUtil;

public final class DocTouchListener implements View.OnTouchListener {
    //当前的触屏模式
    private int mode = 0;
    //拖动图片的模式
    private static final int MODE_DRAG = 1;
    //缩放图片的模式
    private static final int MODE_ZOOM = 2;
    //画笔图片的模式
    private static final int MODE_DRAW = 3;

    //拖动起始位置
    private PointF startPoint = new PointF();
    //存放当前Matrix对象
    private Matrix matrix = new Matrix();
    //存放当前的Matrix对象
    private Matrix currentMatrix = new Matrix();

    //两个手指开始距离
    private float startDis;
    //两个手指的中间点
    private PointF midPoint;

    private float mLastX;
    private float mLastY;

    private long mBeginTime;

    /**
     * Where the current gesture started; UP and MOVE measure total displacement from it.
     */
    private PointF mBeginPoint = new PointF();

    /**
     * Starts false and is cleared during pinch moves. A full-screen swipe turns a page only when
     * it is true, so the first such release after creation or after a pinch only re-arms it.
     */
    private boolean isUp;//最后一次是否松手

    private int distance = 0;

    /**
     * Last point already applied to the matrix while dragging; each MOVE translates by the delta
     * from it and then advances it.
     */
    private PointF mDragPoint = new PointF();

    /************************ 上层回调 ****************************/
    private View.OnClickListener mClickListener;
    /**
     * When true while the activity's mIsFullScreen is also set, MOVE events are ignored and the
     * next UP only clears it.
     */
    private boolean isFullScreen;

    /**
     * Instance field initialisers, including mGestureListener, handler and mClickRunnable, run
     * before this body, so the detector receives a non-null listener.
     */
    public DocTouchListener(MeetActivity activity, DataContract.Presenter presenter, DocViewMng docViewMng) {
        meetActivity = activity;
        mPresenter=presenter;
        mDocViewMng = docViewMng;
        layoutUtil = new LayoutUtil();

        mDetector = new GestureDetector(activity, mGestureListener);
    }
    //手势识别器
    private GestureDetector mDetector;
    /**
     * Only manages click timing. Every callback except onSingleTapUp returns false, so the
     * detector never claims drags or flings.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new down cancels a pending click, so a click fires only if no further touch starts
            // within 250 ms.
            handler.removeCallbacks(mClickRunnable);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // 0.25秒内可连续点击
            handler.postDelayed(mClickRunnable, 250);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // SimpleOnGestureListener also implements the double-tap interface, so the detector
            // calls this, and it drops the click posted by the first tap.
            handler.removeCallbacks(mClickRunnable);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Passes a null View to the listener, so listeners must not depend on that argument.
     */
    private Runnable mClickRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("点击事件");
            meetActivity.barTool(true);
            if (mClickListener != null)
                mClickListener.onClick(null);
        }
    };

    private MeetActivity meetActivity;

    private LayoutUtil layoutUtil;

    private boolean isClick = true;

    /**
     * Bound to the looper of the thread that creates this listener; the delayed click runs there.
     */
    private Handler handler = new Handler();

    DataContract.Presenter mPresenter;

    //双击执行缩放 双击缩小恢复原大小 双击手指离开取消
    // 双击执行缩放 双击缩小恢复原大小 双击放大离开缩小 双击缩小离开取消
    // 双击滑动离开到顶部
    private DocViewMng mDocViewMng;

    /**
     * One Path object is handed to every DrawView call and reused across all strokes.
     */
    private Path path = new Path();

    /**
     * 开启交互以后 书写事件
     * @param v 从setOnTouchListener中获取的view
     * @param t 事件对象
     */
    private void onMark(View v, MotionEvent t) {
 // Matrix values 0, 2 and 5 are X scale, X translation and Y translation. The X scale divides both
 // axes.
 float[] imatrix = new float[9];
  mDocViewMng.getSketchpadView().getImageMatrix().getValues(imatrix);
float scale = imatrix[0];
  float translateX = imatrix[2];
          float translateY = imatrix[5];

  float x = t.getX();  //绝对坐标系
  float y = t.getY();

  //绝对坐标系转化成相对坐标系的坐标点(图片未放缩)
   float c_x = (x - translateX) * mDocViewMng.getSketchpadView().getInSampleSize() / scale;
  float c_y = (y - translateY) * mDocViewMng.getSketchpadView().getInSampleSize() / scale;


        LogUtil.debug("translateX="+translateX+"/translateY="+translateY);
        LogUtil.debug("Matrix.MSCALE_X=="+imatrix[Matrix.MSCALE_X]);
        LogUtil.debug("实际X="+c_x+"/Y="+c_y);
        LogUtil.debug("x="+x+"/y="+y);

                final int action = t.getAction();
                String did = "";//当前操作的文档ID
                int did_type = FinalCanvasUtil.WB_OBJ_PENCIL;//初始化为图片
                // DOWN sends phase 1, UP or POINTER_UP sends phase 2, MOVE sends phase 3. Other
                // actions are ignored, and coordinates always come from the first pointer.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                  mDocViewMng.getSketchpadView().DrawView(did, did_type, (int) c_x, (int) c_y, 0, 0, 1,path);

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                          mDocViewMng.getSketchpadView().DrawView(did, did_type, (int) c_x, (int) c_y, 0, 0, 2,path);
                    break;
                    case MotionEvent.ACTION_MOVE:
                        mDocViewMng.getSketchpadView().DrawView(did, did_type, (int) c_x, (int) c_y, 0, 0, 3,path);
                    break;
                }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Mark mode skips the gesture detector too, so no click is posted while marking.
        if(mPresenter.getDocViewMng().isMark()){
            onMark(v, event);
        }else {

        float x1;
        float y1;
        // Fed before the switch, so click scheduling runs alongside the pan and zoom handling
        // below.
        mDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //当手指按下时 需要执行一个动作
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                // Second down of a double click, unless the last gesture moved over 30 px. The
                // matrix is scaled, then bounded back by getScaleByUpEvent, and stored on the
                // document item. The break skips drag setup.
                if (layoutUtil.doubleClickTime(System.currentTimeMillis())&&meetActivity.isDouble == false) {
                    isClick = false;
                    if(mDocViewMng.getMatrixControl()!=null) {
                        //双击第一次执行
                        float values1[] = mDocViewMng.getMatrixControl().getScaleByDoubleEvent(matrix);
                        matrix.setValues(values1);
                        //双击回到原来状态
                        float values2[] = mDocViewMng.getMatrixControl().getScaleByUpEvent(matrix);

                        matrix.setValues(values2);
                        mDocViewMng.getSketchpadView().setImageMatrix(matrix);
                        mPresenter.getCurDocItem().setMatrix(values2);
                    }
                    //表示双击第一次，不允许移动
                    break;
                }
                //设置双击状态为非双击状态
                meetActivity.isDouble = false;
                mode = MODE_DRAG;
                //保存当前的Matrix对象
                currentMatrix.set(mDocViewMng.getSketchpadView().getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                mBeginTime = System.currentTimeMillis();
                mBeginPoint.set(event.getX(), event.getY());

                        matrix.set(currentMatrix);
                        mDocViewMng.getSketchpadView().setImageMatrix(matrix);
                        mDragPoint.set(event.getX(), event.getY());


                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (isClick) {
                }
                if (meetActivity.mIsFullScreen&&isFullScreen) {
                    isFullScreen = false;
                    return true;
                }
                //手指离开移动图片
                x1 = event.getX() - mBeginPoint.x;
                y1 = event.getY() - mBeginPoint.y;
                if (mode == MODE_DRAG) {
                    // Equals |x1|.
                    float distance = (float) Math.sqrt(x1 * x1);
                    if (mDocViewMng.getMatrixControl() != null) {
                        // Full-screen branch: with isUp set and |x1| > 250, the stored offset is
                        // reset and the page turns. Left swipe (x1 < 0) goes right, right swipe
                        // goes left. Example: down at x=600, up at x=300 gives x1 = -300, so
                        // rightPage.
                        if(mDocViewMng.getMatrixControl().docIsFull(matrix))
                        {
                            if(mDocViewMng.getMatrixControl().getIsFull()){

                                if(isUp&&distance>250) {   //防止两次松手 执行两次 防止缩小后出错
                                    matrixTop();
                                    //切换上一页、下一页
                                    if (x1 < 0) {
                                        mPresenter.rightPage();
                                    } else if (x1 > 0) {
                                        mPresenter.leftPage();
                                    }
                                }
                                isUp = true;

                            }

                                // Returns before the shared setImageMatrix at the end, so the
                                // matrix is not reapplied here.
                                mode = 0;

                                return true;

                        }else {

                            // Pages are 0-based, so the last page is totalPage-1. There is no page
                            // in the swipe direction, so the view only snaps back horizontally by
                            // getTranslate's x offset. Example: page 0 with x1 = +400 snaps back
                            // with no leftPage.
                            if( (mPresenter.getCurDocItem().getCurPage()==0&&x1>=0)||
                                    mPresenter.getCurDocItem().getCurPage()+1==mPresenter.getCurDocItem().getTotalPage()&&x1<=0){

                                PointF pf= mDocViewMng.getMatrixControl().getTranslate(matrix);
                                matrix.postTranslate(pf.x, 0);

                                mDocViewMng.getSketchpadView().setImageMatrix(matrix);
                                return true;
                            }

                            // A swipe over 250 px turns the page; shorter ones fall through to the
                            // horizontal snap-back.
                            if (distance > 250) {
                                matrixTop();
                                //切换上一页、下一页
                                if (x1 < 0) {
                                    mPresenter.rightPage();
                                } else if (x1 > 0) {
                                    mPresenter.leftPage();
                                }
                                mode = 0;

                                return true;
                            }

                                PointF pf = mDocViewMng.getMatrixControl().getTranslate( matrix);
                                matrix.postTranslate(pf.x, 0);

                                mDocViewMng.getSketchpadView().setImageMatrix(matrix);
                                return true;


                        }

                    }
                } else if (mode == MODE_ZOOM){
                    // Bounds the zoom on release and stores it on the document item, so the page
                    // keeps this zoom.
                    if (mDocViewMng.getMatrixControl() != null) {
                            // 边界检查
                        float values[] = mDocViewMng.getMatrixControl().getScaleByUpEvent(matrix);
                        matrix.setValues(values);
                        mDocViewMng.getSketchpadView().setImageMatrix(matrix);
                        mPresenter.getCurDocItem().setMatrix(values);
                    }
                    mode = 0;
                    return true;

                } else {
                    // A release within a 30 px square of the start returns without reapplying the
                    // matrix; anything else reaches the setImageMatrix below.
                    mode = 0;
                    if (x1 > -30 && x1 < 30 && y1 > -30 && y1 < 30) {
                        return true;
                    }

                }

                mDocViewMng.getSketchpadView().setImageMatrix(matrix);
                break;
        // If the fingers are 10 px apart or less, midPoint and currentMatrix keep old values; the
        // first MOVE then scales by 1 and resets startDis.
        case MotionEvent.ACTION_POINTER_DOWN:

                mode = MODE_ZOOM;
                startDis = distance(event);

                if (startDis > 10f) {
                    midPoint = mid(event);
                    currentMatrix.set(mDocViewMng.getSketchpadView().getImageMatrix());
                }
            break;
        case MotionEvent.ACTION_MOVE:

           // Ignored while both full-screen flags are set.
           if (meetActivity.mIsFullScreen&&isFullScreen) break;
            //将两个坐标点进行勾股定理
            x1 = event.getX() - mBeginPoint.x;
            y1 = event.getY() - mBeginPoint.y;
            float moveDistance = (float) Math.sqrt(x1*x1+(y1)*(y1));
            //不能准确判断是否滑动
            if(moveDistance>30){
                meetActivity.isDouble = true;
            }

            if (moveDistance > 3) {
                isClick =false;
            }

            // Pans freely, clamped by getTranslate, when the document fills the view or the config
            // allows it; otherwise pans vertically only. Example: drag point (100,200), event
            // (130,260) gives dx 30, dy 60.
            if (mode == MODE_DRAG) {

                float dx = event.getX() - mDragPoint.x;
                float dy = event.getY() - mDragPoint.y;
                if(mDocViewMng.getMatrixControl()!=null) {
                    if(mDocViewMng.getMatrixControl().docIsFull(matrix)){

                        PointF pf= mDocViewMng.getMatrixControl().getTranslate(dx,dy,matrix);

                        matrix.postTranslate(pf.x, pf.y);
                        mDragPoint.set(event.getX(), event.getY());
                    }else if(ConferenceMng.getInstance().getConfig().getAuthorityManagement()){

                        PointF pf= mDocViewMng.getMatrixControl().getTranslate(dx,dy,matrix);

                        matrix.postTranslate(pf.x, pf.y);
                        mDragPoint.set(event.getX(), event.getY());
                    }else {

                        PointF pf= mDocViewMng.getMatrixControl().getTranslate(0, dy,matrix);
                        matrix.postTranslate(0, pf.y);
                        mDragPoint.set(0, event.getY());
                    }
                }
            } else if (mode == MODE_ZOOM) {
                // Clearing isUp keeps the next full-screen release from turning a page.
                isUp = false;
                float endDis = distance(event); // /缩放距离
                if (endDis > 10f) {
                    //要确定放大的中心点   默认中心点 还有触摸中心点
                    float scale = startDis > 10f ? endDis / startDis : 1f;// 得到缩放倍数
                    if(mDocViewMng.getMatrixControl()!=null) {
                        //中心点做完缩放需要 做一次return BOX
                            //得到中心点
                            PointF pf = mDocViewMng.getMatrixControl().getScreenMidPoint();
                            PointF pf2= mDocViewMng.getMatrixControl().getTranslate(matrix);
                            matrix.postTranslate(pf2.x, pf2.y);
                            matrix.postScale(scale, scale,pf.x, pf.y);
                    }


                    startDis = distance(event);
                }
            }
            // Applied on every MOVE, so the view follows the finger live.
            mDocViewMng.getSketchpadView().setImageMatrix(matrix);
            break;
        default:
            break;
       }

        }
        return true;
    }


    /**
     * Replaces the translation entries of the document item's stored matrix with getTranslate's
     * result for its scale, and stores the array back. A null stored matrix leaves it unchanged.
     */
    private void matrixTop(){
        //归位
        float[] mMatrix = mPresenter.getCurDocItem().getMatrix();
        if(mMatrix!=null) {

            PointF pf = mDocViewMng.getMatrixControl().getTranslate(mMatrix[0]);
            mMatrix[2] =pf.x;
            mMatrix[5] =pf.y;
            mPresenter.getCurDocItem().setMatrix(mMatrix);
        }
    }

    /**
     * 计算两个手指之间的距离
     *
     * @param event
     * @return
     */
    private float distance(MotionEvent event) {
        // With one pointer, getX(1) throws; the catch returns 0, which callers treat as too small
        // (≤ 10) to use.
        float dis = 0;
        try {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            dis = (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
        }
        return dis;
    }

    /**
     * 计算两个手指间的中间点
     *
     * @param event
     * @return
     */
    private PointF mid(MotionEvent event) {
        // Example: pointers at (100,100) and (300,500) give (200,300); with one pointer it returns
        // (0,0).
        PointF point;
        try {
            float midX = (event.getX(1) + event.getX(0)) / 2;
            float midY = (event.getY(1) + event.getY(0)) / 2;
            point = new PointF(midX, midY);
        } catch (Exception e) {
            point = new PointF(0, 0);
        }
        return point;
    }
}
