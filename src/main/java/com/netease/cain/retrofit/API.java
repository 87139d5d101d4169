/*
 * Declares the Retrofit service interfaces for the app's backends, plus static helpers that run
 * the Calls those interfaces build and turn each reply into a value or an IplayException. The
 * interfaces only describe requests; the helpers consume the resulting Call. enqueueWrapped,
 * executeWrapped and executeData read ApiResponse bodies by their code field; enqueueBbs and
 * executeBbs read BbsResponseWrapper by isSuccess; enqueueJson and executeJson parse a raw String
 * body with org.json. The asynchronous helpers hand results and failures to an ApiCallback through
 * MainHandler.post, while the synchronous ones return the value or throw. In the ApiResponse and
 * JSON paths a nonzero code first goes to handleErrorCode, and synchronous calls can register
 * their okhttp Request in the shared inFlightRequests set.
 */
package com.netease.cain.retrofit;

import com.google.gson.reflect.TypeToken;
import com.netease.cain.author.AuthorPageEntity;
import com.netease.cain.boon.entity.BoonGlobalEntity;
import com.netease.cain.boon.entity.ReportEntity;
import com.netease.cain.common.MyApplication;
import com.netease.cain.common.MainHandler;
import com.netease.cain.credittask.TaskInfoEntity;
import com.netease.cain.credittask.reward.TaskRewardEntity;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.CardEntity;
import com.netease.cain.entity.DefaultWordsEntity;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.entity.GlobalSettingEntity;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.entity.MessageEntity;
import com.netease.cain.entity.MsgItemEntity;
import com.netease.cain.entity.NewMessageEntity;
import com.netease.cain.entity.NewMessageViewEntity;
import com.netease.cain.entity.RecordsEntity;
import com.netease.cain.entity.RewardCardEntity;
import com.netease.cain.entity.TopicUpdateEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.font.entity.ExternalFontEntity;
import com.netease.cain.forum.community.bean.RecommendBean;
import com.netease.cain.forum.community.map.BbsColumnEntity;
import com.netease.cain.forum.community.map.BbsListEntity;
import com.netease.cain.forum.community.map.DiscuzListEntity;
import com.netease.cain.forum.community.version20.entity.HotRecommendBean;
import com.netease.cain.forum.detail.HeaderImgBean;
import com.netease.cain.forum.publish.emoji.entity.EmoticonListItemEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;
import com.netease.cain.helper.HttpHelper;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.index.SkinEntity;
import com.netease.cain.jingxuan.entity.CollectedColumnEntity;
import com.netease.cain.libao.bean.JingPaiRecordEntity;
import com.netease.cain.libao.bean.RecordEntity;
import com.netease.cain.mine.LevelRoleEntity;
import com.netease.cain.mine.ReplyPostsEntity;
import com.netease.cain.mine.hero.herolist.AllHeroEntity;
import com.netease.cain.mine.honor.RoleEntity;
import com.netease.cain.mine.medal.UserMedalEntity;
import com.netease.cain.mine.signin.SignDetailEntity;
import com.netease.cain.news.entity.NewsFocusEntity;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.news.post.PostCommentEntity;
import com.netease.cain.retrofit.response.ApiResponse;
import com.netease.cain.retrofit.response.BbsResponseWrapper;
import com.netease.cain.retrofit.response.ResultStatus;
import com.netease.cain.special.entity.SpecialEntity;
import com.netease.cain.start.Advertisement;
import com.netease.cain.tinker.TinkerEntity;
import com.netease.cain.tool.ToolEntity;
import com.netease.cain.update.ApkUpdater;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Has only static members. The one piece of shared state is inFlightRequests: its reference is
 * volatile, and every add in the execute helpers is made inside synchronized (inFlightRequests),
 * because a HashSet cannot take concurrent writes.
 */
public class API {

    /**
     * 同步执行时登记的网络请求
     */
    public static volatile Set<Request> inFlightRequests = new HashSet<>();

    /**
     * Most paths here have no leading slash, so Retrofit appends them to the path of the base URL
     * that the owning Retrofit instance was built with. uploadLog's "/log/android" starts with a
     * slash, so Retrofit resolves it against the host root and drops any base path. Nearly every
     * method returns Call<ApiResponse<...>> for enqueueWrapped or executeData. The exceptions are
     * getIplayBbsListObservable, which returns an RxJava 1 Observable, and shareReport, which
     * returns raw text.
     */
    public interface IplayService {
        /**
         * The paging window is part of the path, and topicIds is added as a query parameter. For
         * example, startIndex 20, requestCount 10 and topicIds "a,b" request
         * news/article/list/20/10?topicIds=a%2Cb, with the comma percent-encoded by Retrofit.
         */
        @GET("news/article/list/{start}/{size}")
        Call<ApiResponse<List<NewsItemEntity>>> getNewsList(@Path("start") int startIndex, @Path("size") int requestCount, @Query("topicIds") String topicIds);

        /**
         * pageIndex and pageSize go into the path. The info is a list, so an empty page arrives as
         * an empty or null list, not as an error code.
         */
        @GET("news/emoticon/list/{pageIndex}/{pageSize}")
        Call<ApiResponse<List<EmoticonListItemEntity>>> getEmotionList(@Path(value = "pageIndex") int pageIndex, @Path(value = "pageSize") int pageSize);

        @GET("news/emoticon/emotion_list")
        Call<ApiResponse<EmoticonNetEntity>> getEmotionDetail(@Query("id") int id);


        /**
         * The fixed format=true stays in the template, and the seven arguments fill the path
         * segments in order. For example, tieType "t", docId "d", offset 0, limit 10,
         * showLevelThreshold 5, headLimit 3, tailLimit 2 give news/v2/t/d/0/10/5/3/2?format=true.
         */
        @GET("news/v2/{tietype}/{docId}/{offset}/{limit}/{showLevelThreshold}/{headLimit}/{tailLimit}?format=true")
        Call<ApiResponse<PostCommentEntity>> getAllCommentList(@Path("tietype") String tieType,
                                                               @Path("docId") String docId,
                                                               @Path("offset") int offset,
                                                               @Path("limit") int limit,
                                                               @Path("showLevelThreshold") int showLevelThreshold,
                                                               @Path("headLimit") int headLimit,
                                                               @Path("tailLimit") int tailLimit);

        /**
         * Uses the same format=true flag and the same PostCommentEntity result as
         * getAllCommentList, but addresses one comment thread by docId and commentId, with no
         * paging.
         */
        @GET("news/v2/tiethreads/{docId}/{commentId}?format=true")
        Call<ApiResponse<PostCommentEntity>> getOneCommentList(@Path("docId") String docId,
                                                               @Path("commentId") String commentId);

