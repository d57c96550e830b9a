/*
 * Two-way outcome callback: a result string on success, nothing on failure.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * What a background task hands back to the screen that started it.
 */
public interface TaskExecuteDelegate {

	public void executeSuccess(String result);

	public void executeFail();
}
