/*
 * Relays Aria's download task events to a DownloadAriaService instance, one method per event.
 * Every callback reads target, so setListener must have run first.
 */
package com.belsatra.yesuzhijia.service;

import com.arialyy.aria.core.scheduler.NormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class DownloadAriaService$$DownloadListenerProxy extends NormalTaskListener<DownloadTask> {
  private DownloadAriaService target;

  @Override public void onTaskStop(DownloadTask task) {
    target.onTaskStop(task);
  }

  @Override public void onTaskStart(DownloadTask task) {
    target.onTaskStart(task);
  }

  @Override public void onNoSupportBreakPoint(DownloadTask task) {
    target.onNoSupportBreakPoint(task);
  }

  @Override public void onTaskCancel(DownloadTask task) {
    target.onTaskCancel(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    target.onTaskComplete(task);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    target.onTaskRunning(task);
  }

  /**
   * The exception is dropped because the service's onTaskFail takes only the task.
   */
  @Override public void onTaskFail(DownloadTask task, Exception e) {
    target.onTaskFail(task);
  }

  @Override public void setListener(Object obj) {
    // Any object other than a DownloadAriaService fails here with a ClassCastException.
    this.target = ((DownloadAriaService) obj);
  }
}
