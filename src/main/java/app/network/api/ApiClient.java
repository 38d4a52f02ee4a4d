package app.network.api;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.async.AppPreferences;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.Auth;
import kr.co.priratra.neivee.models.Model;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * The app's backend client: ApiService over Retrofit (Moshi, RxJava 2) and OkHttp, at the base URL
 * of the api_base_url setting. Requests carry the stored access token unless they name their own
 * Authorization.
 */
public class ApiClient {
    /** Raised by a screen while its upload runs. */
    public static boolean requestPending;

    private static ApiService instance;

    public static synchronized ApiService getInstance() {
        if (instance == null) {
            instance = createService(true);
        }
        return instance;
    }

    /** A service of its own; {@code authorized} adds the stored access token to its requests. */
    public static ApiService createService(boolean authorized) {
        return buildRetrofit(buildClient(authorized, false)).create(ApiService.class);
    }

    /** {@code upload} gives the client the longer timeouts of a file upload. */
    public static OkHttpClient buildClient(boolean authorized, boolean upload) {
        long timeout = upload ? 60L : 20L;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS);
        if (authorized) {
            builder.addInterceptor(ApiClient::service);
        }
        return builder.build();
    }

    public static Retrofit buildRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(App.appContext.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(Model.moshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** Interceptor: adds the stored access token to a request that carries no Authorization. */
    public static Response service(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String authorization = authorization();
        if (request.header("Authorization") == null && authorization != null) {
            request = request.newBuilder().header("Authorization", authorization).build();
        }
        return chain.proceed(request);
    }

    /** Headers for pages of the service opened in a WebView. */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String authorization = authorization();
        if (authorization != null) {
            headers.put("Authorization", authorization);
        }
        return headers;
    }

    /** The Authorization value that signs in with an account id and password. */
    public static String credentials(String accountId, String password) {
        return Credentials.basic(accountId, password);
    }

    private static String authorization() {
        Auth auth = AppPreferences.getAuth();
        return auth != null && !TextUtils.isEmpty(auth.access_token) ? "Bearer " + auth.access_token : null;
    }
}
