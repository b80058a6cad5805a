/*
 * Gets the activity's AppViewModel from ViewModelProvider, using a factory given the intent's app
 * id, the activity storage and a theme config holder.
 */
package com.garmevia.ui.main

import sdk.core.base.theme.ConfigHolder
import sdk.core.base.theme.ThemeMode
import app.mainactions.AppViewModel
import app.mainactions.ViewModelFactory
import androidx.lifecycle.ViewModelProvider

internal class ViewModelLoader(private val activity: GarmeviaActivity) : () -> AppViewModel {
    override fun invoke(): AppViewModel {
        val id: String = activity.intent.getStringExtra("garmevia_app_id").orEmpty()
        // A missing or blank id finishes the activity, but the view model is still built with that
        // id.
        if (id.isBlank()) activity.finish()
        return ViewModelProvider(
            activity,
            ViewModelFactory(
                activity.application,
                id,
                activity.storage,
                ConfigHolder(ThemeMode.config)
            )
        ).get(AppViewModel::class.java)
    }
}
