// Stand-in for Aria's NormalTaskListener (absent from the served 3.8.16): the base of generated listener proxies.
package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.task.ITask;

public class NormalTaskListener<TASK extends ITask> extends AptNormalTaskListener<TASK> {
}
