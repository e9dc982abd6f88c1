/*
 * Sends the app's HTTP calls asynchronously. Each public method builds a new OkHttpClient and a
 * request, and all but sendSmsCode start from the shared headers of newRequestBuilder; enqueue
 * then sends both. enqueue passes a response to ApiCallbacks.handleResponse, which parses it on
 * OkHttp's worker thread and delivers it on the main thread, and it passes a transport failure to
 * postFailure. Token requests post multipart forms to /oauth/token, while machine calls post JSON
 * encoded by Gson. The access token goes either in the access_token query parameter (sendTick,
 * getLocation) or in a Bearer Authorization header (signIn, sendSmsCode, getWechatAppSecret,
 * registerWechatMachine).
 */
package app.fenvinor;

import cn.fenvinor.hdlcdapp.entity.model.WeiXinAppSecret;
import cn.fenvinor.hdlcdapp.entity.model.WxMachineRegisterModel;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    /**
     * The API's base address: the system property api.baseUrl when set (runs and tests point it at
     * the stand-in on this machine), else the service's own address.
     */
    public static String baseUrl() {
        return System.getProperty("api.baseUrl", "https://api.service.example");
    }

    /**
     *构建默认的参数
     */
    public static void loginWithDefaultCredentials(ApiCallbacks callbacks) {
        // Delegates to loginWithCredentials, so the result arrives through the same callbacks as a
        // client-credentials token request.
        Map<String, String> params = new HashMap<>();
        params.put("Username", "YOUR_CLIENT_ID");
        params.put("Password", "YOUR_CLIENT_SECRET");
        loginWithCredentials(params, callbacks);
    }

    public static void sendTick(Map<String, String> params, String accessToken, ApiCallbacks callbacks) {
        OkHttpClient client = createClient();

        MediaType mediaType = MediaType.parse("application/json");
        // Gson writes the string map as one flat JSON object, e.g. a map {id=7} becomes
        // {"id":"7"}; the token goes in the query string rather than a header.
        String paramsJson = new Gson().toJson(params);
        RequestBody body = RequestBody.create(mediaType, paramsJson);
        Request request = newRequestBuilder()
                .url(baseUrl() + "/machine/tick?access_token=" + accessToken)
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Postman-Token", "89e47173-4af6-4326-b4ef-97db8971cd53,b3b7d162-4f01-4da6-bc2a-9b8ee0f50189")
                .addHeader("content-length", "45")
                .build();
        enqueue(client, request, callbacks);
    }
    /**
     *使用客户端凭证获取令牌
     */

    public static void loginWithCredentials(Map<String, String> params, ApiCallbacks callbacks) {
        OkHttpClient client = createClient();

        String userName = params.get("Username");
        String password = params.get("Password");
        MediaType requestBodyType = MediaType.parse("multipart/form-data");
        // Client-credentials grant with scope default and the fixed client fields, sent as a
        // multipart form to the token endpoint.
        MultipartBody form = new MultipartBody.Builder()
                .setType(requestBodyType)
                .addFormDataPart("grant_type", "client_credentials")
                .addFormDataPart("scope", "default")
                .addFormDataPart("client_id", "YOUR_CLIENT_ID")
                .addFormDataPart("client_secret", "YOUR_CLIENT_SECRET")
                .build();
        Request request = newRequestBuilder()
                .url(baseUrl() + "/oauth/token")
                .post(form)
                .addHeader("Postman-Token", "9b166d8e-74b6-46e0-90d9-ac70fe2b2751,1c53906f-b0dc-497e-aa91-120989bce97c")
                .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                .addHeader("content-length", "539")
                .build();

        enqueue(client, request, callbacks);
    }
    /**
     *登陆电话号码
     */
    public static void loginWithPhoneCode(Map<String, String> params, ApiCallbacks callbacks) {
        OkHttpClient client = createClient();


        String username = params.get("Phone");
        String password = params.get("Code");
        MediaType requestBodyType = MediaType.parse("multipart/form-data");
        // Password grant: the phone number is sent as username and the code as password. A missing
        // Phone or Code makes requireNonNull throw NullPointerException here, on the caller's
        // thread, before any request is queued.
        MultipartBody form = new MultipartBody.Builder()
                .setType(requestBodyType)
                .addFormDataPart("grant_type", "password")
                .addFormDataPart("scope", "default")
                .addFormDataPart("username", Objects.requireNonNull(username))
                .addFormDataPart("password", Objects.requireNonNull(password))
                .addFormDataPart("client_id", "YOUR_CLIENT_ID")
                .addFormDataPart("client_secret", "YOUR_CLIENT_SECRET")
                .build();
        Request request = newRequestBuilder()
                .url(baseUrl() + "/oauth/token")
                .post(form)
                .addHeader("Postman-Token", "ce4cebcb-1dac-44a7-af7d-0e47b09ec974,e62313ba-d90b-40eb-8cb0-e0051896ac09")
                .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                .addHeader("content-length", "539")
                .build();

        enqueue(client, request, callbacks);
    }
    /**
     *提交机器登录信息
     */
    public static void signIn(Map<String, Object> params, String accessToken, ApiCallbacks callbacks) {
        OkHttpClient client = createClient();


        MediaType mediaType = MediaType.parse("application/json");
        // Values are Objects, so Gson writes each in its runtime JSON type, e.g. {count=3} becomes
        // {"count":3} and a nested map becomes a nested object.
        String paramsJson = new Gson().toJson(params);
        RequestBody body = RequestBody.create(mediaType, paramsJson);
        Request request = newRequestBuilder()
                .url(baseUrl() + "/machine/signIn")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer " + accessToken)
                .addHeader("Postman-Token", "48658f28-3322-4e29-b092-8dc9e2d6b141,105027db-fe00-4548-be94-0d15b3446471")
                .addHeader("content-length", "168")
                .build();
        enqueue(client, request, callbacks);
    }
    /**
     *发送短信验证码
     */
    public static void sendSmsCode(Map<String, String> params, ApiCallbacks callbacks) {
        OkHttpClient client = createClient();


        String phone = params.get("Phone");
        // The bearer token comes from the params map under the key Token, not from a separate
        // argument.
        String accessToken = params.get("Token");

        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        // The body is the single form field phone, e.g. phone=123 for a Phone value of 123.
        String paramsJson = "phone=" + phone;
        RequestBody body = RequestBody.create(mediaType, paramsJson);
        // Built from a plain Request.Builder, so none of newRequestBuilder's shared headers are
        // added to this request.
        Request request = new Request.Builder()
                .url(baseUrl() + "/sms/send")
                .post(body)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Authorization", "Bearer " + accessToken)
                .addHeader("Postman-Token", "b63abac5-0f2e-4ab9-87fc-910fed7a5b50,563f3ecf-6561-4277-b18b-78168ea2ee0d")
                .addHeader("content-length", "17")
                .build();

        enqueue(client, request, callbacks);
    }

    private static OkHttpClient createClient() {
        // Each call builds its own client, so requests share no connection pool or dispatcher.
        // Connect, write and read each time out after 10 seconds, and host names are checked by
        // the platform's default HttpsURLConnection verifier.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .hostnameVerifier((hostname, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
                .build();
    }

    private static Request.Builder newRequestBuilder() {
        // Headers shared by most calls. addHeader appends instead of replacing, so a later
        // addHeader with the same name adds a second value. Because accept-encoding is set
        // explicitly, OkHttp neither requests gzip itself nor unzips the reply.
        return new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("cache-control", "no-cache")
                .addHeader("Accept", "*/*")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Host", "api.service.example")
                .addHeader("Connection", "keep-alive")
                .addHeader("User-Agent", "PostmanRuntime/7.11.0")
                .addHeader("accept-encoding", "identity");
    }



    public static void getWechatAppSecret(String accessToken, ApiCallbacks<WeiXinAppSecret> callbacks) {
        OkHttpClient client = createClient();

        // GET with a Bearer token; the typed callback's parseResponse decides how the body becomes
        // a WeiXinAppSecret.
        Request request = newRequestBuilder()
                .url(baseUrl() + "/v2/wechat/app/YOUR_WECHAT_APP_ID")
                .get()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        enqueue(client, request, callbacks);
    }


    public static void getLocation(String accessToken, ApiCallbacks callbacks) {
        OkHttpClient client = createClient();
        // OkHttp needs a non-null body for POST, so an empty body with no media type is sent; the
        // token travels as the access_token query parameter.
        RequestBody body = RequestBody.create(null, new byte[]{});
        Request request = newRequestBuilder()
                .url(baseUrl() + "/location?access_token=" + accessToken)
                .post(body)
                .addHeader("Postman-Token", "31a478f9-7659-4ae5-8c5a-c92cb403f04c,ecab17e9-6ee0-4f1a-a237-c2ba21734f49")
                .addHeader("content-length", "")
                .build();
        enqueue(client, request, callbacks);
    }


    private static void enqueue(OkHttpClient client, Request request, ApiCallbacks callbacks) {
        // OkHttp calls both methods on one of its worker threads, so parsing happens there and
        // only the delivery moves to the main thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                if (call != null) {
                    callbacks.handleResponse(call, response);
                }

            }

            @Override
            public void onFailure(Call call, IOException ex) {
                // With null callbacks a transport failure is dropped; otherwise postFailure moves
                // it to the main thread.
                if (callbacks != null) {
                    callbacks.postFailure(call, ex);
                }

            }
        });

    }

    public static void registerWechatMachine(WxMachineRegisterModel params, String accessToken, ApiCallbacks callbacks) {
        OkHttpClient client = createClient();


        MediaType mediaType = MediaType.parse("application/json");
        // Gson writes the model's fields as a JSON object, posted with a Bearer token like signIn
        // but to the v2 machine sign-in path.
        String paramsJson = new Gson().toJson(params);
        RequestBody body = RequestBody.create(mediaType, paramsJson);
        Request request = newRequestBuilder()
                .url(baseUrl() + "/v2/wechat/machine/signIn")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        enqueue(client, request, callbacks);

    }


}