        @GET("news/initLogo/v3/android_normal")
        Call<ApiResponse<List<Advertisement>>> getAdvertisement();


        /**
         * userId, start and size are all path segments, so an empty userId would leave an empty
         * segment in the URL.
         */
        @GET("news/collection_article/list/{userId}/{start}/{size}")
        Call<ApiResponse<List<NewsItemEntity>>> getUserCollectedNews(@Path("userId") String userId,
                                                                     @Path("start") int start,
                                                                     @Path("size") int size);

        /**
         * Posts to the same delete path as unCollectNews. The only difference is that info is
         * decoded as String here and as Object there, so the caller picks the variant that matches
         * how it reads info.
         */
        @POST("user/collectionArticle/delete/{docid}")
        Call<ApiResponse<String>> unCollectArticle(@Path("docid") String docId);

        /**
         * The two fixed flags in the template are kept, and Retrofit appends the three query
         * arguments after them. The reply's info is a map keyed by string, one LevelRoleEntity per
         * key.
         */
        @GET("news/center/urs_info?needWriteArticleCount=true&needBindBattleTagInfo=true")
        Call<ApiResponse<Map<String, LevelRoleEntity>>> getUrsInfo(@Query("discuzUid") String discuzUid, @Query("urs") String urs, @Query("kaUid") String kaUid);

        @GET("news/my_tie_comments/{passport}/{offset}/{limit}")
        Call<ApiResponse<List<ReplyPostsEntity>>> getUserPosts(@Path("passport") String passport,
                                                               @Path("offset") int offset,
                                                               @Path("limit") int limit);

        /**
         * page and size are path segments. The info is a single HotRecommendBean, not a list.
         */
        @GET("news/discuz/hot_recommend/{page}/{size}")
        Call<ApiResponse<HotRecommendBean>> getCommunityHotRecommend(@Path("page") int page, @Path("size") int size);

        @POST("user/collectionArticle/save")
        @FormUrlEncoded
        Call<ApiResponse<Object>> collectNews(@Field("title") String title, @Field("docid") String docid);

        @POST("user/collectionArticle/delete/{docid}")
        Call<ApiResponse<Object>> unCollectNews(@Path("docid") String docId);

        @GET("news/discuz/discuz_model/list/center")
        Call<ApiResponse<List<BbsListEntity>>> getBbsList();

        /**
         * Same endpoint as getIplayBbsListObservable, returned as a Call for the enqueue and
         * execute helpers instead of as an Observable.
         */
        @GET("news/discuz/discuz_model_v2/list/center/{type}")
        Call<ApiResponse<DiscuzListEntity>> getIplayBbsList(@Path("type") int type);

        /**
         * Takes the Cache-Control header value per call, so each subscriber can send its own
         * caching directive for the same path. An RxJava call adapter must be registered on the
         * Retrofit instance for this return type.
         */
        @GET("news/discuz/discuz_model_v2/list/center/{type}")
        rx.Observable<ApiResponse<DiscuzListEntity>> getIplayBbsListObservable(@Header("Cache-Control") String cacheControl , @Path("type") int type);

        @GET("user/collectionPictureSet/list/page/{startIndex}/{pageSize}")
        Call<ApiResponse<List<FavImgSetEntity>>> getCollectedPicSet(@Path("startIndex") int startIndex, @Path("pageSize") int pageSize);

        /**
         * The Java parameter named page fills the {pageIndex} segment. The annotation value, not
         * the parameter name, decides which segment is replaced.
         */
        @GET("user/user_collect_discuz_tie/list/page/{pageIndex}/{pageSize}")
        Call<ApiResponse<List<ForumThreadEntity>>> getCollectedThreadList(
                @Path("pageIndex") int page, @Path("pageSize") int pageSize);

        @GET("user/user_collect_discuz_model/list/page/{pageIndex}/{pageSize}")
        Call<ApiResponse<List<BbsColumnEntity>>> getCollectedBbsColumnList(@Path("pageIndex") int page, @Path("pageSize") int pageSize);

        /**
         * userId is an int here, while the own-account methods above take no user id at all and
         * act on the caller's session.
         */
        @GET("news/center/user/collect_pic_set/list/{userId}/{pageIndex}/{pageSize}")
        Call<ApiResponse<List<FavImgSetEntity>>> getOtherCollectedPicSet(@Path("userId") int userId,
                                                                         @Path("pageIndex") int pageIndex,
                                                                         @Path("pageSize") int pageSize);


        /**
         * info is an Integer, so the caller decides collected or not from the number the server
         * returns.
         */
        @GET("user/user_collect_discuz_tie/check/{tid}")
        Call<ApiResponse<Integer>> isThreadCollected(@Path("tid") String tid);

        /**
         * Mirrors getOtherCollectedPicSet for threads, again with an int userId and the page and
         * size in the path.
         */
        @GET("news/center/user/collect_discus_tie/list/{userId}/{pageIndex}/{pageSize}")
        Call<ApiResponse<List<ForumThreadEntity>>> getOtherCollectedThread(
                @Path("userId") int userId, @Path("pageIndex") int page, @Path("pageSize") int pageSize);

        @GET("news/discuz/discuz_model/fid_img/{fid}")
        Call<ApiResponse<HeaderImgBean>> getForumDetailHeaderImg(@Path("fid") String fid);

        @GET("news/discuz/forum_recommend_detail/{page}/{size}")
        Call<ApiResponse<RecommendBean>> getForumRecommend(@Path("page") int page, @Path("size") int size);

        @GET("news/topicOrderSource/list")
        Call<ApiResponse<List<JingXuanEntity>>> getJingxuanCategory();

        /**
         * The fully qualified type is needed because RecommendBean from the forum community
         * package is already imported under that simple name.
         */
        @GET("news/config/config_recommend_article/list")
        Call<ApiResponse<List<com.netease.cain.jingxuan.version20.RecommendBean>>> getJingxuanRecommendList();

        @GET("news/config/config_search/list/")
        Call<ApiResponse<List<DefaultWordsEntity>>> getDefaultEntity();

        /**
         * sourceType and topicId are path segments here, while collect sends the same two values
         * as form fields.
         */
        @POST("user/collectionTopicOrderSource/delete/{sourceType}/{topicId}")
        Call<ApiResponse<String>> unCollect(@Path("sourceType") int sourceType,
                                            @Path("topicId") String topicId);

        @FormUrlEncoded
        @POST("user/collectionTopicOrderSource/save")
        Call<ApiResponse<String>> collect(@Field("topicId") String topicId,
                                          @Field("sourceType") int sourceType,
                                          @Field("sortNum") String sortNum);

