/*
 * Keeps an off-screen stroke layer the size of the shown document and paints it over the image in
 * onDraw, using the image matrix's scale and offset. setCanvasSize must run with a positive size
 * before strokes appear: it allocates the layer and binds m_canvas to it. drawView, DrawView and
 * both DeawView overloads then draw shapes, text, icons and pencil paths into that layer through
 * m_canvas, mostly by building a drawing tool for a shape type and storing it in m_curTool.
 * clear() wipes the layer, and detaching from the window frees it.
 */
package com.welrobex.meeting.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.LogUtil;
import com.rensabex.doc.canvas.DrawObj;
import com.rensabex.doc.canvas.DrawObjBitmap;
import com.rensabex.doc.canvas.FinalCanvasUtil;

public class SketchpadView extends ImageView {

    /**
     * TextuCtl also uses BITMAP_WIDTH as the wrap width for its text layouts; this class never
     * reads BITMAP_HEIGHT.
     */
    public static final int BITMAP_WIDTH = 1000;
    public static final int BITMAP_HEIGHT = 600;

	/**
	 * Off-screen ARGB_4444 layer that holds every stroke; m_canvas draws into it and onDraw paints
	 * it over the image. It is null until setCanvasSize gets a positive size, and null again after
	 * the view is detached.
	 */
	private Bitmap bitmap_create;

	private Canvas m_canvas;
	private int m_strokeType = FinalCanvasUtil.WB_OBJ_PENCIL;
	private int m_strokeColor = Color.BLUE;

	private boolean m_isTouchUp = false;

