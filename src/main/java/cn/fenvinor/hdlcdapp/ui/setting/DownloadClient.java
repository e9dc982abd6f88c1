package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.display.text.Md5Utils;
import app.fenvinor.ApiClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download server of the download pages (under the cloud API's base address): its lists
 * (/download/fonts, /download/apks, /download/params) and its files, stored with their MD5
 * checked. Answers come on the main thread.
 */
public final class DownloadClient {
    /**
     * One client for all calls; the 30 s read timeout applies to each read, not the whole file.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Results and progress are posted here so callers can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface ListCallback<T> {
        /** list is null when the server could not be asked. */
        void onList(List<T> list);
    }

    interface FileCallback {
        void onProgress(float progress);

        /** error is null when the file is stored with the right MD5. */
        void onDone(String error);
    }

    private DownloadClient() {
    }

    /**
     * fetchList runs on a new thread; its result, null included, reaches the callback on the main
     * thread.
     */
    static <T> void list(String what, Class<T[]> type, ListCallback<T> callback) {
        new Thread(() -> {
            List<T> result = fetchList(what, type);
            MAIN.post(() -> callback.onList(result));
        }).start();
    }

    /** One of the server's lists, asked on this thread; null when the server could not be asked. */
    public static <T> List<T> fetchList(String what, Class<T[]> type) {
        Request request = new Request.Builder().url(ApiClient.baseUrl() + "/download/" + what).get().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                // The answer is {"data":[...]}; a missing or malformed data throws and is reported
                // as null.
                JsonObject body = new Gson().fromJson(response.body().string(), JsonObject.class);
                return Arrays.asList(new Gson().fromJson(body.get("data"), type));
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        // A non-2xx answer or one with no body gives null, like a network failure.
        return null;
    }

    /**
     * Downloads url into target; md5 is the expected lower-case hex MD5, or null to take the one
     * the server sends in Content-MD5. A file that does not match is not kept.
     */
    static void file(String url, File target, String md5, FileCallback callback) {
        new Thread(() -> {
            String error = fetch(url, target, md5, callback);
            MAIN.post(() -> callback.onDone(error));
        }).start();
    }

    private static String fetch(String url, File target, String md5, FileCallback callback) {
        // Written to target.part first, so a broken or mismatched download never replaces an
        // existing target.
        File part = new File(target.getPath() + ".part");
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // No .part file exists yet, so there is nothing to remove.
                return "HTTP " + response.code();
            }
            String expected = md5;
            String header = response.header("Content-MD5");
            // A caller's md5 wins over the header; with neither, the file is kept unchecked.
            if (expected == null && header != null) {
                // Content-MD5 is Base64 of the 16 raw bytes; %032x zero-pads, so a digest starting
                // 0x0a gives "0a...", not "a...".
                expected = String.format("%032x", new BigInteger(1, Base64.decode(header, Base64.DEFAULT)));
            }
            // -1 when the length is unknown; then no progress is posted.
            long total = response.body().contentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return "cannot create " + dir;
            }
            long done = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // 4096 of 16384 bytes gives 0.25.
                        float progress = (float) done / total;
                        // progress is a fresh local each pass, so every posted lambda keeps its
                        // own value.
                        MAIN.post(() -> callback.onProgress(progress));
                    }
                }
            }
            if (expected != null && !expected.equalsIgnoreCase(Md5Utils.md5File(part))) {
                part.delete();
                return "MD5 mismatch";
            }
            // renameTo is not assured to replace an existing file, so the old one is removed
            // first.
            if (target.exists()) {
                target.delete();
            }
            return part.renameTo(target) ? null : "cannot store " + target;
        } catch (IOException | RuntimeException e) {
            // Any failure drops the partial file; a message-less exception gives the error "null".
            part.delete();
            return String.valueOf(e.getMessage());
        }
    }
}