        /**
         * picNum is sent as decimal text in the form body, together with the title and picSetId.
         */
        @FormUrlEncoded
        @POST("user/collectionPictureSet/save")
        Call<ApiResponse<Object>> collectPicSet(@Field("title") String title,
                                                @Field("picSetId") String id,
                                                @Field("picNum") int picNum);

        /**
         * The whole batch is one JSON text in the single "data" form field, so the caller must
         * serialize the list before calling.
         */
        @FormUrlEncoded
        @POST("user/collectionPictureSet/batchSave")
        Call<ApiResponse<Object>> batchSaveCollectedPicSet(@Field("data") String json);

        /**
         * Delete is a POST with the id in the path and no body fields.
         */
        @POST("user/collectionPictureSet/delete/{picSetId}")
        Call<ApiResponse<Object>> delCollectedPicSet(@Path("picSetId") String picSetId);

        @GET("news/new_topic/list?topicType=2")
        Call<ApiResponse<List<CollectedColumnEntity>>> getCollectedColumns();

        /**
         * Removing a collected thread is done with a GET, unlike the POST-based delete calls for
         * articles and picture sets.
         */
        @GET("user/user_collect_discuz_tie/delete/{tid}")
        Call<ApiResponse<String>> unCollectThread(@Path("tid") String tid);

        /**
         * Like batchSaveCollectedPicSet, the whole batch is one JSON string in the "data" field.
         */
        @POST("user/user_collect_discuz_tie/batch_save")
        @FormUrlEncoded
        Call<ApiResponse<Object>> batchSaveCollectedThread(@Field("data") String json);

        /**
         * Returns the formatted reply content as a String info. tid, pid and page fill the path
         * after the fixed "android" segment.
         */
        @GET("news/discuz/format/reply/android/{tid}/{pid}/{page}")
        Call<ApiResponse<String>> getThreadEdit(
                @Path("tid") String tid, @Path("pid") String pid, @Path("page") int page);

        /**
         * topicType=3 is hard-coded in the template, so this lists every entry of that type, with
         * no filter.
         */
        @GET("news/new_topic/list?topicType=3")
        Call<ApiResponse<List<JingXuanEntity>>> getGameZones();

        /**
         * Same template as getGameZones. Retrofit appends topicId after the fixed parameter, e.g.
         * topicId "9" gives news/new_topic/list?topicType=3&topicId=9.
         */
        @GET("news/new_topic/list?topicType=3")
        Call<ApiResponse<List<JingXuanEntity>>> getGameZoneInfo(@Query("topicId") String topicId);

        /**
         * Paging is in the path, and topicType=3 is a fixed query appended after it.
         */
        @GET("user/collectionTopicOrderSource/new_topic_list/page/{pageIndex}/{pageSize}?topicType=3")
        Call<ApiResponse<List<JingXuanEntity>>> getCollectedGameZones(@Path("pageIndex") int pageIndex, @Path("pageSize") int pageSize);

        /**
         * The batch is one JSON string in the "data" field, and the reply's info is decoded as
         * String.
         */
        @FormUrlEncoded
        @POST("user/collectionTopicOrderSource/batchSave")
        Call<ApiResponse<String>> batchCollectGameZones(@Field("data") String json);

        @POST("user/user_collect_discuz_model/save")
        Call<ApiResponse<String>> collectBbsColumn(@Query("fid") int fid);

        /**
         * Removal again uses GET, with fid as a path segment.
         */
        @GET("user/user_collect_discuz_model/delete/{fid}")
        Call<ApiResponse<String>> unCollectBbsColumn(@Path("fid") int fid);

        /**
         * Like collectBbsColumn, tid is sent as a query parameter on an otherwise empty POST.
         */
        @POST("user/user_collect_discuz_tie/save")
        Call<ApiResponse<String>> collectThread(@Query("tid") String tid);

        /**
         * The new order is sent as JSON text in the sortJson form field, so the server receives
         * the whole ordering in one request.
         */
        @POST("user/user_collect_discuz_model/sort")
        @FormUrlEncoded
        Call<ApiResponse<Object>> sortBbsColumnList(@Field("sortJson") String sortJson);

        /**
         * Uses the same batch_save shape as the other sync calls: one JSON string in "data".
         */
        @FormUrlEncoded
        @POST("user/user_collect_discuz_model/batch_save")
        Call<ApiResponse<Object>> syncCollectedBbs2Server(@Field("data") String json);

        @GET("news/config/config_focus_img/list/")
        Call<ApiResponse<List<NewsItemEntity>>> getJingxuanHeaderNews();

        /**
         * todayFirstRequest is written as the text "true" or "false" by Retrofit's default string
         * conversion. For example, topicId "5", start 0, count 20 and true give
         * news/article/list/5/0/20?todayFirstRequest=true.
         */
        @GET("news/article/list/{topicId}/{start}/{size}")
        Call<ApiResponse<List<NewsItemEntity>>> getNewsColumnList(@Path("topicId") String topicId,
                                                                  @Path("start") int start,
                                                                  @Path("size") int count,
                                                                  @Query("todayFirstRequest") boolean todayFirstRequest);

        @GET("news/app_scene/config")
        Call<ApiResponse<SkinEntity>> getSkinInfo();

        @GET("news/article/special_list/{specialId}")
        Call<ApiResponse<SpecialEntity>> getSpecialDetailInfo(@Path("specialId") String specialId);

        /**
         * Returns one NewsFocusEntity that wraps the page, not a bare list. topicIds goes in the
         * query as in getNewsList.
         */
        @GET("news/article/attention_article_list/{start}/{size}")
        Call<ApiResponse<NewsFocusEntity>> getFocusNewsList(@Path("start") int start,
                                                            @Path("size") int size,
                                                            @Query("topicIds") String topicIds);

        /**
         * needTotalCount is added as a query flag after the three path segments.
         */
        @GET("news/article/list_by_author/{userId}/{start}/{size}")
        Call<ApiResponse<AuthorPageEntity>> getArticleListByAuthor(@Path("userId") String userId,
                                                                   @Path("start") int start,
                                                                   @Path("size") int size,
                                                                   @Query("needTotalCount") boolean needTotalCount);

        /**
         * With encoded = true, Retrofit inserts tidDidArr without percent-encoding it. The caller
         * must pre-encode reserved characters, and any "/" in the value passes through as a path
         * separator.
         */
        @GET("news/articleUpdate/{tidDidArr}")
        Call<ApiResponse<List<TopicUpdateEntity>>> getUpdateTopic(@Path(value = "tidDidArr", encoded = true) String tidDidArr, @Query("version") String version);

