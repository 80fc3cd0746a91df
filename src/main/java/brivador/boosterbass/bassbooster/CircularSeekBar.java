/*
 * Draws a ring with a thick arc and a round thumb. The sweep is progress over max times 360
 * degrees, starting at the top. A touch's angle around the centre becomes progress. Touch and
 * setProgress both go through update, which clamps to 0..max, stores the value, redraws and
 * notifies the one listener only when the value changes. setMax re-clamps the current progress
 * against the new maximum, so shrinking max below progress reports a change with fromUser false.
 */
package brivador.boosterbass.bassbooster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round dial. Progress runs clockwise from 0 at the top to max. Dragging around the centre sets
 * it with fromUser true; setProgress from code notifies with fromUser false, and only on a change.
 */
public class CircularSeekBar extends View {

	/**
	 * Mirrors SeekBar's listener; start and stop bracket each touch gesture.
	 */
	public interface CircularSeekBarListener {
		void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(CircularSeekBar seekBar);

		void onStopTrackingTouch(CircularSeekBar seekBar);
	}

	// The balance dials set no max: their math runs 0 to 1000 with 500 as centre.
	private int max = 1000;
	/**
	 * Starts at 0 and is kept within 0..max by update.
	 */
	private int progress;
	private CircularSeekBarListener listener;
	/**
	 * One paint serves the ring, the arc and the thumb, switching stroke width and style as onDraw
	 * goes.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused by every onDraw instead of allocating a rectangle per frame.
	 */
	private final RectF oval = new RectF();

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#ffd55e"));
	}

	public void setMax(int max) {
		this.max = max;
		setProgress(progress);
		invalidate();
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		update(progress, false);
	}

	public void setOnSeekBarChangeListener(CircularSeekBarListener listener) {
		this.listener = listener;
	}

	public void setCircleColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/**
	 * A value such as -5 or max + 10 lands at 0 or max. A repeat of the current value returns
	 * early and sends no callback.
	 */
	private void update(int value, boolean fromUser) {
		value = Math.max(0, Math.min(max, value));
		if (value == progress)
			return;
		progress = value;
		invalidate();
		if (listener != null)
			listener.onProgressChanged(this, progress, fromUser);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a parent such as a scroll view from taking over the drag once it starts.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (listener != null)
				listener.onStartTrackingTouch(this);
			// fall through
		case MotionEvent.ACTION_MOVE:
			// Angle from the top, clockwise, in 0..360.
			double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
					getHeight() / 2f - event.getY()));
			if (angle < 0)
				angle += 360;
			// With max 1000, a touch straight below the centre gives atan2(0, negative) = 180
			// degrees and progress 500. Straight left gives -90, shifted to 270, and progress 750.
			update((int) Math.round(angle * max / 360), true);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null)
				listener.onStopTrackingTouch(this);
			return true;
		}
		// Other actions are left unconsumed.
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The ring is inset by 8 dp so the 8 dp thumb stays inside the view. A view too small for
		// that draws nothing.
		float r = Math.min(cx, cy) - 8 * d;
		if (r <= 0)
			return;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// A max of 0 would divide by zero, so the sweep is 0 then.
		float sweep = max > 0 ? 360f * progress / max : 0;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * d);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStrokeWidth(6 * d);
		canvas.drawArc(oval, -90, sweep, false, paint);

		double a = Math.toRadians(sweep);
		paint.setStyle(Paint.Style.FILL);
		// The thumb sits at the arc's end. Progress 250 of 1000 sweeps 90 degrees and places it at
		// (cx + r, cy).
		canvas.drawCircle(cx + r * (float) Math.sin(a), cy - r * (float) Math.cos(a), 8 * d, paint);
	}
}
