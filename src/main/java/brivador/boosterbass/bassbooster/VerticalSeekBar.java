package brivador.boosterbass.bassbooster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: 0 at the bottom, max at the top. It is laid out and drawn as a
 * horizontal SeekBar with width and height swapped, on a canvas turned by -90 degrees.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// SeekBar places the thumb along getWidth() when progress changes; put it back along
		// the height, so bars set from code are drawn right too.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	/** Redraws the bar after code has set its progress. */
	public void refresh() {
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && listener != null)
			listener.onStartTrackingTouch(this);
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			int old = getProgress();
			// SeekBar would report this change with fromUser false; report it here instead.
			super.setOnSeekBarChangeListener(null);
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			super.setOnSeekBarChangeListener(listener);
			if (listener != null && getProgress() != old)
				listener.onProgressChanged(this, getProgress(), true);
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null)
			listener.onStopTrackingTouch(this);
		return true;
	}
}