        /**
         * curVersion sits between a fixed segment and a trailing slash, so the request path always
         * ends in "/".
         */
        @GET("news/app_version/0/{curVersion}/")
        Call<ApiResponse<ApkUpdater.UpdateEntity>> getUpdateInfo(@Path("curVersion") String curVersion);

        /**
         * Page 1 and size 20 are fixed in the path. Only appVersion and channel vary per call.
         */
        @GET("news/app_hot_fix/list/1/20")
        Call<ApiResponse<List<TinkerEntity>>> getTinkerPatch(@Query("appVersion") String appVersion, @Query("channel") String channel);

        /**
         * Fonts are paged with pageIndex and pageSize in the path.
         */
        @GET("news/font_source/list/{pageIndex}/{pageSize}")
        Call<ApiResponse<List<ExternalFontEntity>>> getTypefaceList(
                @Path("pageIndex") int pageIndex, @Path("pageSize") int pageSize);

        /**
         * Like the other batch saves, the articles go as one JSON text in "data".
         */
        @FormUrlEncoded
        @POST("user/collectionArticle/batchSave")
        Call<ApiResponse<Object>> batchSaveCollectedNews(@Field("data") String json);

        /**
         * heroId is a long, written into the path as its decimal digits.
         */
        @GET("user/diablo_my_user_hero/un_select/{heroId}")
        Call<ApiResponse<String>> removeHero(@Path("heroId") long heroId);

        /**
         * battleTag is a plain path parameter, so Retrofit percent-encodes characters such as "#"
         * or spaces before they reach the URL.
         */
        @GET("user/diablo_my_user_hero/select/{battleTag}/{serverType}/{heroId}")
        Call<ApiResponse<String>> showHero(@Path("battleTag") String battleTag,
                                           @Path("serverType") int serverType,
                                           @Path("heroId") long heroId);

        @GET("user/diablo_my_user_hero/my_all_heroes")
        Call<ApiResponse<AllHeroEntity>> getMyHeroList();

        /**
         * Binding and unbinding both use GET, with serverType and the percent-encoded battleTag as
         * path segments.
         */
        @GET("user/diablo_my_user_battle_tag/bind/{serverType}/{battleTag}")
        Call<ApiResponse<String>> boundCainAccount(@Path("serverType") int serverType, @Path("battleTag") String battleTag);

        @GET("user/diablo_my_user_battle_tag/un_bind/{serverType}/{battleTag}")
        Call<ApiResponse<String>> unboundCainAccount(@Path("serverType") int serverType, @Path("battleTag") String battleTag);

        /**
         * The leading slash makes this resolve at the host root instead of under the base URL's
         * path, unlike its neighbours.
         */
        @FormUrlEncoded
        @POST("/log/android")
        Call<ApiResponse<String>> uploadLog(@Field("message") String message);

        /**
         * Page 1 and size 100 are fixed, so at most one page of up to 100 tools is requested.
         */
        @GET("web/diablo_tools_index_config/list/1/100")
        Call<ApiResponse<List<ToolEntity>>> getToolsList();

        /**
         * info is a Boolean, so a successful reply still carries the state in info, not in the
         * code.
         */
        @GET("user/user_attention_topic_push/has_add/{topicId}")
        Call<ApiResponse<Boolean>> getTopicLikeState(@Path("topicId") String topicId);

        /**
         * Both push toggles are GET requests that differ only in the last word of the path before
         * topicId.
         */
        @GET("user/user_attention_topic_push/delete/{topicId}")
        Call<ApiResponse<String>> turnOffJingxuanPush(@Path("topicId") String topicId);

        @GET("user/user_attention_topic_push/add/{topicId}")
        Call<ApiResponse<String>> turnOnJingxuanPush(@Path("topicId") String topicId);

        /**
         * All three values go in the query string, and the reply is a single RewardCardEntity.
         */
        @GET("user/prize/card_h5")
        Call<ApiResponse<RewardCardEntity>> cardH5(
                @Query("docId") String docId,
                @Query("fromFid") String fromFid,
                @Query("fromType") String fromType);

        /**
         * The body is kept as raw text, not ApiResponse, so enqueueWrapped cannot take this Call.
         * Its String type matches what enqueueJson and executeJson accept.
         */
        @GET("user/statis/share_article")
        Call<String> shareReport(@Query("from") String from,
                 @Query("type") String type,
                 @Query("data") String data,
                 @Query("channel") String channel);
    }

    /**
     * Message endpoints with relative paths, so they resolve under whatever base URL builds this
     * service.
     */
    public interface NewsService {

        /**
         * Paging is in the path, and msgType is a query parameter that selects the message kind.
         */
        @GET("user/msg/page/{start}/{size}")
        Call<ApiResponse<List<NewMessageEntity>>> getMessageList(@Path("start") int startIndex,
                                                                 @Path("size") int requestCount,
                                                                 @Query("msgType") int msgType);

        @GET("user/msg/msg_view")
        Call<ApiResponse<NewMessageViewEntity>> getUnReadMsg();
    }

    /**
     * Mixes path styles: most paths start with "/" and resolve against the host root, but
     * getGlobalSetting's "ka/api/app/global_settings" is appended to the base URL's path. The two
     * kinds reach the same place only when the base URL has no path of its own.
     */
    public interface KaService {

        /**
         * 获取礼包列表
         * @return
         */
        @GET("/ka/api/app/card/list")
        Call<ApiResponse<List<CardEntity>>> getCardList(@Query("is_welfare") String is_welfare,@Query("page")int page);

        /**
         * Same endpoint as getCardList with one extra query, is_mobile_game, so one server list
         * serves both screens.
         */
        @GET("/ka/api/app/card/list")
        Call<ApiResponse<List<CardEntity>>> getGiftList(@Query("is_welfare") String is_welfare,@Query("is_mobile_game") String is_mobile_game,@Query("page") int page);

        /**
         * Relative path, unlike the rest of this interface; see the note on the interface.
         */
        @GET("ka/api/app/global_settings")
        Call<ApiResponse<GlobalSettingEntity>> getGlobalSetting();


        /**
         * 获取领号/摇号记录
         * @return
         */
        @GET("/ka/api/app/card/linghao_yaohao_log")
        Call<ApiResponse<RecordEntity>> getBoonRecordList(@Query("term_id") String term_id, @Query("page") int page);

        /**
         * 获取晒单列表
         * @return
         */
        @GET("/ka/api/app/card/yaohao_winner_log")
        Call<ApiResponse<RecordEntity>> getRewardList(@Query("term_id") String term_id, @Query("page") int page);