	private int m_canvasWidth = 100;
	private int m_canvasHeight = 100;
	private Paint m_bitmapPaint = null;
	private Paint m_paint = null;
	private ISketchpadDraw m_curTool = null;
	private Context context = null;
	/**
	 * Decoded once for each view instance from the point_to drawable, then shared by every icon
	 * tool and every pencil DrawObjBitmap.
	 */
	private Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_to);

	public boolean isEqual() {
		return isEqual;
	}

	public void setEqual(boolean isEqual) {
		this.isEqual = isEqual;
	}

	/**
	 * When true, onDraw divides the image scale by inSampleSize, so strokes in full-resolution
	 * coordinates line up with an image decoded at a reduced size.
	 */
	public boolean isEqual = false;
	public int inSampleSize = 1;

	public int getInSampleSize() {
		return inSampleSize;
	}

	public void setInSampleSize(int inSampleSize) {
		this.inSampleSize = inSampleSize;
	}

	public SketchpadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();

	}

	public SketchpadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();

	}

	public SketchpadView(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	@Override
	protected void onDetachedFromWindow() {

		// After this runs, onDraw skips the stroke layer until setCanvasSize allocates a new one.
		if (bitmap_create != null && !bitmap_create.isRecycled()) {
			bitmap_create.recycle();
			bitmap_create = null;
			System.gc();
		}

		super.onDetachedFromWindow();
	}
	
	public void setCanvasSize(int width, int height, Matrix matrix) {
		// For a new size, the old bitmap is recycled and nulled first so that createStrokeBitmap
		// allocates one at the new size instead of reusing the old one.
		if (width > 0 && height > 0 && bitmap_create != null && !bitmap_create.isRecycled()) {
			LogUtil.debug("销毁画布=====");
			 bitmap_create.recycle();
			 bitmap_create = null;
			 
			System.gc();
		}
		// A zero or negative size keeps the previous bitmap and dimensions.
		if (width > 0 && height > 0) {
			m_canvasWidth = width;
			m_canvasHeight = height;
			createStrokeBitmap(m_canvasWidth, m_canvasHeight);
			LogUtil.debug("m_canvasWidth=" + m_canvasWidth + "///////m_canvasHeight="
					+ m_canvasHeight);
		}

	}

	/**
	 * 用于创建画笔画布，尺寸取自 m_canvasWidth 和 m_canvasHeight
	 * 
	 * @param w
	 * @param h
	 */
	protected void createStrokeBitmap(int w, int h) {
		// setCanvasSize nulls the field before calling, so it reaches here null on a resize. An
		// existing bitmap is kept only when this method is called directly.
		if (bitmap_create == null) {
			bitmap_create = Bitmap.createBitmap(m_canvasWidth, m_canvasHeight, Bitmap.Config.ARGB_4444);
		}

		if (bitmap_create != null) {
			// Binding the canvas to the layer is what makes the tools and clear() write into it.
			m_canvas.setBitmap(bitmap_create);
		}
	}

	/**
	 * Every constructor calls this. m_canvas has no bitmap until createStrokeBitmap binds one.
	 */
	protected void initialize() {
		m_canvas = new Canvas();
		m_paint = new Paint();
		m_bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (bitmap_create != null) {

			// Only entries 0 and 4 (scale) and 2 and 5 (translation) are read, so any rotation or
			// skew in the image matrix is not applied to the strokes.
			Matrix imageMatrix = getImageMatrix();
			float[] values = new float[9];
			imageMatrix.getValues(values);

			Matrix matrix = new Matrix();
			if(isEqual){
				// Example: an image matrix scale of 2.0 with inSampleSize 2 draws the layer at
				// scale 1.0, while the translation stays unchanged.
				matrix.postScale(values[0]/inSampleSize, values[4]/inSampleSize);
			}else{
				matrix.postScale(values[0],values[4]);
			}
			// Translation is added after the scale and is not divided, so the layer's top-left
			// corner sits on the image's drawn top-left corner.
			matrix.postTranslate(values[2], values[5]);

			canvas.drawBitmap(bitmap_create, matrix, m_bitmapPaint);
			
			LogUtil.debug("docmng", "画笔渲染完毕===");
		}

		if (m_curTool != null && FinalCanvasUtil.STROKE_ERASER != this.m_strokeType
				&& !m_isTouchUp) {
		}
	}

	/**
	 * Only pencil and line build a tool, both with width 3 and the current colour; any other type
	 * is only recorded. The tool copies the colour at the time of the call, so a later
	 * setStrokeColor reaches it only after setStrokeType runs again.
	 */
	public void setStrokeType(int type) {
		switch (type) {
		case FinalCanvasUtil.WB_OBJ_PENCIL:
			m_curTool = new PenuCtl(3, m_strokeColor);
			break;
		case FinalCanvasUtil.WB_OBJ_LINE:
			m_curTool = new LineuCtl(3, m_strokeColor);
			break;
		default:
			break;
		}
		m_strokeType = type;
	}

	public void setStrokeColor(int strokeColor) {
		// Alpha is dropped: 0x80FF8000 gives r=255, g=128, b=0 and stores opaque 0xFFFF8000.
		int r = (strokeColor & 0xff0000) >> 16;
		int g = (strokeColor & 0xff00) >> 8;
		int b = (strokeColor & 0xff);
		m_strokeColor = Color.rgb(r, g, b);
	}

	public void clear() {

		LogUtil.debug("清空======");

		// In CLEAR mode the colour is ignored and every layer pixel becomes transparent; the image
		// under the layer is untouched.
		m_canvas.drawColor(0xffffff00, PorterDuff.Mode.CLEAR);
		invalidate();

	}

	/**
	 * 将图元绘制到画布上
	 * 
	 * @param type
	 *            需要画的图形的类型
	 */
	public void drawView(int type,DrawObj drawObj){
		 // Only the pencil type is drawn here; any other type is ignored.
		 switch (type) {
		case FinalCanvasUtil.WB_OBJ_PENCIL:
			// A bitmap object is handed the shared point_to bitmap before it draws.
			if(drawObj instanceof DrawObjBitmap){
				((DrawObjBitmap)drawObj).setBitmap(bitmap);
			}
			drawObj.draw(m_canvas, m_paint);
			break;

		default:
			break;
		}
		 
	}

	/**
	 * Takes the colour from the caller instead of m_strokeColor and does not invalidate, so the
	 * result shows on the next redraw that something else triggers.
	 */
	public void DeawView(int strokeColor, String textName, int type, int startx, int starty,
			int stopX, int stopY, int MoveType, Path path) {
		 switch (type) {
		case FinalCanvasUtil.WB_OBJ_LINE:
			 m_curTool = new LineuCtl(strokeColor, m_canvas, startx, starty, stopX, stopY);
				break;
				case FinalCanvasUtil.WB_OBJ_ARROW:
					 m_curTool = new ALuCtl(strokeColor, m_canvas, startx, starty, stopX, stopY);
						break;
		case FinalCanvasUtil.WB_OBJ_RECT:
				 m_curTool = new RectuCtl(strokeColor, m_canvas, type, startx, starty, stopX, stopY);
				break;
			case FinalCanvasUtil.WB_OBJ_RECTFILL:
				m_curTool = new RectuCtl(strokeColor, m_canvas, type, startx, starty, stopX, stopY);
				break;
			case FinalCanvasUtil.WB_OBJ_ROUNDRECT:
			m_curTool = new RectuRoundCtl(strokeColor, m_canvas, type, startx, starty, stopX, stopY);
			break;
		case FinalCanvasUtil.WB_OBJ_ROUNDRECTFILL:
			m_curTool = new RectuRoundCtl(strokeColor, m_canvas, type, startx, starty, stopX, stopY);
		break;
		case FinalCanvasUtil.WB_OBJ_ELLIPSE:
			m_curTool = new OvaluCtl(strokeColor, m_canvas, type, startx, starty, stopX, stopY);
			break;
		case FinalCanvasUtil.WB_OBJ_ELLIPSEFILL:
			m_curTool = new OvaluCtl(strokeColor, m_canvas, type, startx, starty, stopX, stopY);
			break;
		case FinalCanvasUtil.WB_OBJ_TEXT:

			 m_curTool = new TextuCtl(textName, strokeColor, m_canvas, startx, starty);
			break;
		case FinalCanvasUtil.WB_OBJ_PENCIL:
			 m_curTool = new PenuCtl(strokeColor, m_canvas,startx, starty, MoveType,path);
			break;
		case FinalCanvasUtil.WB_OBJ_ICON:
			m_curTool = new DrawuCtl(bitmap, strokeColor, m_canvas, startx, starty);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses m_strokeColor and invalidates after choosing the tool; an unknown type leaves m_curTool
	 * as it was but still triggers a redraw.
	 */
	public void DrawView(String textName, int type, int startx, int starty, int stopX, int stopY,
			int MoveType, Path path) {
		switch (type) {
		case FinalCanvasUtil.WB_OBJ_LINE:
			m_curTool = new LineuCtl(m_strokeColor, m_canvas, startx, starty, stopX, stopY);
			break;
			case FinalCanvasUtil.WB_OBJ_ARROW:
				m_curTool = new ALuCtl(m_strokeColor, m_canvas, startx, starty, stopX, stopY);
				break;
		case FinalCanvasUtil.WB_OBJ_RECT:
				m_curTool = new RectuCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
				break;
			case FinalCanvasUtil.WB_OBJ_RECTFILL:
				m_curTool = new RectuCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
				break;
			case FinalCanvasUtil.WB_OBJ_ROUNDRECT:
			m_curTool = new RectuRoundCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
			break;
		case FinalCanvasUtil.WB_OBJ_ROUNDRECTFILL:
			m_curTool = new RectuRoundCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
		break;
		case FinalCanvasUtil.WB_OBJ_ELLIPSE:
			m_curTool = new OvaluCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
			break;
		case FinalCanvasUtil.WB_OBJ_ELLIPSEFILL:
			m_curTool = new OvaluCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
			break;
		case FinalCanvasUtil.WB_OBJ_TEXT:

			 m_curTool = new TextuCtl(textName, m_strokeColor, m_canvas, startx, starty);
			break;
		case FinalCanvasUtil.WB_OBJ_PENCIL:
			 m_curTool = new PenuCtl( m_strokeColor, m_canvas,startx, starty, MoveType,path);
			break;
		case FinalCanvasUtil.WB_OBJ_ICON:
			m_curTool = new DrawuCtl(bitmap, m_strokeColor, m_canvas, startx, starty);
			break;
		default:
			break;
		}
		invalidate();
	}
	
/**
 * Same cases and colour as DrawView, but without invalidate.
 */
public void DeawView(String textName, int type, int startx, int starty, int stopX, int stopY,
			int MoveType, Path path) {
		
		switch (type) {
		case FinalCanvasUtil.WB_OBJ_LINE:
			m_curTool = new LineuCtl(m_strokeColor, m_canvas, startx, starty, stopX, stopY);
			break;
			case FinalCanvasUtil.WB_OBJ_ARROW:
				m_curTool = new ALuCtl(m_strokeColor, m_canvas, startx, starty, stopX, stopY);
				break;
		case FinalCanvasUtil.WB_OBJ_RECT:
				m_curTool = new RectuCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
				break;
			case FinalCanvasUtil.WB_OBJ_RECTFILL:
				m_curTool = new RectuCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
				break;
			case FinalCanvasUtil.WB_OBJ_ROUNDRECT:
			m_curTool = new RectuRoundCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
			break;
		case FinalCanvasUtil.WB_OBJ_ROUNDRECTFILL:
			m_curTool = new RectuRoundCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
		break;
		case FinalCanvasUtil.WB_OBJ_ELLIPSE:
			m_curTool = new OvaluCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
			break;
		case FinalCanvasUtil.WB_OBJ_ELLIPSEFILL:
			m_curTool = new OvaluCtl(m_strokeColor, m_canvas, type, startx, starty, stopX, stopY);
			break;
		case FinalCanvasUtil.WB_OBJ_TEXT:

			 m_curTool = new TextuCtl(textName, m_strokeColor, m_canvas, startx, starty);
			break;
		case FinalCanvasUtil.WB_OBJ_PENCIL:
			 m_curTool = new PenuCtl( m_strokeColor, m_canvas,startx, starty, MoveType,path);
			break;
		case FinalCanvasUtil.WB_OBJ_ICON:
			m_curTool = new DrawuCtl(bitmap, m_strokeColor, m_canvas, startx, starty);
			break;
		default:
			break;
		}
		
	}

}
