/*
 * Draws a filled rectangle in one fixed paint color, as wide as the progress share of the view's
 * width.
 */
package com.base.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin horizontal bar under the title that shows a 0-100 progress.
 */
public class ProgressBarView extends View {
	private final Paint paint = new Paint();
	private int progress;

	public ProgressBarView(Context context) {
		this(context, null);
	}

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFF8F00);
	}

	public void setProgress(int progress) {
		// Values are clamped to 0-100, so 150 draws the full width. At 40 on a 300 px wide view,
		// the bar is 120 px.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
