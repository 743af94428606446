/*
 * Read-only list item; on a tap, StoryListActivity passes its id and classid to
 * StoryDetailActivity.
 */
package com.zensara.bandu.model;

/**
 * 故事、谜语、百科等列表项。
 */
public class Story {
    private String id;
    private String classid;
    private String title;
    private String smalltext;

    public String getId() {
        return id;
    }

    public String getClassid() {
        return classid;
    }

    public String getTitle() {
        return title;
    }

    public String getSmalltext() {
        return smalltext;
    }
}
