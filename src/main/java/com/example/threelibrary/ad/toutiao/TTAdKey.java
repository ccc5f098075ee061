/*
 * Holds six Toutiao ad ids as strings, each set through its own setter. Only the app id has a
 * getter, which TTAdManagerHolder reads when it logs at init.
 */
package com.example.threelibrary.ad.toutiao;

/** The Toutiao ad ids the program configures (kept; no ad is shown here). */
public class TTAdKey {
    /**
     * Every field stays null until its setter runs, so getToutiaoappId returns null if
     * setToutiaoappId was never called.
     */
    private String toutiaoappId;
    private String toutiaoSplash;
    private String toutiaoBanner;
    private String toutiaoLittleBanner;
    private String toutiaoHaokanRecomment;
    private String toutiaoVideoEndAd;

    public String getToutiaoappId() {
        return toutiaoappId;
    }

    public void setToutiaoappId(String toutiaoappId) {
        this.toutiaoappId = toutiaoappId;
    }

    public void setToutiaoSplash(String toutiaoSplash) {
        this.toutiaoSplash = toutiaoSplash;
    }

    public void setToutiaoBanner(String toutiaoBanner) {
        this.toutiaoBanner = toutiaoBanner;
    }

    public void setToutiaoLittleBanner(String toutiaoLittleBanner) {
        this.toutiaoLittleBanner = toutiaoLittleBanner;
    }

    public void setToutiaoHaokanRecomment(String toutiaoHaokanRecomment) {
        this.toutiaoHaokanRecomment = toutiaoHaokanRecomment;
    }

    public void setToutiaoVideoEndAd(String toutiaoVideoEndAd) {
        this.toutiaoVideoEndAd = toutiaoVideoEndAd;
    }
}
