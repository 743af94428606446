/*
 * Routes remote content requests through one pattern: each static method asks the RetrofitManager
 * singleton for its HTTP service, builds an Observable for one endpoint, and passes it with the
 * caller's OnSuccessAndFaultObserver to toSubscribe. The class keeps no state and every method
 * returns void, so results and failures reach the caller only through that observer. Methods come
 * in groups for poetry, story, wiki, brain, riddle and sentence content, and each group has list,
 * detail and search calls. List and search calls page with offset and pageSize, which are
 * forwarded unchanged with no range or null checks here.
 */
package com.zensara.bandu.net;

import io.reactivex.Observable;

public class RemoteAPI {

    public static void getPoetryListByBiaoqian(String biaoqian, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        // Both steps fetch RetrofitManager.getInstance() afresh, and the method adds no threading,
        // retry or error handling of its own, so any of that must come from toSubscribe or the
        // observer.
        Observable o = RetrofitManager.getInstance().getHttpService().getPoetryListByBiaoqian(biaoqian, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Lists the poems of the author zuozhe, one page at a time.
     */
    public static void getPoetryListByZuozhe(String zuozhe, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        // zuozhe is sent exactly as given; an empty or null author is not filtered out here.
        Observable o = RetrofitManager.getInstance().getHttpService().getPoetryListByZuozhe(zuozhe, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Lists poems from the remen endpoint. It takes no filter, only offset and pageSize.
     */
    public static void getPoetryListByRemen(int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getPoetryListByRemen(offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getPoetryDetail(String id, OnSuccessAndFaultObserver observer) {
        // Only the id goes to the service; unlike getStoryDetail, a poem needs no classid.
        Observable o = RetrofitManager.getInstance().getHttpService().getPoetryDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * The service takes zuozhe before title, which is the reverse of this method's parameters.
     * Keep the swap when editing either signature.
     */
    public static void search(String title, String zuozhe, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().search(zuozhe, title, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    // 故事
    public static void getStoryListByBiaoqian(String fenlei, String classid, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        // fenlei and classid are forwarded in the order they arrive, with no swap like the one in
        // search(), so callers must pass them in this order.
        Observable o = RetrofitManager.getInstance().getHttpService().getStoryListByBiaoqian(fenlei, classid, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getStoryListByBiaoqian2(String classid, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        // The 2 variant sends classid alone, without fenlei, to a separate service method.
        Observable o = RetrofitManager.getInstance().getHttpService().getStoryListByBiaoqian2(classid, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Story detail needs the classid as well as the id. Pass the classid that belongs to the list
     * item.
     */
    public static void getStoryDetail(String id, String classid, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getStoryDetail(id, classid);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Story search takes only a keyword, its title, with no zuozhe.
     */
    public static void searchStory(String keyword, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().searchStory(keyword, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getWikiListByBiaoqian(String biaoqian, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        // Wiki lists filter by a single biaoqian value, like the poetry list.
        Observable o = RetrofitManager.getInstance().getHttpService().getWikiListByBiaoqian(biaoqian, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getWikiDetail(String id, OnSuccessAndFaultObserver observer) {
        // Detail calls for wiki, brain, riddle and sentence all take just the id.
        Observable o = RetrofitManager.getInstance().getHttpService().getWikiDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * As in search(), zuozhe goes to the service ahead of title.
     */
    public static void searchWiki(String title, String zuozhe, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().searchWiki(zuozhe, title, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getBrainListByBiaoqian(String fenlei, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        // Brain and riddle lists filter by fenlei alone, unlike the story list, which also needs a
        // classid.
        Observable o = RetrofitManager.getInstance().getHttpService().getBrainListByBiaoqian(fenlei, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getBrainDetail(String id, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getBrainDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * zuozhe goes first in the service call, the reverse of this method's parameters.
     */
    public static void searchBrain(String title, String zuozhe, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().searchBrain(zuozhe, title, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getRiddleListByBiaoqian(String fenlei, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getRiddleListByBiaoqian(fenlei, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getRiddleDetail(String id, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getRiddleDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * zuozhe goes first in the service call, the reverse of this method's parameters.
     */
    public static void searchRiddle(String title, String zuozhe, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().searchRiddle(zuozhe, title, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    // 金句
    public static void getSentenceListByBiaoqian(int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        // Despite Biaoqian in its name, this call sends no tag or category, only offset and
        // pageSize, much like getPoetryListByRemen.
        Observable o = RetrofitManager.getInstance().getHttpService().getSentenceListByBiaoqian(offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getSentenceDetail(String id, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getSentenceDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void searchSentence(String keyword, int offset, int pageSize, OnSuccessAndFaultObserver observer) {
        // Like searchStory, sentence search sends one keyword and no zuozhe, so no argument
        // reordering applies.
        Observable o = RetrofitManager.getInstance().getHttpService().searchSentence(keyword, offset, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

}
