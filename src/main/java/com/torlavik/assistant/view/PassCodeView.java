/*
 * Shows a captcha image split into 4 columns by 2 rows below a top strip, lets the user toggle
 * cells by tapping, and draws a check mark over each selected cell. onSizeChanged derives the
 * strip height and cell size from the view size. onTouchEvent maps an ACTION_UP point to a cell
 * and flips its flag, dispatchDraw paints marks from the flags, and getRandCodeString turns them
 * into labels. A new bitmap clears the selection and enables touch, while showDefaultImage clears
 * it and disables touch.
 */
package com.torlavik.assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torlavik.assistant.R;
import com.torlavik.assistant.util.CommonUtils;

/**
 * Description : 12306验证码识别图片，8个格子
 */
public class PassCodeView extends ImageView {
	private Drawable checkedDrawable;
	private Drawable defaultDrawable;
	/**
	 * One 0 or 1 flag per cell, indexed column + row * 4.
	 */
	private int[] selectedStates;
	private Matrix inverseMatrix;
	/**
	 * Cell i is labelled by entry i of the codeLabels string array.
	 */
	private String[] codeLabels;
	private int topOffset;
	/**
	 * Boxed: it stays null unless the checkedImage attribute is present or a bitmap is set, and
	 * only TRUE lets taps toggle cells.
	 */
	private Boolean touchEnabled;
	private int cellWidth;
	private int cellHeight;

	public PassCodeView(Context paramContext, AttributeSet paramAttributeSet,
						int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.inverseMatrix = new Matrix();
		this.topOffset = 0;
		initAttributes(paramAttributeSet, paramInt);
	}

