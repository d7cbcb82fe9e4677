// Stand-in for the camera device (sensor + JPEG encoder): a Robolectric shadow of android.hardware.Camera whose pictures are stubs/camera.jpg, and the phone's media store that files photos by path.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** Registered with {@code shadows=standin.CameraDevice} in robolectric.properties. */
@Implements(Camera.class)
@SuppressWarnings("deprecation")
public class CameraDevice extends ShadowCamera {
    /** The picture every shot returns: 64x48, quadrants red | green over blue | yellow. */
    public static final String PICTURE = "stubs/camera.jpg";

    @RealObject Camera realCamera;

    /** Like a device: needs a running preview, stops it, then shutter, raw (null) and jpeg. */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (!isPreviewing()) {
            throw new RuntimeException("takePicture failed");
        }
        stopPreview();
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, realCamera);
        if (jpeg != null) jpeg.onPictureTaken(picture(), realCamera);
    }

    /** ShadowCamera also writes degrees into the registered CameraInfo.orientation; a sensor's is fixed. */
    @Implementation
    protected void setDisplayOrientation(int degrees) {
        int id = ReflectionHelpers.getField(this, "id");
        Camera.CameraInfo sensor = null;
        if (id < Camera.getNumberOfCameras()) {
            sensor = new Camera.CameraInfo();
            Camera.getCameraInfo(id, sensor);
        }
        super.setDisplayOrientation(degrees);
        if (sensor != null) addCameraInfo(id, sensor);
    }

    public static byte[] picture() {
        try {
            return Files.readAllBytes(Paths.get(PICTURE));
        } catch (IOException e) {
            throw new UncheckedIOException("camera stand-in: cannot read " + PICTURE, e);
        }
    }

    /**
     * Plugs in {@code count} cameras: id 0 back (orientation 90), the others front (270).
     * ShadowCamera keeps one Parameters object per camera id (reset between tests) and hands it
     * to every later open(id), so zoom support is written into it once here.
     */
    public static void plugIn(int count, boolean zoom) {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        clearCameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            params.set("zoom-supported", String.valueOf(zoom));
            params.set("max-zoom", zoom ? "30" : "0");
            camera.release();
        }
    }

    /** The media store: photos filed by their DATA path, removed by it. */
    public static class Media extends ContentProvider {
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            paths.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return paths.removeAll(Arrays.asList(args)) ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
