/*
 * Registers one UpdateNoticeReceiver for two package-scoped update broadcast actions, and the
 * APP_BROADCAST permission limits delivery to senders that hold it. The receiver field and the
 * flag for the second action are shared state: checkReceiver registers whatever is not yet
 * registered, and unRegisterReceiver resets both so that a later check registers again.
 */
package com.brasanix.update.android.ui.activity.receiver.helper;

import android.content.Context;
import android.content.IntentFilter;

import com.brasanix.update.android.ui.activity.receiver.UpdateNoticeReceiver;
import com.pelmevex.app12693.Manifest;

public class NoticeReceiverHelper {

    private Context context;

    private UpdateNoticeReceiver updateRecevier = null;

    private boolean updateActionRegistered = false;

    private static NoticeReceiverHelper noticeReceiverHelper = null;

    public NoticeReceiverHelper(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for all later calls, and contexts passed later are
     * ignored.
     */
    public static NoticeReceiverHelper getInstance(Context context) {
        if (noticeReceiverHelper == null) {
            noticeReceiverHelper = new NoticeReceiverHelper(context);
        }
        return noticeReceiverHelper;
    }

    public void registerReceiver() {
        registerNotificationReceiver();
    }

    public void unRegisterReceiver() {
        unReigsterNotificationReceiver();
    }

    /**
     * The order matters: the notification check creates the receiver that the update check then
     * registers for its second action.
     */
    public void checkReceiver() {
        checkNotificationReceiver();
        checkUpdateReceiver();
    }

    /**
     * Registers on every call, even when the receiver already exists.
     */
    private void registerNotificationReceiver() {
        if (updateRecevier == null) {
            updateRecevier = new UpdateNoticeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + ".forum.service.update.notify");
        context.registerReceiver(updateRecevier, filter, Manifest.permission.APP_BROADCAST, null);
    }

    /**
     * One unregister call removes both actions, because they share one receiver object.
     */
    private void unReigsterNotificationReceiver() {
        if (updateRecevier != null) {
            // If unregisterReceiver throws, the exception is swallowed and both fields keep their
            // values, so the next check skips registration.
            try {
                context.unregisterReceiver(updateRecevier);
                updateRecevier = null;
                updateActionRegistered = false;
            } catch (Exception e) {
            }

        }
    }

    private void checkNotificationReceiver() {
        if (updateRecevier == null) {
            updateRecevier = new UpdateNoticeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(context.getPackageName() + ".forum.service.update.notify");
            context.registerReceiver(updateRecevier, filter, Manifest.permission.APP_BROADCAST, null);
        }
    }

    /**
     * Adds the second action once until the receiver is unregistered, so a repeated check does not
     * deliver a broadcast twice.
     */
    private void checkUpdateReceiver() {
        if (updateActionRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + "update_notification");
        context.registerReceiver(updateRecevier, filter, Manifest.permission.APP_BROADCAST, null);
        updateActionRegistered = true;
    }

}
