/*
 * Streams an HTTP GET body into a file and reports progress as (bytes written, total bytes) pairs.
 * download wraps write in an Observable subscribed on the RxJava io scheduler, so each
 * subscription opens its own connection and does its own copy. write emits after each chunk when
 * the length is known, or once at the end otherwise, and download then completes. An IOException,
 * such as a non-2xx status or a directory that cannot be made, becomes onError.
 */
package microscope.superman.com.microscopecamera.update;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads url into filePath, emitting (bytes written, total bytes) after each chunk.
 */
public class DownloadRequest {
    private static final int BUFFER_SIZE = 8 * 1024;

    private final String url;
    private final String filePath;

    public DownloadRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public Observable<Pair<Long, Long>> download() {
        return Observable.create(new ObservableOnSubscribe<Pair<Long, Long>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Long, Long>> emitter) throws Exception {
                try {
                    write(emitter);
                    emitter.onComplete();
                } catch (IOException e) {
                    // tryOnError drops the error when the subscriber has already disposed, instead
                    // of passing it to RxJava's global handler.
                    emitter.tryOnError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private void write(ObservableEmitter<Pair<Long, Long>> emitter) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length, which selects the single
            // closing report below.
            long total = body.contentLength();
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long written = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked before each write, so disposing stops the copy within one chunk;
                    // returning here also skips the closing report.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    out.write(buffer, 0, len);
                    written += len;
                    // Unknown length: report only at the end, so "written >= total" means done.
                    if (total > 0) {
                        // Each pair gives the bytes so far against the fixed total, so a
                        // 20000-byte body ends with (20000, 20000).
                        emitter.onNext(new Pair<>(written, total));
                    }
                }
                out.flush();
            }
            if (total <= 0) {
                // With no known length the one pair is (written, written), so the ratio reads as
                // complete.
                emitter.onNext(new Pair<>(written, written));
            }
        }
    }
}
