/*
 * Stand-in for the typed callback of an OkGo-style HTTP library that no registry here serves
 * (see u2.RequestBuilder). parseResponse turns the answer into T off the main thread; onSuccess
 * runs on the main thread. A network failure or a parse error calls nothing.
 */
package w2;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseHandler<T> {

    public abstract T parseResponse(Response response) throws Exception;

    public abstract void onSuccess(T model, Call call, Response response);
}
