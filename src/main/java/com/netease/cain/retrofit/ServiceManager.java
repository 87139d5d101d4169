/*
 * Builds, when the class loads, one Retrofit instance per backend base URL from GameConfig, all on
 * the intercepted client from HttpUtils, and turns each one into its API service interface, which
 * the static getters hand out. The static block runs init first, so the services exist before any
 * getter can run. Calling init again rebuilds every Retrofit and service and replaces the static
 * references.
 */
package com.netease.cain.retrofit;

import com.netease.cain.constants.GameConfig;
import com.netease.cain.retrofit.converter.StringConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceManager {

    private static Retrofit iplayRetrofit;
    private static Retrofit bbsRetrofit;
    private static Retrofit kaRetrofit;
    private static Retrofit iwcRetrofit;
    private static Retrofit commentRetrofit;
    private static Retrofit heroRetrofit;
    private static Retrofit retrofitM;
    private static GsonConverterFactory gsonFactory;
    private static StringConverterFactory converterFactory;

    private static API.IplayService iplayService;
    private static API.KaService kaService;
    private static API.BbsService bbsService;
    private static API.IwcService iwcService;
    private static API.CommentService commentService;
    private static API.HeroService heroService;
    private static API.NewsService newsService;

    static {
        init();
    }

    public static void init() {
        gsonFactory = GsonConverterFactory.create();
        converterFactory = new StringConverterFactory();

        // Each builder registers StringConverterFactory before GsonConverterFactory; Retrofit asks
        // converter factories in the order they were added, so the string converter gets first
        // pick of each type and Gson handles the rest.
        kaRetrofit = new Retrofit.Builder()
                .client(HttpUtils.getInterceptedClient())
                .baseUrl(GameConfig.kaUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        heroRetrofit = new Retrofit.Builder()
                .client(HttpUtils.getInterceptedClient())
                .baseUrl(GameConfig.heroUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // retrofitM targets msgUrl and backs NewsService.
        retrofitM = new Retrofit.Builder()
                .client(HttpUtils.getInterceptedClient())
                .baseUrl(GameConfig.msgUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        iwcRetrofit = new Retrofit.Builder()
                .client(HttpUtils.getInterceptedClient())
                .baseUrl(GameConfig.iwcUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // iplayRetrofit uses giftUrl as its base and backs IplayService.
        iplayRetrofit = new Retrofit.Builder()
                .client(HttpUtils.getInterceptedClient())
                .baseUrl(GameConfig.giftUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        bbsRetrofit = new Retrofit.Builder()
                .client(HttpUtils.getInterceptedClient())
                .baseUrl(GameConfig.forumUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // No RxJava call adapter is added here, so CommentService methods are limited to return
        // types that Retrofit's built-in adapters handle, such as Call.
        commentRetrofit = new Retrofit.Builder()
                .client(HttpUtils.getInterceptedClient())
                .baseUrl(GameConfig.commentUrl)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Each create call returns a proxy bound to that Retrofit's base URL, client and
        // factories, with one service per Retrofit instance.
        iplayService = iplayRetrofit.create(API.IplayService.class);
        iwcService = iwcRetrofit.create(API.IwcService.class);
        bbsService = bbsRetrofit.create(API.BbsService.class);
        kaService = kaRetrofit.create(API.KaService.class);
        commentService = commentRetrofit.create(API.CommentService.class);
        heroService = heroRetrofit.create(API.HeroService.class);
        newsService = retrofitM.create(API.NewsService.class);
    }

    /**
     * The getters return whatever the latest init stored in the static fields.
     */
    public static API.IplayService getIplayService() {
        return iplayService;
    }

    public static API.IwcService getIwcService() {
        return iwcService;
    }

    public static API.KaService getKaService() {
        return kaService;
    }

    public static API.BbsService getBbsService() {
        return bbsService;
    }

    public static API.CommentService getCommentService() {
        return commentService;
    }

    public static API.HeroService getHeroService() {
        return heroService;
    }

    public static API.NewsService getNewsService() {
        return newsService;
    }
}