        /**
         * 淘号
         * @return
         */

        @GET("/ka/api/app/card/taohao")
        Call<ApiResponse<Object>> getTaoHao(@Query("term_id") String term_id);

        /**
         * 获取黄金礼包信息
         *
         * @return
         */
        @GET("/ka/api/app/credit_mall_index")
        Call<ApiResponse<BoonGlobalEntity>> getBoonGlobalInfo(@Query("platform") String platform);

        /**
         * 摇号
         *
         * @param term_id
         * @param amount
         * @param urs
         * @param device_id
         * @param timestamp
         * @param extraDeviceInfo
         * @param sign
         * @return
         */
        @FormUrlEncoded
        @POST("/ka/api/app/card/yaohao")
        Call<ApiResponse<Object>> getYaoHaoSecruity(@Field("term_id") String term_id, @Field("amount") int amount,
                                                    @Field("urs") String urs, @Field("device_id") String device_id,
                                                    @Field("timestamp") String timestamp,
                                                    @Field("extraDeviceInfo") String extraDeviceInfo, @Field("sign") String sign);

        /**
         * 领号
         *
         * @param term_id
         * @param urs
         * @param device_id
         * @param timestamp
         * @param extraDeviceInfo
         * @param sign
         * @return
         */
        @FormUrlEncoded
        @POST("/ka/api/app/card/linghao")
        Call<String> getLingHaoSecruity(@Field("term_id") String term_id, @Field("urs") String urs,
                                        @Field("device_id") String device_id, @Field("timestamp") String timestamp,
                                        @Field("extraDeviceInfo") String extraDeviceInfo, @Field("sign") String sign);

        /**
         * 获取用户信息
         *
         * @return
         */
        @GET("/cain/api/app/user/info")
        Call<ApiResponse<UserInfoEntity>> getUserInfo();

        /**
         * Uses the same path as getUserInfo but as a form POST. It returns an Observable, so it
         * needs an RxJava adapter and does not go through the enqueue helpers.
         */
        @FormUrlEncoded
        @POST("/cain/api/app/user/info")
        rx.Observable<ApiResponse<Object>> setUserLogoUrl(@Field("large_logo_url") String largeLogoUrl,
                                                          @Field("middle_logo_url") String middleLogoUrl,
                                                          @Field("small_logo_url") String smallLogoUrl);

        /**
         * 获取荣誉勋章信息
         *
         * @param uid
         * @param urs
         * @return
         */
        @GET("/ka/api/app/user_role_map")
        Call<ApiResponse<RoleEntity>> getHonorMapAndId(@Query("urs") String urs, @Query("uid") String uid);

        /**
         * 获取其他人的荣耀和熟练度勋章信息
         * @param page
         * @param uid
         * @param urs
         * @return
         */
        @GET("/ka/api/app/user_public_info")
        Call<ApiResponse<UserMedalEntity>> getOtherMedalInfo(@Query("page") int page,@Query("urs") String urs, @Query("uid") String uid);

        /**
         * page is the only parameter, so the own-user medal view is paged the same way as
         * getOtherMedalInfo.
         */
        @GET("/cain/api/app/user/medal/info")
        Call<ApiResponse<UserMedalEntity>> getUserMedalInfo(@Query("page") int page);

        /**
         * slot_id and medal_id are both sent as form fields, and info is decoded as a plain
         * Object.
         */
        @FormUrlEncoded
        @POST("/cain/api/app/user/medal/fill_slot")
        Call<ApiResponse<Object>> fillUserMedalSlot(@Field("slot_id") int slot_id, @Field("medal_id") int medal_id);

        /**
         * Only slot_id is sent, and info comes back as a String.
         */
        @FormUrlEncoded
        @POST("/cain/api/app/user/medal/unlock_slot")
        Call<ApiResponse<String>> unlockUserMedalSlot(@Field("slot_id") int slot_id);

        /**
         * URS登录
         */
        @FormUrlEncoded
        @POST("/cain/api/app/mobile_urs_login")
        Call<ApiResponse<UserInfoEntity>> login(@Field("id") String id, @Field("key") String key, @Field("token") String token);

        /**
         * push 设备定向 绑定userinfo
         *
         * @param deviceType
         * @param pushToken
         * @param deviceId
         * @param pushType
         * @param version
         * @param isDebug
         * @return
         */
        @FormUrlEncoded
        @POST("/ka/api/app/user/device_push_info")
        Call<ApiResponse<Object>> setPush(@Field("device_type") String deviceType, @Field("push_token") String pushToken,
                                          @Field("device_id") String deviceId, @Field("push_type") int pushType,
                                          @Field("version") String version, @Field("is_debug") int isDebug);

        /**
         * 获取最近兑换记录
         *
         * @return
         */
        @GET("/ka/api/app/credit_mall_recent_logs")
        Call<ApiResponse<ReportEntity>> getHotReportList();

        /**
         * 竞拍出价
         *
         * @param urs
         * @param timestamp
         * @param sign
         * @param device_id
         * @param term_id
         * @param credit
         * @return
         */
        @FormUrlEncoded
        @POST("/ka/api/app/card/jingpai")
        Call<ApiResponse<Object>> getJingPaiBid(@Field("urs") String urs, @Field("timestamp") long timestamp,
                                                @Field("sign") String sign, @Field("device_id") String device_id,
                                                @Field("term_id") String term_id, @Field("credit") int credit);

        /**
         * 竞拍最高出价
         *
         * @param term_id
         * @return
         */
        @GET("/ka/api/app/card/current_max_jingpai_credit")
        Call<ApiResponse<String>> getJingPaiHighest(@Query("term_id") String term_id);

        /**
         * 获取竞拍记录
         *
         * @return
         */
        @GET("/ka/api/app/card/jingpai_log")
        Call<ApiResponse<JingPaiRecordEntity>> getJingPaiRecord(@Query("term_id") String term_id, @Query("page") int page);

        /**
         * info is a map from category key to MsgItemEntity. last_sys_msg_id is sent in the query.
         */
        @GET("/ka/api/app/user/msg/category_list")
        Call<ApiResponse<Map<String,MsgItemEntity>>> getMessageNum(@Query("last_sys_msg_id") String last_sys_msg_id);

        /**
         * category and page are query parameters on the category_content path.
         */
        @GET("/ka/api/app/user/msg/category_content")
        Call<ApiResponse<List<MessageEntity>>> getMessage(@Query("category")int category,@Query("page") int page);

        /**
         * Takes no arguments, so the server identifies the user from the request's session.
         */
        @GET("/ka/api/app/user/sign_detail")
        Call<ApiResponse<SignDetailEntity>> getSignDetail();

