package microscope.superman.com.microscopecamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Full-screen popup whose content comes from getView(); shown at the bottom of the activity. */
public abstract class BasePopup extends PopupWindow {
    public Context mContext;
    public View view;

    public BasePopup(Activity context) {
        super(context);
        // mContext must be set before getView(), which inflates with it
        mContext = context;
        view = getView();
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract View getView();

    public void show(Activity activity) {
        if (!isShowing()) {
            View anchor = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }
}
