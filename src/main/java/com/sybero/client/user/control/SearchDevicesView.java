/*
 * Draws a radar: four concentric rings sized from the shorter half of the view and, while
 * searching, a gradient-filled disc turned by degree. setSearching starts or stops the sweep
 * Runnable, which advances degree every FRAME_DELAY ms, redraws, and reposts itself only while
 * searching is true. The gradient shader is centred on the view and only exists after
 * onSizeChanged has run, and onDetachedFromWindow drops any pending frame.
 */
package com.sybero.client.user.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 搜索快递员时的雷达：几圈同心圆，搜索时一道扫描线绕中心转动
 */
public class SearchDevicesView extends View {

	/**
	 * With 6 degrees per 40 ms frame, one full turn takes 60 frames, or 2.4 s.
	 */
	private static final int STEP_DEGREE = 6;
	private static final long FRAME_DELAY = 40;

	private boolean searching = false;
	private int degree = 0;
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Runnable sweep = new Runnable() {
		@Override
		public void run() {
			// The modulo keeps degree in 0..354, so it never overflows however long the search
			// runs.
			degree = (degree + STEP_DEGREE) % 360;
			invalidate();
			if (searching) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public SearchDevicesView(Context context) {
		this(context, null);
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2);
		ringPaint.setColor(0x6633aa55);
	}

	public void setSearching(boolean searching) {
		this.searching = searching;
		// Removing first means repeated setSearching(true) calls still leave a single posted loop.
		removeCallbacks(sweep);
		if (searching) {
			postDelayed(sweep, FRAME_DELAY);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, 0x9933aa55));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(sweep);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The 2 px inset keeps the outer ring's stroke inside the view; a 200x100 view gives
		// radius 48 and rings at 12, 24, 36 and 48.
		float radius = Math.min(cx, cy) - 2;
		if (radius <= 0) {
			return;
		}
		for (int i = 1; i <= 4; i++) {
			canvas.drawCircle(cx, cy, radius * i / 4, ringPaint);
		}
		if (searching) {
			canvas.save();
			// Rotating the canvas turns the gradient's seam around the centre; save and restore
			// stop the rotation from reaching later drawing.
			canvas.rotate(degree, cx, cy);
			canvas.drawCircle(cx, cy, radius, sweepPaint);
			canvas.restore();
		}
	}
}