        @GET("/ka/api/app/user/task_detail")
        Call<ApiResponse<TaskInfoEntity>> getTaskDetail();

        /**
         * info is a list of reward entries, which may be empty.
         */
        @GET("/ka/api/app/user/detailed_task_log")
        Call<ApiResponse<List<TaskRewardEntity>>> getTaskReward();

        /**
         * Sends the same signed field set as getLingHaoSecruity (urs, device_id, timestamp,
         * extraDeviceInfo, sign), keyed by task_id instead of term_id, and keeps the reply as raw
         * text for the JSON helpers.
         */
        @FormUrlEncoded
        @POST("/ka/api/app/user/complete_task")
        Call<String> completeTask(@Field("task_id") int taskId, @Field("urs") String urs,
                                        @Field("device_id") String device_id, @Field("timestamp") String timestamp,
                                        @Field("extraDeviceInfo") String extraDeviceInfo, @Field("sign") String sign);

        /**
         * 获取关注的游戏列表
         * @return
         */
        @GET("/ka/api/app/user/follow_game")
        Call<ApiResponse<List<AttentionEntity>>> getFollowGameList();

        /**
         * 获取关注的游戏礼包列表
         * @return
         */
        @GET("/ka/api/app/card/follow_game_card_list")
        Call<ApiResponse<List<CardEntity>>> getFollowGameGiftList();

        /**
         * The description is posted as a single form field, and info is decoded as a String.
         */
        @FormUrlEncoded
        @POST("/ka/api/app/user_extra_info")
        Call<ApiResponse<String>> setUserDescription(@Field("description") String description);

        /**
         * Returns an Observable, like setUserLogoUrl. encodedPolicy is passed as given and
         * percent-encoded by Retrofit as a query value.
         */
        @GET("/cain/api/app/file_picker/token")
        rx.Observable<ApiResponse<String>> getUploadIconToken(@Query("encodedPolicy") String encodedPolicy);

        /**
         * category, content and phone travel as form fields, so phone may be empty text but still
         * appears in the body.
         */
        @FormUrlEncoded
        @POST("/cain/api/app/feedback")
        Call<ApiResponse<Object>> uploadFeedback(@Field("category") int category, @Field("content") String content, @Field("phone") String phone);
    }

    /**
     * The reply type is ResultStatus, not ApiResponse or BbsResponseWrapper, so none of the
     * helpers in this class accept this Call. The fixed api=battleTagExistApi query precedes the
     * appended battleTag.
     */
    public interface HeroService{

        /**
         * 查询battleTag是否存在
         * @param battleTag
         * @return
         */
        @GET("ajax?api=battleTagExistApi")
        Call<ResultStatus> refreshHero(@Query("battleTag") String battleTag);

    }

    /**
     * Every path targets "/api/mobile/index.php" at the host root. The module and its fixed
     * options sit in the query template, and Retrofit appends the method arguments after them.
     * These Calls return BbsResponseWrapper, so they go through enqueueBbs or executeBbs.
     */
    public interface BbsService {
         /**
          * 获取论坛模块
         *
         * @param fid
         * @param page
          * @return
          */
        @GET("/api/mobile/index.php?version=163&module=forumdisplay&charset=utf-8&digest=1")
        Call<BbsResponseWrapper> getForumList(@Query("tpp") int pageSize,
                                              @Query("fid") String fid,
                                              @Query("page") int page,
                                              @Query("filter") String type,
                                              @Query("orderby") String order);

        /**
         * 获取个人页面主题
         */
        @GET("/api/mobile/index.php?&version=163&charset=utf-8&module=space_thread")
        Call<BbsResponseWrapper> getOtherPublishThread(@Query("uid") int userId, @Query("page") int page);

        /**
         * 获取论坛消息提醒数
         */
        @GET("/api/mobile/index.php?version=163&charset=utf-8&version=163&module=mypromptcount&charset=utf-8")
        Call<BbsResponseWrapper> getBbsPromptCount();

        /**
         * 获得帖子回复
         */
        @GET("/api/mobile/index.php?version=163&charset=utf-8&module=space_thread&type=reply")
        Call<BbsResponseWrapper> getOtherCommentThread(@Query("uid") int userId, @Query("page") int page);

        /**
         * 获取我的帖子
         */
        @GET("/api/mobile/index.php?version=163&charset=utf-8&module=mynotelist&perpage=20&view=mypost&type=post")
        Call<BbsResponseWrapper> getMyNoteList(@Query("page") int page);

        /**
         * 获取我的回复
         */
        @GET("/api/mobile/index.php?version=163&charset=utf-8&module=mynotelist&perpage=20&view=mypost&type=pcomment")
        Call<BbsResponseWrapper> getMyCommentList(@Query("page") int page);

        /**
         * 获取系统消息
         */
        @GET("/api/mobile/index.php?version=163&charset=utf-8&module=mynotelist&perpage=20&view=system")
        Call<BbsResponseWrapper> getMySystemList(@Query("page") int page);

        /**
         * 获取个人页面回复
         */
        @GET("/api/mobile/index.php?version=163&module=mythread&type=reply&charset=utf-8&ac=reply")
        Call<BbsResponseWrapper> getMyReplyThreads(@Query("page") int page);

        /**
         * 获取回复的模版
         */
        @GET("/api/mobile/index.php?version=163&charset=utf-8&module=sendreply")
        Call<BbsResponseWrapper> getThreadRepquote(@Query("fid") String fid,
                                                   @Query("tid") String threadId,
                                                   @Query("repquote") String repquote);

                /**
         * 删除帖子中的附件
         */
        @GET("/api/mobile/index.php?version=163&charset=utf-8&version=163&module=ajax&charset=utf-8&action=deleteattach")
        Call<BbsResponseWrapper> bbsDeleteAttach(@Query("tid") String threaId,
                                                 @Query("pid") String postId,
                                                 @Query("aids[0]") String id);
        /**
         * 获得等级详情
         */
        @GET("/api/mobile/index.php?module=profile&version=163&charset=utf-8")
        Call<BbsResponseWrapper> getLevelExperence(@Query("urs") String urs);
    }

    public interface CommentService {
        @POST("/api/v1/products/{productKey}/threads/{docId}/comments/{commentId}/action/upvote")
        @Headers("Referer:http://portal.example")
        Call<ApiResponse<Object>> voteComment(@Path("productKey") String productKey,
                                              @Path("docId") String docId,
                                              @Path("commentId") String commentId);
    }

    /**
     * Resolves under the host root, like most of KaService.
     */
    public interface IwcService {

