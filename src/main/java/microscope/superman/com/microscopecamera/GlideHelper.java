/*
 * Static Glide helpers that load a local file or path into an ImageView, using a default thumbnail
 * as both placeholder and error image, and that cancel a pending load.
 */
package microscope.superman.com.microscopecamera;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 轻量级封装
 */
public class GlideHelper {

    /**
     * The private constructor prevents instances, so only the static methods are used.
     */
    private GlideHelper() {
    }

    /**
     * 加载原图
     */
    public static void loadFull(ImageView imageView, File file) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.thumbnail_default_normal)
                .placeholder(R.mipmap.thumbnail_default_normal)
                .dontTransform();
        Glide.with(imageView)
                .load(file)
                .apply(options)
                .thumbnail(0.1f)
                .into(imageView);
    }

    public static void loadFull(ImageView imageView, String path) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.thumbnail_default_normal)
                .placeholder(R.mipmap.thumbnail_default_normal)
                .dontTransform();
        Glide.with(imageView)
                .load(path)
                .apply(options)
                .into(imageView);
    }

    /**
     * 取消加载并清空图片
     */
    public static void clear(ImageView image) {
        // Clearing through Glide cancels the request and releases its resource before the drawable
        // is removed.
        Glide.with(image).clear(image);
        image.setImageDrawable(null);
    }
}
