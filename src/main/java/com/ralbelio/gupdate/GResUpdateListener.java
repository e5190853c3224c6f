/*
 * Callback contract for a resource update: each method carries one kind of event, from start and
 * stage changes through progress, server version and patch directory file changes, to errors,
 * reboot requests and the end.
 */
package com.ralbelio.gupdate;

/**
 * The events of a resource update, dispatched by GResUpdateMessageHandler.
 */
public interface GResUpdateListener {
    void onStageChange(int stage);
    void onProgressChange(long curProgress, long max);
    void onError(int errNo, String errorContents);
    void onStart();
    void onEnd();
    void onAppNeedReboot();
    void onReceivedServerVersion(String serverVersion);
    void onPatchDirFileDeleted(String fileName);
    void onPatchDirFileAdded(String fileName);
    void onPatchDirFileModifiled(String fileName);
    void onCheckForUpdatesCompleted(int ret, int count, long size);
}
