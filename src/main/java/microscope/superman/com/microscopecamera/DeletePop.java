/*
 * A full-screen, transparent popup that asks the user to confirm deleting one or more
 * ImageFileBean items and reports the answer through DeleteListener. The constructor inflates
 * delete_pop via getView and wires three clicks. The backdrop dismisses silently, the delete
 * button passes on the list and flag from the last accepted show call, and the cancel button calls
 * onCancel. Both buttons dismiss afterwards. show stores the list and flag, sets the title from
 * the item count and centres the popup over the activity's content view.
 */
package microscope.superman.com.microscopecamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DeletePop extends PopupWindow {
    /**
     * 上下文
     */
    public Context mContext;
    /**
     * popwindow显示的View
     */
    public View view;
    /**
     * Starts empty and is replaced, not copied, by each accepted show call, so onDelete receives
     * the caller's own list object.
     */
    private List<ImageFileBean> data = new ArrayList<>();
    DeleteListener deleteListener;
    /**
     * Echoed back unchanged to the listener in onDelete.
     */
    boolean isViewPager;

    TextView tvTitle;
    Button btnCancel;
    Button btnSure;
    LinearLayout llRoot;

    public DeletePop(Context context) {
        super(context);
        // 获取上下文
        this.mContext = context;
        // 获取View
        view = this.getView();
        // 设置View
        this.setContentView(view);
        // 设置宽、高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 可以获得焦点
        this.setFocusable(true);
        // 获取焦点后，点击其他区域不关闭
        this.setOutsideTouchable(false);
        // 设置显示和隐藏的动画
        this.setAnimationStyle(R.style.anim_delete_pup);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        tvTitle = view.findViewById(R.id.tv_title);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnSure = view.findViewById(R.id.btn_delete);

        llRoot = view.findViewById(R.id.ll_pop_root);
        // Tapping the backdrop dismisses without calling either listener method.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    // Hands over the list from the latest accepted show call. If show never
                    // accepted a list, this is the empty initial list.
                    deleteListener.onDelete(data, isViewPager);
                }
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onCancel();
                }
                dismiss();
            }
        });

        this.setBackgroundDrawable(dw);
    }


    public void show(Activity activity, List<ImageFileBean> data, boolean isViewPager) {
        // Null or empty input is logged and ignored, and the earlier list and flag stay in place.
        if (data == null || data.isEmpty()) {
            Log.e("data == null", "data == null");
            return;
        }
        // The list and flag are stored even when the popup is already showing. A second call while
        // visible changes what onDelete will receive, but not the title.
        this.isViewPager = isViewPager;
        int size = data.size();
        this.data = data;
        if (!isShowing()) {
            // Example: a list of 3 items gives the plural title with 3 in it, and a list of 1
            // gives the single-item title.
            if (size > 1) {
                tvTitle.setText("删除这 " + size + " 个小东西？");
            } else if (size == 1) {
                tvTitle.setText("删除这个小东西？");
            } else {
                return;
            }
            // 居中显示在内容区域
            View decorView = activity.getWindow().getDecorView();
            // Anchoring on android.R.id.content makes Gravity.CENTER centre the popup within the
            // activity's content area.
            this.showAtLocation((View) decorView.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 设置View，在构造方法中被调用
     */
    public View getView() {
        // 获取LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // LayoutInflater对象加载view
        view = inflater.inflate(R.layout.delete_pop, null);
        // Also assigns the view field; the constructor then stores the same value again.
        return view;
    }

    /**
     * 设置点击事件
     *
     * @param listener 点击事件
     */
    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Both callbacks run from the button clicks, before the popup dismisses.
     */
    interface DeleteListener {
        void onDelete(List<ImageFileBean> datas, boolean isViewPager);

        void onCancel();
    }
}
