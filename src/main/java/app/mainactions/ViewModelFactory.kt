/*
 * Builds the screen's AppViewModel for one app id. It returns an AppViewModel whatever class is
 * requested, so the unchecked cast holds only when AppViewModel itself is asked for.
 */
package app.mainactions

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.storage.MainStorage
import sdk.core.base.theme.ConfigHolder

internal class ViewModelFactory(
    private val application: Application,
    private val appId: String,
    private val storage: MainStorage,
    private val configHolder: ConfigHolder
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AppViewModel(application, appId, storage, configHolder) as T
}
