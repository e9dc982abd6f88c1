package network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when it fails on the network, up to maxRetry more times; the last
 * failure is thrown. An answer from the server, whatever its code, is returned as it is.
 */
public class RetryInterceptor implements Interceptor {
    private final long maxRetry;

    public RetryInterceptor(long maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException failure = null;
        // maxRetry 2 means up to three attempts, and 0 means one.
        for (long attempt = 0; attempt <= maxRetry; attempt++) {
            try {
                // Add this as an application interceptor, since OkHttp lets a network interceptor
                // call proceed only once.
                return chain.proceed(request);
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
