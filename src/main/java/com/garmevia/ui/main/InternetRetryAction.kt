/*
 * Retry callback that asks the activity's view model to retry loading.
 */
package com.garmevia.ui.main

internal class InternetRetryAction(private val observer: StateObserver) : () -> Unit {
    override fun invoke() {
        observer.activity.appViewModel().retry()
    }
}
