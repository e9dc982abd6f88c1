/*
 * Stand-in for the typed callback of an OkGo-style HTTP library that no registry here serves
 * (see u2.RequestBuilder). parseResponse turns the answer into T off the main thread; onSuccess
 * and onError run on the main thread.
 */
package w2;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseHandler<T> {

    public abstract T parseResponse(Response response) throws Exception;

    public abstract void onSuccess(T model, Call call, Response response);

    /** A network failure or a parse error; nothing by default. */
    public void onError(Call call, Exception e) {
    }
}
