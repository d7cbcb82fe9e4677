/*
 * Chips added through addView get a click listener, and the first child added starts selected. A
 * click runs select, which marks only that chip and reports it with its index. onMeasure and
 * onLayout walk the children with the same wrapping rule: a child moves to a new line when it
 * would pass the inner width and the line already holds a child. GONE children take no room in
 * either pass.
 */
package microscope.superman.com.microscopecamera.redPack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wrapping row layout of AmountButtonView chips with single selection.
 * Child margins are ignored; chips are spaced by a fixed 10dp.
 */
public class PayFlowLayout extends ViewGroup {
    /**
     * This is 10dp converted to pixels once and rounded to nearest; it separates chips on a line
     * and also separates lines.
     */
    private final int spacing;
    private ChangeCallback changeListener;

    public interface ChangeCallback {
        void onChangeSelect(AmountButtonView buttonView, int pos);
    }

    public PayFlowLayout(Context context) {
        this(context, null);
    }

    public PayFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setChangeListener(ChangeCallback changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Other view types are added without any selection handling.
        if (child instanceof AmountButtonView) {
            final AmountButtonView button = (AmountButtonView) child;
            // A chip starts selected only when no child of any type exists yet, so it takes effect
            // for the first child only.
            button.setSelected(getChildCount() == 0);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(button);
                }
            });
        }
        super.addView(child, index, params);
    }

    private void select(AmountButtonView button) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child, chip or not, is deselected except the clicked one; the listener then
            // gets the chip's index among all children.
            child.setSelected(child == button);
        }
        if (changeListener != null) {
            changeListener.onChangeSelect(button, indexOfChild(button));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every chip stays on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxLine = widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int usedHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 test lets a chip wider than the line sit alone on it rather than wrap in
            // front of itself. Example: inner width 300, spacing 30, chips 120 wide give x = 270
            // after two chips; 270 + 30 + 120 = 420 exceeds 300, so the third wraps.
            if (x > 0 && !unbounded && x + spacing + w > maxLine) {
                // wrap to the next line
                usedHeight += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += (x > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, x);
        }
        // The last line's height is added after the loop because wrapping only counts lines that
        // are already finished.
        usedHeight += lineHeight;
        // resolveSize caps the wanted size at an AT_MOST limit and takes the given size for
        // EXACTLY.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The test uses x + w without extra spacing because x already includes the spacing
            // after the previous chip; this matches the measure test.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Spacing is added after every chip, so the next chip starts spacing pixels to the
            // right.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
