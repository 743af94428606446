/*
 * Read-only poem list entry with five string fields and getters but no setters, so only
 * reflection-based parsing fills them.
 */
package com.zensara.bandu.model;

/**
 * 诗词列表项。
 */
public class Poetry {
    private String id;
    private String title;
    private String chaodai;
    private String zuozhe;
    private String smalltext;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getChaodai() {
        return chaodai;
    }

    public String getZuozhe() {
        return zuozhe;
    }

    public String getSmalltext() {
        return smalltext;
    }
}
