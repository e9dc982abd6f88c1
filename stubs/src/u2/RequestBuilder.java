/*
 * Stand-in for the request helper of an OkGo-style HTTP library that no registry here serves.
 * Written from its one caller (WxLoginActivity): RequestBuilder.get(url).enqueue(handler) sends a
 * GET with OkHttp; the handler parses the answer off the main thread and gets onSuccess on it.
 */
package u2;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import w2.ResponseHandler;

public class RequestBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;

    private RequestBuilder(Request request) {
        this.request = request;
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder(new Request.Builder().url(url).get().build());
    }

    public <T> void enqueue(final ResponseHandler<T> handler) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // the handler has no failure callback
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    T model = handler.parseResponse(response);
                    MAIN.post(() -> handler.onSuccess(model, call, response));
                } catch (Exception e) {
                    // an answer that does not parse counts as a failure
                }
            }
        });
    }
}