	public PassCodeView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.inverseMatrix = new Matrix();
		this.topOffset = 0;
		initAttributes(paramAttributeSet, 0);
	}

	public PassCodeView(Context paramContext) {
		super(paramContext);
		this.inverseMatrix = new Matrix();
		this.topOffset = 0;
		initAttributes(null, 0);
	}

	/**
	 * 获取选中的cell的角标
	 */
	private int cellIndexAt(int x, int y) {
		// The grid has 4 columns and 2 rows, and the index is column + row * 4. With cellWidth
		// 146, topOffset 60 and cellHeight 160, a touch at (300, 250) gives column 2, row 1, index
		// 6. Returns -1 until the size is known, and for a touch on the strip above the grid.
		int result = -1;
		if (this.cellWidth != 0 && this.cellHeight != 0 && y >= this.topOffset) {
			y -= this.topOffset;
			x = Math.min(x / this.cellWidth, 3);
			result = x + y / this.cellHeight * 4;
		}
		return result;
	}

	/**
	 * 画上选中的cell
	 */
	private void drawSelectedMarks(Canvas canvas) {
		if (this.checkedDrawable != null) {
			int dimensionPixelOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.fxh_h16);
			for (int i = 0; i < this.selectedStates.length; i++) {
				if (this.selectedStates[i] == 1) {
					// Cell i is at column i % 4 and row i / 4. The mark is centred in the cell,
					// with halfSize as its half-width.
					int left = i % 4 * this.cellWidth;
					int top = i / 4 * this.cellHeight + this.topOffset;
					int right = this.cellWidth + left;
					int bottom = this.cellHeight + top;
					int centerX = (left + right) / 2;
					int centerY = (top + bottom) / 2;
					int halfSize = CommonUtils.pxToDp(getContext(), dimensionPixelOffset);
					this.checkedDrawable.setBounds(centerX - halfSize, centerY - halfSize, halfSize + centerX,
							centerY + halfSize);
					checkedDrawable.draw(canvas);
				}
			}
		}
	}

	private void initAttributes(AttributeSet paramAttributeSet,
								int paramInt) {
		TypedArray localTypedArray = getContext().obtainStyledAttributes(
				paramAttributeSet, R.styleable.PassCodeView, paramInt, 0);
		// touchEnable and defaultImage are read only when checkedImage is present; otherwise
		// defaultDrawable stays null and showDefaultImage does nothing.
		if (localTypedArray.hasValue(R.styleable.PassCodeView_checkedImage)) {
			this.checkedDrawable = localTypedArray
					.getDrawable(R.styleable.PassCodeView_checkedImage);
			this.touchEnabled = localTypedArray.getBoolean(
					R.styleable.PassCodeView_touchEnable, true);
			this.defaultDrawable = localTypedArray
					.getDrawable(R.styleable.PassCodeView_defaultImage);
		}
		// Eight flags, all 0; the array length is also the bound checked before a tapped index is
		// used.
		this.selectedStates = new int[8];
		this.codeLabels = this.getContext().getResources().getStringArray(R.array.codeLabels);
		localTypedArray.recycle();
	}

	/**
	 * 清空选中的cell
     */
	private void clearSelection() {
		for (int i = 0; i < this.selectedStates.length; i++) {
			this.selectedStates[i] = 0;
		}
	}

	/**
	 * Shows the placeholder centered without stretching, clears the marks and stops toggling.
	 */
	public void showDefaultImage() {
		if (defaultDrawable != null) {
			touchEnabled = false;
			clearSelection();
			setScaleType(ScaleType.CENTER_INSIDE);
			setImageDrawable(defaultDrawable);
		}
	}

	@Override
	protected void dispatchDraw(Canvas paramCanvas) {
		super.dispatchDraw(paramCanvas);
		// 画上选中的cell
		drawSelectedMarks(paramCanvas);
	}

	/**
	 * Walks the cells in index order and joins the labels of selected cells with commas; for
	 * example, cells 1 and 6 give label 1, a comma, then label 6. No selection gives an empty
	 * string.
	 */
	public String getRandCodeString() {
		StringBuffer selectedCodes = new StringBuffer();
		for (int i = 0; i < this.selectedStates.length; i++) {
			if (this.selectedStates[i] == 1) {
				if (selectedCodes.length() != 0) {
					selectedCodes.append(",");
				}
				selectedCodes.append(this.codeLabels[i]);
			}
		}
		return selectedCodes.toString();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw,
								 int oldh) {

		// For a 586 x 380 view, scaleX = scaleY = 2.0, topOffset = 60, cellWidth = 146 and cellHeight =
		// 160.
		float scaleX = getWidth() / 293.0F; //该系数用于计算本地图片的缩放比例
		float scaleY = getHeight() / 190.0F;
		Matrix localMatrix = new Matrix();
		localMatrix.postScale(scaleX, scaleY);
		localMatrix.invert(this.inverseMatrix);
		this.topOffset = (int) (30.0F * scaleY);
		// The width rounds down: for w 586 the cell width is 146, so x 585 gives 4, which
		// cellIndexAt clamps to column 3.
		this.cellWidth = (w / 4);
		this.cellHeight = ((h - this.topOffset) / 2);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The final return true consumes every touch, but cells toggle only when touchEnabled is
		// TRUE.
		if (Boolean.TRUE.equals(touchEnabled)) {
			super.onTouchEvent(event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				default:
					break;
				case MotionEvent.ACTION_UP:
					int x = (int) event.getX();
					int y = (int) event.getY();
					int index = cellIndexAt(x, y);
					// A touch at the bottom edge can fall past row 1: with topOffset 60 and
					// cellHeight 160, y 380 gives 320 / 160 = 2, so the index is 8 or more and
					// this check drops it.
					if ((index != -1) && (index < this.selectedStates.length)) {
						if (this.selectedStates[index] == 1)
						//点中的状态已是选中状态的话，则清空
						{
							this.selectedStates[index] = 0;
						} else {//否则就设为选中状态
							this.selectedStates[index] = 1;
						}
					}
					invalidate();
			}
		}
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap paramBitmap) {
		// A null bitmap is ignored, keeping the current image, selection and touch state; FIT_XY
		// stretches the image to the whole view, matching the grid computed from the view size.
		if (paramBitmap != null) {
			clearSelection();
			touchEnabled = true;
			setScaleType(ScaleType.FIT_XY);
			super.setImageBitmap(paramBitmap);
		}
	}
}
