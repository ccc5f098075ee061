/*
 * Holds six Tencent ad ids as strings, each set through its own setter. Only the app id has a
 * getter, which TXAdManagerHolder reads when it logs at init.
 */
package com.example.threelibrary.ad.tengxun;

/** The Tencent ad ids the program configures (kept; no ad is shown here). */
public class TXAdKey {
    /**
     * Every field stays null until its setter runs, so getTengxunAdAPPID returns null if
     * setTengxunAdAPPID was never called.
     */
    private String tengxunAdAPPID;
    private String tengxunSplashPosID;
    private String tengxunVideoPosID;
    private String tengxunVideoPosID_H;
    private String tengxunVideoStart_Hokan;
    private String tengxunVideoEnd_Hokan;

    public String getTengxunAdAPPID() {
        return tengxunAdAPPID;
    }

    public void setTengxunAdAPPID(String tengxunAdAPPID) {
        this.tengxunAdAPPID = tengxunAdAPPID;
    }

    public void setTengxunSplashPosID(String tengxunSplashPosID) {
        this.tengxunSplashPosID = tengxunSplashPosID;
    }

    public void setTengxunVideoPosID(String tengxunVideoPosID) {
        this.tengxunVideoPosID = tengxunVideoPosID;
    }

    public void setTengxunVideoPosID_H(String tengxunVideoPosID_H) {
        this.tengxunVideoPosID_H = tengxunVideoPosID_H;
    }

    public void setTengxunVideoStart_Hokan(String tengxunVideoStart_Hokan) {
        this.tengxunVideoStart_Hokan = tengxunVideoStart_Hokan;
    }

    public void setTengxunVideoEnd_Hokan(String tengxunVideoEnd_Hokan) {
        this.tengxunVideoEnd_Hokan = tengxunVideoEnd_Hokan;
    }
}
