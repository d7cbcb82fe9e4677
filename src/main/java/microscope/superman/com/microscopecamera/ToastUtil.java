package microscope.superman.com.microscopecamera;

import android.widget.Toast;

public class ToastUtil {
    /** Short toast with the application context; call on the main thread. */
    public static void show(String msg) {
        Toast.makeText(CustomAppcation.context, msg, Toast.LENGTH_SHORT).show();
    }
}
