// Stand-in for the share SDK (not served): sends image files to WeChat through a system chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

public class ShareAction {
    private static final String WECHAT = "com.tencent.mm";

    private final Activity activity;
    private final ArrayList<Uri> images = new ArrayList<>();
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private String text;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedias(UMImage... medias) {
        for (UMImage m : medias) {
            if (m != null && m.getFile() != null) {
                images.add(Uri.fromFile(m.getFile()));
            }
        }
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Starts ACTION_SEND (one image) or ACTION_SEND_MULTIPLE to WeChat, wrapped in a chooser. */
    public void share() {
        Intent intent = new Intent(images.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setPackage(WECHAT);
        if (images.isEmpty()) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            if (images.size() > 1) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
            }
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, "分享"));
        } catch (ActivityNotFoundException e) {
            Log.w("ShareAction", "no app to share to " + platform, e);
            return;
        }
        // onResult fires as soon as the chooser opens, whatever the user then does, and
        // setPlatform never changes the WeChat target. Umeng's SDK shares through the chosen
        // platform and calls onResult only on success, with onError or onCancel otherwise.
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
