/*
 * Draws a circular progress ring inside a square inset by the stroke width. A full 360-degree
 * empty ring is drawn first, then the full paint sweeps clockwise from twelve o'clock over
 * percentage times 360 degrees on top of it. Setters change colors, stroke and style and trigger a
 * redraw.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar that works with percentages
 */
public class PercentArcView extends View
{
	private Paint fullPaint, emptyPaint;
	
	private RectF rect;
	
	float percentage = 0;
	
	private int stroke_width;
	/**
	 * With a zero alpha byte, this default makes the full arc invisible until a color is set.
	 */
	private int full_color = 0xFFFFFF;
	private int empty_color = Color.TRANSPARENT;
	private boolean fill_circle;
	private Context context;

	public PercentArcView(Context context)
	{
		super(context);

		this.context = context;
		init();
	}

	public PercentArcView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		init();
	}

	public PercentArcView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		this.context = context;
		init();
	}

	private void init()
	{
		// Needs the context field, which each constructor assigns before calling init; the width
		// is also used as padding when drawing.
		stroke_width = UiUtils.pixelsFromDips(3, context);
		
		fullPaint = new Paint();
		fullPaint.setColor(full_color);
		fullPaint.setAntiAlias(true);

		fullPaint.setStyle(Paint.Style.STROKE);
		fullPaint.setStrokeWidth(stroke_width);
		
		emptyPaint = new Paint();
		emptyPaint.setColor(empty_color);
		emptyPaint.setAntiAlias(true);
		
		emptyPaint.setStyle(Paint.Style.STROKE);
		emptyPaint.setStrokeWidth(stroke_width);
		
		rect = new RectF();
	}
	
	/**
	 * Takes pixels and does not invalidate, so the change appears on the next draw.
	 */
	public void setStrokeWidth(int stroke_width)
	{
		this.stroke_width = stroke_width;
		fullPaint.setStrokeWidth(this.stroke_width);
		emptyPaint.setStrokeWidth(this.stroke_width);
	}
	
	public void setPaintStyle(Paint.Style style)
	{
		fullPaint.setStyle(style);
		emptyPaint.setStyle(style);
		invalidate();
	}

	/**
	 * Forces percentage to 1 and sets useCenter, so a filled disc is drawn; the color setters
	 * clear fill_circle but keep the FILL style.
	 */
	public void fullCircle(int color)
	{
		fill_circle = true;
		fullPaint.setStyle(Paint.Style.FILL);
		fullPaint.setColor(color);
		full_color = color;
		percentage = 1;
		emptyPaint.setStyle(Paint.Style.FILL);
		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);		
		
		int width = getWidth();
		int padding = stroke_width;
		
		int missing = 0;
		
		// The height of the view is ignored, so the ring is a circle of diameter width minus twice
		// the stroke.
		rect.set(padding + missing, padding, width - padding + missing, width - padding);

        canvas.drawArc(rect, -90, 360, fill_circle, emptyPaint);
		// Drawn over the full empty ring; at 0.5 it sweeps 180 degrees from the top round the
		// right side to the bottom.
		canvas.drawArc(rect, -90,  360 * percentage, fill_circle, fullPaint);
	}
	
	public void setPercentage(float percentage)
	{
		this.percentage = percentage;
		invalidate();
	}

	public void setFullColor(int color)
	{
		fill_circle = false;
		full_color = color;
		fullPaint.setColor(color);
		invalidate();
	}

	public void setEmptyColor(int color)
	{
		fill_circle = false;
		empty_color = color;
		emptyPaint.setColor(color);
		invalidate();
	}
	
}
