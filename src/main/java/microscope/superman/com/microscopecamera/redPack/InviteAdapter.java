/*
 * Binds an invited user into a row with a display name and the join time; RecordAdapter supplies
 * the inflated row.
 */
package microscope.superman.com.microscopecamera.redPack;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.bean.UserInfoBean;

/**
 * Invited users: WeChat name (device id when not bound) and join time.
 */
public class InviteAdapter extends RecordAdapter<UserInfoBean> {

    public InviteAdapter(int layoutResId, List<UserInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    void bind(View item, UserInfoBean bean) {
        // TextUtils.isEmpty covers both null and "", so an unbound user shows the device id
        // instead of a blank.
        String name = bean.getWeixin_name();
        ((TextView) item.findViewById(R.id.tvItemName)).setText(TextUtils.isEmpty(name) ? bean.getDevice_id() : name);
        ((TextView) item.findViewById(R.id.tvItemTime)).setText(bean.getAdd_time());
    }
}
