/*
 * Builds a fresh OkHttp client and Retrofit instance on every call and returns an implementation
 * of the given service interface bound to the given base URL.
 */
package com.lanberio.voteforcongress.retrolib;

import com.lanberio.voteforcongress.utils.AppConfig;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    public static <S> S createService(Class<S> serviceClass, String baseurl) {
        // Unlike RetrofitClient, this client also caps connect, read and write at 30 seconds each.
        // The header interceptor and the proxy bypass are the same.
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
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // Nothing is cached, so two calls yield independent clients, each with its own connection
        // pool.
        return retrofit.create(serviceClass);
    }
}
