/*
 * Lazily builds one shared Retrofit instance on the first call and returns that same instance
 * afterwards. Its OkHttp client bypasses any system proxy and adds an X-Requested-With header
 * carrying the app's package name to each request.
 */
package com.lanberio.voteforcongress.retrolib;

import com.lanberio.voteforcongress.utils.AppConfig;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        String baseurl = AppConfig.baseUrl;
        // The base URL is read on every call but used only on the first, so later changes to
        // AppConfig.baseUrl never reach the cached instance.
        if (retrofit == null) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(new Interceptor() {

                        @Override
                        public Response intercept(final Interceptor.Chain chain) throws IOException {
                            return chain.proceed(chain.request().newBuilder()
                                    .addHeader("X-Requested-With", AppConfig.appPackageName)
                                    .build());
                        }
                    })
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseurl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}
