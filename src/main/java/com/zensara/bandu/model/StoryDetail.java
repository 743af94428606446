/*
 * Read-only title and newstext of one item, with no setters to change them.
 */
package com.zensara.bandu.model;

/**
 * 故事、谜语、百科等内容。
 */
public class StoryDetail {
    private String title;
    private String newstext;

    public String getTitle() {
        return title;
    }

    public String getNewstext() {
        return newstext;
    }
}
