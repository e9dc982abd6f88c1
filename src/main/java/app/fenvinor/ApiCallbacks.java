/*
 * Base for asynchronous request callbacks. handleResponse first turns a response into a T with
 * parseResponse, on the thread that calls it, and then onSuccess gets the status code and that
 * value on the main thread. Failures reach onFailure on the main thread through postFailure. The
 * two nested subclasses fix T either to a parsed JSONObject or to a Response whose body is already
 * held in memory.
 */
package app.fenvinor;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * API回调
 */
public abstract class ApiCallbacks<T> {
    /**
     * Shared by every instance and bound to the main looper, so deliveries run on the UI thread in
     * the order they were posted.
     */
    public static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public abstract void onFailure(Call request, Exception ex);

    public abstract void onSuccess(int statusCode, T data);

    public abstract T parseResponse(Call request, Response response);

    private void deliverFailure(Call request, Exception ex) {
        onFailure(request, ex);
    }

    public void postFailure(Call request, Exception ex) {
        MAIN_HANDLER.post(() -> {
            deliverFailure(request, ex);
        });
    }

    private void deliverResult(Response response, T t) {
        onSuccess(response.code(), t);
    }

    public void handleResponse(Call request, Response response) {
        // Parsing runs before the post so that body reading stays off the main thread; the status
        // code is read later, inside the posted task.
        T t = parseResponse(request, response);
        MAIN_HANDLER.post(() -> {
            deliverResult(response, t);
        });
    }

    public static abstract class ResponseCallback extends ApiCallbacks<JSONObject> {
        @Override
        public JSONObject parseResponse(Call request, Response response) {
            // Stays null when the body can't be read or isn't a JSON object, and onSuccess is
            // still called with that null.
            JSONObject obj = null;
            try {
                String str = response.body().string();
                obj = new JSONObject(str);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }
    }


    public static abstract class RawResponseHandler extends ApiCallbacks<Response> {
        @Override
        public Response parseResponse(Call request, Response response) {
            // The body is read here, off the main thread, and onSuccess gets it from memory; it
            // stays null when reading fails, as with ResponseCallback.
            try {
                return response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
