/*
 * Runs a one-shot HTTP GET off the main thread with a new OkHttpClient and streams the body into a
 * sibling ".part" file. It renames that file onto the cache name only after every byte is written,
 * so the final name never holds a partial GIF. Call setCachePath and setCallback before execute.
 * The resulting path goes from doInBackground to onPostExecute, which passes it to the callback on
 * the main thread.
 */
package gif;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.fenvinor.hdlcdapp.HDApplication;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import util.FileUtil;

/**
 * Downloads a web GIF (params: the URL, then the image node) into the app's cache folder under
 * the cache name and reports the local path; nothing is reported when the download fails.
 */
public class GifLoadTask extends AsyncTask<Object, Void, String> {

    public interface Callback {
        void onLoaded(String path);
    }

    private String cachePath;
    private Callback callback;

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Object... params) {
        String url = (String) params[0];
        // cachePath is resolved under the cache folder. It must already be set, because this File
        // constructor throws on a null child name.
        File file = new File(FileUtil.getCacheDir(HDApplication.getContext()), cachePath);
        File part = new File(file.getPath() + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancelling stops the copy between chunks and returns null. AsyncTask then
                    // calls onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                }
            }
            // This is reached only after the inner try has closed the output stream, so the data
            // is flushed before the rename. A failed rename reports nothing.
            return part.renameTo(file) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            Log.w("GifLoadTask", "download " + url + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null && callback != null) {
            callback.onLoaded(path);
        }
    }
}
