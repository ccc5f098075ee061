/*
 * Download service that registers itself with Aria's download scheduler for its whole lifetime,
 * from onCreate to onDestroy. It shows a toast when a link lacks resume support, when a task is
 * cancelled and when a task fails. A completed task goes to the base class's
 * onTaskCompeleteFromChild; start, running and stop events do nothing.
 */
package com.belsatra.yesuzhijia.service;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.TrStatic;

public class DownloadAriaService extends BaseDownloadAriaService {
    @Override
    public void onCreate() {
        // Registering before super.onCreate means callbacks can arrive during the base setup.
        Aria.download(this).register();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Aria.download(this).unRegister();
        super.onDestroy();
    }

    public void onTaskStart(DownloadTask task) {
    }

    public void onTaskRunning(DownloadTask task) {

    }

    public void onTaskStop(DownloadTask task) {
    }

    public void onNoSupportBreakPoint(DownloadTask task) {
        TrStatic.Dtoast("该下载链接不支持断点");
    }

    public void onTaskCancel(DownloadTask task) {
        TrStatic.Dtoast("取消下载");
    }

    public void onTaskFail(DownloadTask task) {
        TrStatic.Dtoast("下载失败");
    }

    public void onTaskComplete(DownloadTask task) {
        onTaskCompeleteFromChild(task);
    }

}
