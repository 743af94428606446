/*
 * Plain data holder for one poem's content. It has seven String fields, each with a getter that
 * returns it and a setter that replaces it, and no validation or derived values.
 */
package com.zensara.bandu.model;

/**
 * 诗词内容。
 */
public class PoetryDetail {
    private String newstext;
    private String zhushi;
    private String shangxi;
    private String yiwen;
    private String writer;
    private String nchaodai;
    private String dtitle;

    /**
     * No field has a default, so any field never assigned reads back as null.
     */
    public String getNewstext() {
        return newstext;
    }

    public void setNewstext(String newstext) {
        this.newstext = newstext;
    }

    public String getZhushi() {
        return zhushi;
    }

    public void setZhushi(String zhushi) {
        this.zhushi = zhushi;
    }

    public String getShangxi() {
        return shangxi;
    }

    public void setShangxi(String shangxi) {
        this.shangxi = shangxi;
    }

    public String getYiwen() {
        return yiwen;
    }

    public void setYiwen(String yiwen) {
        this.yiwen = yiwen;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getNchaodai() {
        return nchaodai;
    }

    public void setNchaodai(String nchaodai) {
        this.nchaodai = nchaodai;
    }

    public String getDtitle() {
        return dtitle;
    }

    public void setDtitle(String dtitle) {
        this.dtitle = dtitle;
    }
}