        @GET("/iwc/api/w_key_query")
        Call<ApiResponse<Object>> getExchangInfo(@Query(value = "exchange_code")String exchange_code);

        /**
         * 获取黄金礼包兑换记录
         * @param page
         * @return
         */
        @GET("/iwc/api/exchange_record")
        Call<ApiResponse<RecordsEntity>> boonRecord(@Query("page") int page);
    }


    //异步请求，code为0时将info解析为指定类型
    public static <T> void enqueueJson(Call<String> call, final TypeToken<T> typeToken, final ApiCallback<T> callback) {
        // Success here needs both code 0 and an info value that is a JSON object. Only then does
        // JsonUtils.fromJson turn the info text into T through the TypeToken, which keeps the
        // generic type, e.g. a List of entries.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Every IplayException raised below, including a wrapped JSONException, falls to
                // the catch at the end and is reported once through notifyFailure.
                try {
                    if (response.isSuccessful()) {
                        final String bodyString = response.body();
                        try {
                            // A body that is not a JSON object makes this constructor throw
                            // JSONException, which becomes IplayException(e).
                            final JSONObject rootJsonObj = new JSONObject(bodyString);
                            // get throws JSONException when "info" is absent. Because it is read
                            // before "code", a body without info fails even when its code is 0.
                            final Object infoObj = rootJsonObj.get("info");
                            final int rootCode = rootJsonObj.getInt("code");
                            // handled turns true only after the success path has run. Every other
                            // outcome reaches the throw further down.
                            boolean handled = false;

                            if (rootCode == 0) {
                                // For example, {"code":0,"info":{...}} calls onSuccess, while
                                // {"code":0,"info":[...]} or {"code":0,"info":"ok"} leaves handled
                                // false and ends in a failure that carries code 0.
                                if (infoObj instanceof JSONObject) {
                                    handled = true;
                                    // The conversion happens on the Retrofit callback thread
                                    // before posting, so only the finished object reaches
                                    // MainHandler.
                                    final T obj = JsonUtils.fromJson(infoObj.toString(), typeToken);
                                    if (callback != null) {
                                        MainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onSuccess(obj);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Runs before the failure is built, so the reaction to -201
                                // happens even though the caller only sees onFailed.
                                API.handleErrorCode(rootCode);
                            }

                            if (!handled) {
                                // A string info is taken as the server's message. For example,
                                // {"code":3,"info":"bad"} becomes IplayException("bad", 3); any
                                // other info type gives an empty message with the same code.
                                if (infoObj instanceof String) {
                                    throw new IplayException((String) infoObj, rootCode);
                                } else {
                                    throw new IplayException("", rootCode);
                                }
                            }
                        } catch (JSONException e) {
                            throw new IplayException(e);
                        }
                    } else {
                        // A non-2xx HTTP status is reported with a bare IplayException, so no
                        // status code reaches the callback.
                        throw new IplayException();
                    }
                } catch (IplayException e) {
                    e.printStackTrace();
                    notifyFailure(e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Retrofit calls this when no HTTP response was obtained or the body could not be
                // converted. The Throwable is wrapped so ApiCallback sees only IplayException.
                notifyFailure(new IplayException(t));
            }

            // With a null callback, failures go nowhere; only the onResponse path has already
            // printed the stack trace.
            public void notifyFailure(final IplayException e) {
                if (callback != null) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Follows the same delivery pattern as enqueueWrapped for BBS calls. Success is decided by
     * BbsResponseWrapper.isSuccess, and a refused reply is not passed to handleErrorCode.
     */
    public static void enqueueBbs(Call<BbsResponseWrapper> call, final ApiCallback<BbsResponseEntity> callback) {
        call.enqueue(new Callback<BbsResponseWrapper>() {
            @Override
            public void onResponse(Call<BbsResponseWrapper> call, Response<BbsResponseWrapper> response) {
                try {
                    if (response.isSuccessful()) {
                        final BbsResponseWrapper responseEntity = response.body();
                        if (responseEntity != null) {
                            // When the wrapper reports failure, its own message and code go into
                            // the exception, so onFailed can show the server's text.
                            if (responseEntity.isSuccess()) {
                                if (callback != null) {
                                    MainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // getEntity is called inside the Runnable, so it runs
                                            // when the posted task executes, not when the response
                                            // arrived.
                                            callback.onSuccess(responseEntity.getEntity());
                                        }
                                    });
                                }
                            } else {
                                throw new IplayException(responseEntity.getMessage(), responseEntity.code);
                            }
                        } else {
                            // A 2xx reply with no convertible body is treated like any other
                            // failure, with no message and no code.
                            throw new IplayException();
                        }
                    } else {
                        throw new IplayException();
                    }
                } catch (final IplayException e) {
                    e.printStackTrace();
                    notifyFailure(e);
                }
            }

            @Override
            public void onFailure(Call<BbsResponseWrapper> call, final Throwable t) {
                // Transport and conversion errors take the same failure route as refused replies.
                notifyFailure(new IplayException(t));
            }

            private void notifyFailure(final IplayException e) {
                if (callback != null) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads ApiResponse.code: 0 is success and anything else is a failure after handleErrorCode.
     * The enqueue is asynchronous; success and failure both reach the callback through
     * MainHandler.post.
     */
    public static <T> void enqueueWrapped(
            retrofit2.Call<ApiResponse<T>> call, final ApiCallback<T> callback) {
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                try {
                    if (response.isSuccessful()) {
                        final ApiResponse<T> responseEntity = response.body();
                        if (responseEntity != null) {
                            final int code = responseEntity.code;
                            // Code 0 counts as success whatever info holds, so onSuccess may
                            // receive null when the reply's info is null.
                            if (code == 0) {
                                if (callback != null) {
                                    MainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(responseEntity.info);
                                        }
                                    });
                                }
                            } else {
                                // handleErrorCode runs first. A non-null info is then turned into
                                // text with toString and passed as the exception's second
                                // argument, e.g. code -201 with info "x" gives IplayException("",
                                // "x", -201), while a null info gives IplayException(-201).
                                handleErrorCode(code);
                                if (responseEntity.info != null) {
                                    throw new IplayException("", responseEntity.info.toString(),
                                            code);
                                } else {
                                    throw new IplayException(code);
                                }
                            }
                        } else {
                            // A 2xx reply whose body converted to null becomes a failure with no
                            // code.
                            throw new IplayException();
                        }
                    } else {
                        // A non-2xx HTTP status is reported without its status code or error body.
                        throw new IplayException();
                    }
                } catch (final IplayException e) {
                    e.printStackTrace();
                    notifyFailure(e);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> call, final Throwable t) {
                notifyFailure(new IplayException(t));
            }

            // Like the other notifyFailure helpers, it posts onFailed through MainHandler and
            // skips posting entirely when callback is null.
            private void notifyFailure(final IplayException e) {
                if (callback != null) {

                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Blocking counterpart of enqueueBbs: call.execute holds the calling thread until the reply
     * arrives. A null call returns null without any request.
     */
    public static BbsResponseEntity executeBbs(Call<BbsResponseWrapper> call,
                                               boolean enableCancellation)
            throws IplayException {
        BbsResponseEntity result = null;
        try {
            if (call != null) {
                // The Request is added before execute, so it is already in inFlightRequests for
                // the whole blocking wait. call.request() builds the Request without sending it.
                if (enableCancellation) {
                    synchronized (inFlightRequests) {
                        inFlightRequests.add(call.request());
                    }
                }
                Response<BbsResponseWrapper> response = call.execute();
                if (response.isSuccessful()) {
                    BbsResponseWrapper responseEntity = response.body();
                    if (responseEntity != null && responseEntity.isSuccess()) {
                        result = responseEntity.getEntity();
                    } else {
                        // Both a refused wrapper and a null body are raised as IOException so the
                        // single catch below handles them. The wrapper's message and code are not
                        // passed on.
                        throw new IOException("request error");
                    }
                } else {
                    // A non-2xx status takes the same IOException route and ends as the same bare
                    // IplayException.
                    throw new IOException("request error");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Every failure leaves this method as an IplayException with no message or code,
            // whether the cause was I/O, HTTP status or a refused wrapper.
            throw new IplayException();
        }
        return result;
    }

    /**
     * Convenience overload that never registers the request in inFlightRequests.
     */
    public static BbsResponseEntity executeBbs(Call<BbsResponseWrapper> call)
            throws IplayException {
        return executeBbs(call, false);
    }

    /**
     * Returns info for code 0 and throws otherwise. headerTarget, when given, lets the caller see
     * the whole reply and not only info.
     */
    public static <T> T executeWrapped(Call<ApiResponse<T>> call, boolean enableCancellation
            , ApiResponse<T> headerTarget) throws IplayException {
        T result = null;

        try {
            if (call != null) {
                if (enableCancellation) {
                    synchronized (inFlightRequests) {
                        inFlightRequests.add(call.request());
                    }
                }
                Response<ApiResponse<T>> response = call.execute();
                if (response.isSuccessful()) {
                    final ApiResponse<T> responseEntity = response.body();
                    if (responseEntity != null) {
                        // cloneObject is called on headerTarget with the reply before the code
                        // check, so it also runs when a nonzero code then throws.
                        if (headerTarget != null) {
                            headerTarget.cloneObject(responseEntity);
                        }
                        final int code = responseEntity.code;
                        // A nonzero code is thrown after handleErrorCode, so a caller can tell
                        // it from a successful response whose info is null.
                        if (code == 0) {
                            result = responseEntity.info;
                        } else {
                            handleErrorCode(code);
                            throw new IplayException(code);
                        }
                    } else {
                        // A null body throws here, and the catch below replaces it with another
                        // bare IplayException.
                        throw new IplayException();
                    }
                } else {
                    // A non-2xx status becomes IOException, so the catch handles it like a network
                    // error.
                    throw new IOException("request error");
                }
            }
        } catch (Exception e) {
            // Every exception lands here, including the IplayException for a null body or a
            // nonzero code and any runtime exception. All of them leave as a bare IplayException
            // without the original message.
            e.printStackTrace();
            throw new IplayException();
        }

        return result;
    }

    /**
     * Unlike enqueueJson, code 0 always counts as handled here. {"code":0,"info":{...}} returns
     * the converted object, but {"code":0,"info":[...]} or {"code":0,"info":"ok"} returns null
     * without throwing.
     */
    public static <T> T executeJson(Call<String> call, TypeToken<T> typeToken, boolean enableCancellation)
            throws IplayException {
        T result = null;
        // A null call skips the whole try block, registers nothing and returns null.
        if (call != null) {
            try {
                // Registration is the same as in executeBbs: under the set's monitor and before
                // the blocking execute.
                if (enableCancellation) {
                    synchronized (inFlightRequests) {
                        inFlightRequests.add(call.request());
                    }
                }
                Response<String> response = call.execute();
                if (response.isSuccessful()) {
                    final String bodyString = response.body();
                    final JSONObject rootJsonObj = new JSONObject(bodyString);
                    // As in enqueueJson, a missing "info" or "code" key makes org.json throw
                    // JSONException, which the catch below wraps.
                    final Object infoObj = rootJsonObj.get("info");
                    final int rootCode = rootJsonObj.getInt("code");
                    boolean handled = false;

                    if (rootCode == 0) {
                        handled = true;
                        if (infoObj instanceof JSONObject) {
                            result = JsonUtils.fromJson(infoObj.toString(), typeToken);
                        }
                    } else {
                        // Only the nonzero branch calls handleErrorCode, so code 0 never triggers
                        // the -201 handling.
                        API.handleErrorCode(rootCode);
                    }

                    if (!handled) {
                        // For {"code":3,"info":"bad"}, this throws IplayException("bad", 3), which
                        // the catch below then rewraps.
                        if (infoObj instanceof String) {
                            throw new IplayException(infoObj.toString(), rootCode);
                        } else {
                            throw new IplayException("", rootCode);
                        }
                    }
                } else {
                    // A non-2xx status gives the message "request error", which the catch carries
                    // into the rethrown exception.
                    throw new IplayException("request error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new IplayException(e.getMessage(), e);
            }

        }

        return result;
    }

    /**
     * Passes null as headerTarget, so cloneObject is never called and only info comes back.
     */
    public static <T> T executeData(Call<ApiResponse<T>> call,
                                    boolean enableCancellation)
            throws IplayException {
        return executeWrapped(call, enableCancellation, null);
    }

    /**
     * Default overload: no registration in inFlightRequests.
     */
    public static <T> T executeData(Call<ApiResponse<T>> call)
            throws IplayException {
        return executeData(call, false);
    }

    /**
     * Only -201 triggers any action; every other code returns without effect. The helpers call it
     * directly, so it runs on Retrofit's callback thread for the enqueue helpers and on the
     * caller's thread for the execute helpers.
     */
    private static void handleErrorCode(int rootCode) {
        switch (rootCode) {
            case -201:
                // logout runs before checkLogin, and checkLogin receives the application instance,
                // not an activity, since no activity is available here.
                HttpHelper.logout();
                LoginHelper.checkLogin(MyApplication.getInstance());
                break;
            default:
                break;
        }
    }
}
