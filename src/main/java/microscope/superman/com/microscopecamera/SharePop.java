/*
 * Shares one or more image files through explicit ACTION_SEND_MULTIPLE intents that target two
 * fixed activities named in component strings, one for a single recipient and one for a timeline.
 * A caller fills the path list with initData, from beans or from one path, and then shows the
 * popup. A tap on either share row notifies ShareCallback and dismisses. It then sends if
 * isWxAppInstalledAndSupported passes, and shows a toast otherwise. getShareAction is a separate
 * route that sends the same paths as UMImage media through ShareAction.
 */
package microscope.superman.com.microscopecamera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SharePop extends BasePopup implements View.OnClickListener {


    LinearLayout ll_send_wechat;

    LinearLayout ll_share_friend;

    TextView tv_cancel;

    /**
     * Holds the file paths to send; each initData call replaces the contents.
     */
    List<String> datas = new ArrayList<>();

    ShareCallback shareCallback;

    Activity activity;

    public SharePop(Activity context) {
        super(context);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        this.activity = context;
        ll_send_wechat = view.findViewById(R.id.ll_send_wechat);

        ll_share_friend = view.findViewById(R.id.ll_share_friend);

        tv_cancel = view.findViewById(R.id.tv_cancel);

        ll_send_wechat.setOnClickListener(this);

        ll_share_friend.setOnClickListener(this);

        tv_cancel.setOnClickListener(this);

    }

    /**
     * Throws on a null list; each bean contributes its file path, in order.
     */
    public void initData(List<ImageFileBean> data) {
        datas.clear();
        for (ImageFileBean bean : data) {
            datas.add(bean.getFilePath());
        }
    }

    public void initData(String data) {
        datas.clear();
        datas.add(data);
    }

    @Override
    public View getView() {
        // 获取LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // LayoutInflater对象加载view
        view = inflater.inflate(R.layout.share_pop, null);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == tv_cancel) {
            dismiss();
        } else if (view == ll_send_wechat) {
            // The callback fires before dismissal and before the install check, so it runs even
            // when nothing gets sent.
            if (shareCallback != null) {
                shareCallback.onClickSendToFriend();
            }
            dismiss();
            if (microscope.superman.com.microscopecamera.config.Util.isWxAppInstalledAndSupported(activity)) {
                sendToFriend();
            } else {
                Toast.makeText(activity, "微信未安装", Toast.LENGTH_LONG).show();
            }

        } else if (view == ll_share_friend) {
            if (shareCallback != null) {
                shareCallback.onClickShareTo();
            }
            dismiss();

            if (microscope.superman.com.microscopecamera.config.Util.isWxAppInstalledAndSupported(activity)) {
                shareFriend();
            } else {
                Toast.makeText(activity, "微信未安装", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setShareCallback(ShareCallback l) {
        shareCallback = l;
    }

    interface ShareCallback {
        void onClickSendToFriend();

        void onClickShareTo();
    }

    public UMImage getUMImage(String path) {
        File file = new File(path);
        UMImage image = new UMImage(mContext, file);//本地图片
        // The image also serves as its own thumbnail.
        image.setThumb(image);
        return image;
    }

    /**
     * Builds one UMImage per path with no 9-item cap and sends at once, so the returned action has
     * already been shared. Passing null as the callback means no result is reported.
     */
    public ShareAction getShareAction(String desc, SHARE_MEDIA platform) {
        ShareAction shareAction = new ShareAction(activity);
        UMImage[] image = new UMImage[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            image[i] = getUMImage(datas.get(i));
        }

        shareAction.withMedias(image);

        shareAction.setPlatform(platform).withText(desc).setCallback(null).share();
        return shareAction;
    }

    /**
     * 分享图片给微信好友
     */
    private void sendToFriend() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int size = 0;
        // Sends at most 9 files. For example, 12 paths send the first 9 and show a toast, while 5
        // paths send all 5.
        if (datas.size() > 9) {
            size = 9;
            Toast.makeText(activity, "一次最多发送9张哦", Toast.LENGTH_LONG).show();
        } else {
            size = datas.size();
        }
        ArrayList<Parcelable> uris = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            uris.add(Uri.fromFile(new File(datas.get(i))));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");
        // The component makes the intent explicit to the activity named in this string.
        intent.setComponent(ComponentName.unflattenFromString("com.tencent.mm/com.tencent.mm.ui.tools.ShareImgUI"));
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }

    /**
     * 分享图片给微信朋友圈
     */
    public void shareFriend() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Parcelable> uris = new ArrayList<>();
        int size = 0;
        // The same 9-file cap as sendToFriend, but without the toast.
        if (datas.size() > 9) {
            size = 9;
        } else {
            size = datas.size();
        }
        for (int i = 0; i < size; i++) {
            uris.add(Uri.fromFile(new File(datas.get(i))));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");
        intent.setComponent(ComponentName.unflattenFromString("com.tencent.mm/com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }
}
