/*
 * A non-reentrant lock flag for one table. lock waits until the flag is clear and then sets it,
 * while unlock clears it and wakes one waiter. Both log with the caller's tag.
 */
package it.dallezo.ominoesame.db;

import android.util.Log;

public class TableLock {

    private boolean isLocked = false;

    private final String beforeLockMessage;
    private final String afterUnlockMessage;

    public TableLock(String tableName){
        beforeLockMessage = String.format("Before acquiring lock on TABLE %s",tableName);
        afterUnlockMessage = String.format("Lock on TABLE %s released",tableName);
    }

    public synchronized void lock(String logTAG){
        Log.d(logTAG, beforeLockMessage);
        // The loop rechecks the flag after each wakeup, so a thread woken after another took the
        // lock waits again. An interrupt is printed and the waiting continues.
        while(isLocked){
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isLocked = true;
    }

    public synchronized void unlock(String logTAG){
        if(isLocked) {
            isLocked = false;
            notify();
            Log.d(logTAG, afterUnlockMessage);
        }
        else
            new IllegalMonitorStateException();
    }
}
