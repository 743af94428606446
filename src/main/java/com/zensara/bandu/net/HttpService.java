package com.zensara.bandu.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Des : 接口封装
 */
public interface HttpService {
    //热门诗词。
    @GET("e/extend/api/index.php?m=news&c=hotlist")
    Observable<ResponseBody> getPoetryListByRemen(@Query("offset") int offset,
                                                  @Query("count") int pageSize);

    //标签列表诗词
    @GET("e/extend/api/index.php?m=news&c=newslist")
    Observable<ResponseBody> getPoetryListByBiaoqian(@Query("biaoqian") String biaoqian,
                                                     @Query("offset") int offset,
                                                     @Query("count") int pageSize);

    //搜索。
    @GET("e/extend/api/index.php?m=news&c=search")
    Observable<ResponseBody> search(@Query("zuozhe") String zuozhe,
                                    @Query("title") String title,
                                    @Query("offset") int offset,
                                    @Query("count") int pageSize);

    //作者列表诗词
    @GET("e/extend/api/index.php?m=news&c=authorlist")
    Observable<ResponseBody> getPoetryListByZuozhe(@Query("zuozhe") String zuozhe,
                                                   @Query("offset") int offset,
                                                   @Query("count") int pageSize);


    //诗词详情
    //id 需要查询的文章id
    @GET("e/extend/api/index.php?m=news&c=onec")
    Observable<ResponseBody> getPoetryDetail(@Query("id") String id);


    //谜语列表。
    @GET("e/extend/api/index.php?m=riddle&c=riddlelist")
    Observable<ResponseBody> getRiddleListByBiaoqian(@Query("fenlei") String fenlei,
                                                     @Query("offset") int offset,
                                                     @Query("count") int pageSize);


    //搜索谜语。
    @GET("e/extend/api/index.php?m=riddle&c=search")
    Observable<ResponseBody> searchRiddle(@Query("zuozhe") String zuozhe,
                                          @Query("title") String title,
                                          @Query("offset") int offset,
                                          @Query("count") int pageSize);

    //谜语详情接口。
    @GET("e/extend/api/index.php?m=riddle&c=riddlec")
    Observable<ResponseBody> getRiddleDetail(@Query("id") String id);


    //百科列表。
    @GET("e/extend/api/index.php?m=wiki&c=wikilist")
    Observable<ResponseBody> getWikiListByBiaoqian(@Query("fenlei") String fenlei,
                                                   @Query("offset") int offset,
                                                   @Query("count") int pageSize);

    //搜索百科列表。
    @GET("e/extend/api/index.php?m=wiki&c=search")
    Observable<ResponseBody> searchWiki(@Query("zuozhe") String zuozhe,
                                        @Query("title") String title,
                                        @Query("offset") int offset,
                                        @Query("count") int pageSize);


    //百科详情
    @GET("e/extend/api/index.php?m=wiki&c=wikic")
    Observable<ResponseBody> getWikiDetail(@Query("id") String id);


    //头脑列表
    @GET("e/extend/api/index.php?m=brain&c=brainlist")
    Observable<ResponseBody> getBrainListByBiaoqian(@Query("fenlei") String fenlei,
                                                    @Query("offset") int offset,
                                                    @Query("count") int pageSize);


    //头脑详情
    // id	     需要查询的头脑id
    @GET("e/extend/api/index.php?m=brain&c=brainc")
    Observable<ResponseBody> getBrainDetail(@Query("id") String id);

    //搜索头脑列表
    @GET("e/extend/api/index.php?m=brain&c=search")
    Observable<ResponseBody> searchBrain(@Query("zuozhe") String zuozhe,
                                         @Query("title") String title,
                                         @Query("offset") int offset,
                                         @Query("count") int pageSize);

    //名句列表
    @GET("e/extend/api/index.php?m=sentence&c=sentencelist")
    Observable<ResponseBody> getSentenceListByBiaoqian(
            @Query("offset") int offset,
            @Query("count") int pageSize);


    //名句详情接口
    @GET("e/extend/api/index.php?m=sentence&c=sentencec")
    Observable<ResponseBody> getSentenceDetail(@Query("id") String id);


    //搜索名句
    @GET("e/extend/api/index.php?m=sentence&c=search")
    Observable<ResponseBody> searchSentence(@Query("title") String title,
                                            @Query("offset") int offset,
                                            @Query("count") int pageSize);


    //故事列表（按分类）。
    @GET("e/extend/api/index.php?m=story&c=storylist")
    Observable<ResponseBody> getStoryListByBiaoqian(@Query("fenlei") String fenlei,
                                                    @Query("classid") String classid,
                                                    @Query("offset") int offset,
                                                    @Query("count") int pageSize);


    //故事列表。
    @GET("e/extend/api/index.php?m=story&c=storylistno")
    Observable<ResponseBody> getStoryListByBiaoqian2(@Query("classid") String classid,
                                                    @Query("offset") int offset,
                                                    @Query("count") int pageSize);

    //故事详情
    @GET("e/extend/api/index.php?m=story&c=storyc")
    Observable<ResponseBody> getStoryDetail(@Query("id") String id,
                                            @Query("classid") String classid);



    //搜索故事。
    @GET("e/extend/api/index.php?m=story&c=search")
    Observable<ResponseBody> searchStory(
            @Query("title") String title,
            @Query("offset") int offset,
            @Query("count") int pageSize);

}
