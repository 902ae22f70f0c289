/*
 * Outcome codes that dialogs pass to onPerform, one for each way they close.
 */
package com.zalvidor.dialog;

public interface PerformListener {
    int NOTHING = 0x201;
    int POSITIVE = 0x301;
    int NEGATIVE = 0x302;
    int DISMISS = 0x101;

    void onPerform(int which);
}
