package app.utils

import android.app.Activity
import android.app.AlertDialog

/**
 * The positive button runs [action]; Cancel only dismisses.
 */
fun Activity.showOkCancelDialog(message: String, positiveBtn: String, action: () -> Unit) {
    // Back or an outside tap also dismisses the dialog without running the action.
    AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(positiveBtn) { _, _ -> action() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
