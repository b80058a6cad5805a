/*
 * Holds one miniapp's launch data and the callbacks that link it to the activity showing it. open
 * registers the instance in Garmevia.miniapps under appId, then either brings an existing task
 * with that appId to the front or starts GarmeviaActivity with appId as an extra. sendEvent turns
 * a CustomEvent into JSON and hands it to sendCustomEvent. close runs onDestroy, clears the
 * callbacks and passes appId to Garmevia.destroy.
 */
package com.garmevia.sdk

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.garmevia.garmevia.R
import com.garmevia.js.params.CustomEvent
import com.garmevia.ui.main.GarmeviaActivity
import org.json.JSONObject

class Miniapp(
    val appId: String,
    internal var payload: String,
    internal var additionalUserFields: Map<String, String>?,
    internal var data: Map<String, Any>?
) {
    /**
     * Set by either setCustomEventListener overload; close resets it to null.
     */
    internal var customEventListener: CustomEventListener? = null
    internal var lifecycleListener: LifecycleListener? = null
    /**
     * Outgoing channel used by sendEvent; while it is null, events are dropped without error.
     */
    internal var sendCustomEvent: ((JSONObject) -> Unit)? = null
    /**
     * Invoked by close and then cleared, so a second close skips it.
     */
    internal var onDestroy: (() -> Unit)? = null
    internal var isMinimized: Boolean = false
    internal var config: MiniappConfig? = null

    /**
     * Per-miniapp theme wins; falls back to the global Garmevia theme when unset.
     */
    internal val theme get() = config?.theme ?: Garmevia.config.theme


    /**
     * Apply custom config (colors and theme)
     *
     * @param config miniapp config applied to the miniapp
     * @return current miniapp instance for chained instructions
     */
    fun setConfig(config: MiniappConfig): Miniapp {
        this.config = config
        return this
    }

    fun open(context: Context) {
        // Registered under the same appId that goes into the intent extra below.
        Garmevia.miniapps[appId] = this
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Reuse an existing task already running this miniapp
        val task = activityManager.appTasks.find {
            (it.taskInfo.baseIntent.getStringExtra("garmevia_app_id")) == appId
        }
        // When a matching task exists, no new activity is started; the task is only brought
        // forward.
        if (task != null) {
            task.moveToFront()

            // overridePendingTransition is an Activity method, so a non-Activity context gets the
            // default animation.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.garmevia_slide_up, R.anim.garmevia_no_animation)
            }

        } else {
            val intent = Intent(context, GarmeviaActivity::class.java).apply {
                putExtra("garmevia_app_id", appId)
                // Required when context is not an Activity, such as an application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Multitask mode adds NEW_DOCUMENT and MULTIPLE_TASK so that each new launch can
                // get its own task in recents.
                if (Garmevia.config.isMultitaskMode) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                }
            }
            context.startActivity(intent)

            if (context is Activity) {
                context.overridePendingTransition(R.anim.garmevia_slide_up, R.anim.garmevia_no_animation)
            }
        }

        // Reached on both branches, so onLaunch fires for a reused task too.
        lifecycleListener?.onLaunch(this)
    }

    fun setLifecycleListener(listener: LifecycleListener?): Miniapp {
        this.lifecycleListener = listener
        return this
    }

    fun setCustomEventListener(listener: CustomEventListener?): Miniapp {
        this.customEventListener = listener
        return this
    }

    /**
     * Wraps the lambda in a CustomEventListener, replacing any listener set before.
     */
    fun setCustomEventListener(listener: (GarmeviaActivity, Miniapp, CustomEvent) -> Unit): Miniapp {
        this.customEventListener = object : CustomEventListener {
            override fun handle(
                miniAppActivity: GarmeviaActivity,
                miniapp: Miniapp,
                customEvent: CustomEvent
            ) {
                listener(miniAppActivity, miniapp, customEvent)
            }
        }
        return this
    }

    fun sendEvent(customEvent: CustomEvent) {
        val data = JSONObject()
        // A null requestId or errorType leaves that key out instead of writing null; with both
        // null, only type and payload are sent.
        customEvent.requestId?.let { data.put("request_id", it) }
        customEvent.errorType?.let { data.put("error_type", it) }
        data.put("type", customEvent.type)
        data.put("payload", JSONObject(customEvent.payload))

        sendCustomEvent?.invoke(data)
    }

    fun close() {
        this.onDestroy?.invoke()
        this.customEventListener = null
        this.sendCustomEvent = null
        this.onDestroy = null
        Garmevia.destroy(appId)
    }

    interface LifecycleListener {
        fun onLaunch(miniapp: Miniapp)
        fun onResume(miniapp: Miniapp)
        fun onPause(miniapp: Miniapp)
        fun onClose(miniapp: Miniapp)
        fun onError(miniapp: Miniapp, message: String)
    }

    interface CustomEventListener {
        fun handle(
            miniAppActivity: GarmeviaActivity,
            miniapp: Miniapp,
            customEvent: CustomEvent
        )
    }
}
