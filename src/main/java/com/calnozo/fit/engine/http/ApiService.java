/*
 * Declares the app's Retrofit endpoints as RxJava Observables, and the nested Holder builds the
 * one implementation. Relative paths resolve against ServerConfig.getServerUrl(), while
 * postFeedback takes a full URL through @Url and sends its fields form-encoded. An OkHttp
 * interceptor adds the "head" header to each request, and Gson turns response bodies into the
 * response classes.
 */
package com.calnozo.fit.engine.http;

import com.calnozo.fit.engine.consent.HttpHeaders;
import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.entity.model.response.CampResponse;
import com.calnozo.fit.entity.model.response.CourseResponse;
import com.calnozo.fit.entity.model.response.MainListResponse;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The app's content API on ServerConfig.getServerUrl(), plus the feedback post to its own URL.
 * Every request carries HttpHeaders.getHeader() in the "head" header.
 */
public interface ApiService {

    // 主列表：模块、训练营和课程
    @GET("api/main_list")
    Observable<MainListResponse> fetchMainList();

    // 课程及其动作
    @GET("api/course/{id}")
    Observable<CourseResponse> fetchCourse(@Path("id") String courseId);

    // 训练营及其每天的课程
    @GET("api/camp/{id}")
    Observable<CampResponse> fetchTrainingCamp(@Path("id") String campId);

    // 用户反馈
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFeedback(@Url String url, @Field("visitorid") String visitorid,
                                          @Field("opinion") String opinion, @Field("contact") String contact,
                                          @Field("softname") String softName, @Field("softversion") String softVersion,
                                          @Field("langcode") String languageCode, @Field("osinfo") String osInfo);

    /**
     * Holder is initialised on first access, so the base URL is read once at that moment and later
     * calls reuse the same client.
     */
    static ApiService getInstance() {
        return Holder.INSTANCE;
    }

    class Holder {
        private static final ApiService INSTANCE = new Retrofit.Builder()
                .baseUrl(ServerConfig.getServerUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // HttpHeaders.getHeader() runs per request, so the value reflects state at
                        // send time; header() replaces any earlier value under the same name.
                        return chain.proceed(chain.request().newBuilder()
                                .header("head", HttpHeaders.getHeader()).build());
                    }
                }).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
