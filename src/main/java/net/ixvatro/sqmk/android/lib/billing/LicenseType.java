/*
 * License models: a one-time purchase, a monthly plan, free use and three kinds of trial.
 */
package net.ixvatro.sqmk.android.lib.billing;

public enum LicenseType {
    PAY_ONCE,
    PAY_MONTHLY,
    FREE,
    TRIAL_REGULAR,
    TRIAL_FREE,
    TRIAL_ANYONE;

    LicenseType() {
    }
}
