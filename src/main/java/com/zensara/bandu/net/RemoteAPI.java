package com.zensara.bandu.net;

import io.reactivex.Observable;

public class RemoteAPI {

    /**
     * Each method here builds the request from the shared HTTP service and hands it to
     * RetrofitManager, which subscribes it and reports to the observer. This method lists poems by
     * the biaoqian tag, one page of pageSize items at a time.
     */
    public static void getPoetryListByBiaoqian(String biaoqian, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getPoetryListByBiaoqian(biaoqian, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Lists poems matching the keyword through the zuozhe endpoint, one page at a time.
     */
    public static void getPoetryListByZuozhe(String keyword, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getPoetryListByZuozhe(keyword, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Lists poems from the remen endpoint. It takes no filter, only page and pageSize.
     */
    public static void getPoetryListByRemen(int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getPoetryListByRemen(page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Fetches one poem by id and delivers the result to the observer.
     */
    public static void getPoetryDetail(String id, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getPoetryDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * The service takes keyword before searchType, which is the reverse of this method's
     * parameters. Keep the swap when editing either signature.
     */
    public static void search(String searchType, String keyword, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().search(keyword, searchType, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    // 故事
    public static void getStoryListByBiaoqian(String source, String word, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getStoryListByBiaoqian(source, word, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getStoryListByBiaoqian2(String id, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getStoryListByBiaoqian2(id, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Story detail needs the type as well as the id. Pass the type that belongs to the list item.
     */
    public static void getStoryDetail(String id, String type, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getStoryDetail(id, type);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Story search takes only a keyword, with no searchType.
     */
    public static void searchStory(String keyword, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().searchStory(keyword, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getWikiListByBiaoqian(String biaoqian, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getWikiListByBiaoqian(biaoqian, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getWikiDetail(String id, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getWikiDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * As in search(), the keyword goes to the service ahead of searchType.
     */
    public static void searchWiki(String searchType, String keyword, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().searchWiki(keyword, searchType, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getBrainListByBiaoqian(String id, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getBrainListByBiaoqian(id, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getBrainDetail(String id, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getBrainDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Keyword goes first in the service call, the reverse of this method's parameters.
     */
    public static void searchBrain(String searchType, String keyword, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().searchBrain(keyword, searchType, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getRiddleListByBiaoqian(String id, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getRiddleListByBiaoqian(id, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getRiddleDetail(String id, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getRiddleDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    /**
     * Keyword goes first in the service call, the reverse of this method's parameters.
     */
    public static void searchRiddle(String searchType, String keyword, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().searchRiddle(keyword, searchType, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    // 金句
    public static void getSentenceListByBiaoqian(int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getSentenceListByBiaoqian(page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void getSentenceDetail(String id, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().getSentenceDetail(id);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

    public static void searchSentence(String keyword, int page, int pageSize, OnSuccessAndFaultObserver observer) {
        Observable o = RetrofitManager.getInstance().getHttpService().searchSentence(keyword, page, pageSize);
        RetrofitManager.getInstance().toSubscribe(o, observer);
    }

}
