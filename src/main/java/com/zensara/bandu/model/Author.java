/*
 * Read-only author record, a name and its pinyin, filled in by Gson.
 */
package com.zensara.bandu.model;

/**
 * 作者，按拼音排序。
 */
public class Author {
    private String name;
    private String pinyin;

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
