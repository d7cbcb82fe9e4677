package microscope.superman.com.microscopecamera.redPack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.bean.ApplyCashBean;

/**
 * Withdrawal records: amount, apply date and state.
 */
public class CashRecordAdapter extends RecyclerView.Adapter<CashRecordAdapter.ViewHolder> {
    private final int layoutResId;
    private List<ApplyCashBean> data;

    public CashRecordAdapter(int layoutResId, List<ApplyCashBean> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<ApplyCashBean>() : data;
    }

    public void setNewData(List<ApplyCashBean> data) {
        this.data = data == null ? new ArrayList<ApplyCashBean>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ApplyCashBean bean = data.get(position);
        holder.tvItemCash.setText(bean.getCash() + "元");
        holder.tvItemTime.setText(bean.getApply_time());
        holder.tvItemState.setText(bean.getState());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemCash;
        TextView tvItemTime;
        TextView tvItemState;

        ViewHolder(View itemView) {
            super(itemView);
            tvItemCash = itemView.findViewById(R.id.tvItemCash);
            tvItemTime = itemView.findViewById(R.id.tvItemTime);
            tvItemState = itemView.findViewById(R.id.tvItemState);
        }
    }
}
