/*
 * Builds a text chip for one amount, with the label in plain decimal followed by 元. The chip uses
 * the amount_button_bg drawable as its background, and the padding is 20dp horizontally and 10dp
 * vertically.
 */
package microscope.superman.com.microscopecamera.redPack;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;

import microscope.superman.com.microscopecamera.R;

/**
 * A selectable cash amount chip, e.g. "0.3元"; PayFlowLayout handles the selection.
 */
public class AmountButtonView extends AppCompatTextView {
    /**
     * Stored as given, so getAmount returns the exact double that built the label.
     */
    private final double amount;

    public AmountButtonView(Context context, double amount) {
        super(context);
        this.amount = amount;
        // BigDecimal.valueOf keeps 0.3 as "0.3" and drops trailing zeros (1.0 -> "1").
        setText(BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString() + "元");
        setBackgroundResource(R.drawable.amount_button_bg);
        setGravity(Gravity.CENTER);
        int h = dp(20);
        int v = dp(10);
        setPadding(h, v, h, v);
    }

    public double getAmount() {
        return amount;
    }

    private int dp(int value) {
        // Rounds to nearest: 20dp at density 2.75 is 55.0, plus 0.5 is 55.5, which truncates to
        // 55.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
