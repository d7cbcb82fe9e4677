/*
 * Makes the stock seek bar vertical. It swaps width and height during measuring and size changes,
 * and rotates the canvas before drawing, so the base class still lays out and paints a horizontal
 * bar. Touch input is handled here instead of by the base class. The touch's Y position is mapped
 * to progress with the top as the maximum, and the stored listener is told the change came from
 * the user.
 */
package microscope.superman.com.microscopecamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar2 extends AppCompatSeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar2(Context context) {
        super(context);
    }

    public VerticalSeekBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The swapped sizes let the base class lay out its horizontal track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measures a horizontal bar, and the result is reported rotated.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and then shifting by -height puts the start of the horizontal
        // drawing at the bottom, so progress grows upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // A copy is kept so onTouchEvent can call the listener directly.
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            // Y is inverted so the top is the maximum: with max 100, height 400 and y 100,
            // progress is 100 - 25 = 75. setProgress clamps a touch below the bottom to 0.
            setProgress(getMax() - (int) (getMax() * event.getY() / getHeight())); // 设置进度
            // setProgress reports fromUser false; a drag is the user's change.
            if (listener != null) {
                listener.onProgressChanged(this, getProgress(), true);
            }
            Log.i("Progress", getProgress() + "");
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        // Every touch event is consumed while the bar is enabled, including action types that are
        // not handled above.
        return true;
    }
}
