// Stand-in for the pince share library (not served): result of a platform sign-in.
package com.pince.share;

public interface UAuthListener {
    void onSuccess(ULoginBean bean);

    void onError(int code, String msg);
}
