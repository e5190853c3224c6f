// Stand-in for the OPPO (HeyTap) push SDK's result callback: the answers HeytapPushManager gives.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);
    void onUnRegister(int responseCode);
    void onGetPushStatus(int code, int status);
    void onGetNotificationStatus(int code, int status);
    void onSetPushTime(int code, String result);
}
