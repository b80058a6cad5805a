/*
 * Holds an Activity for other code to reach; it has no behavior.
 */
package app.qrscanner

import android.app.Activity

internal class SettingsHolder(val activity: Activity)
