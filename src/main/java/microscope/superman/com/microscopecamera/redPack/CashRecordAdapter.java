/*
 * Binds one withdrawal record into the row views; RecordAdapter inflates the row layout and calls
 * bind for each position.
 */
package microscope.superman.com.microscopecamera.redPack;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.bean.ApplyCashBean;

/**
 * Withdrawal records: amount, apply date and state.
 */
public class CashRecordAdapter extends RecordAdapter<ApplyCashBean> {

    public CashRecordAdapter(int layoutResId, List<ApplyCashBean> data) {
        super(layoutResId, data);
    }

    /**
     * The row layout must contain tvItemCash, tvItemTime and tvItemState; the amount is joined to
     * 元 by string conversion, so it shows in whatever form getCash returns.
     */
    @Override
    void bind(View item, ApplyCashBean bean) {
        ((TextView) item.findViewById(R.id.tvItemCash)).setText(bean.getCash() + "元");
        ((TextView) item.findViewById(R.id.tvItemTime)).setText(bean.getApply_time());
        ((TextView) item.findViewById(R.id.tvItemState)).setText(bean.getState());
    }
}
