package microscope.superman.com.microscopecamera.redPack;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.bean.UserInfoBean;

/**
 * Invited users: WeChat name (device id when not bound) and join time.
 */
public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.ViewHolder> {
    private final int layoutResId;
    private List<UserInfoBean> data;

    public InviteAdapter(int layoutResId, List<UserInfoBean> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<UserInfoBean>() : data;
    }

    public void setNewData(List<UserInfoBean> data) {
        this.data = data == null ? new ArrayList<UserInfoBean>() : data;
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
        UserInfoBean bean = data.get(position);
        String name = bean.getWeixin_name();
        holder.tvItemName.setText(TextUtils.isEmpty(name) ? bean.getDevice_id() : name);
        holder.tvItemTime.setText(bean.getAdd_time());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemName;
        TextView tvItemTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvItemTime = itemView.findViewById(R.id.tvItemTime);
        }
    }
}
