// Stand-in for Umeng push's UTrack (its ICallBack), written from the project's calls.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
