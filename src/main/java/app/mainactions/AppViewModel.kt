package app.mainactions

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.settings.MiniAppSettings
import app.settings.MiniAppSettingsParser
import app.state.MiniappError
import app.state.MiniappError.ErrorType
import app.storage.MainStorage
import app.storage.MiniAppStorage
import app.storage.PermissionPreferences
import com.garmevia.sdk.Garmevia
import org.json.JSONException
import org.json.JSONObject
import sdk.core.base.theme.ConfigHolder
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Loads the settings of miniapp [appId] from the settings server, falling back to the cached copy
 * when the server can't be reached.
 */
internal class AppViewModel(
    application: Application,
    val appId: String,
    private val storage: MainStorage,
    private val configHolder: ConfigHolder
) : AndroidViewModel(application) {
    /**
     * Set on the main thread by retry, and posted from the loading thread.
     */
    val state = MutableLiveData<MiniappError>()
    /**
     * Assigned only when a load ends in SUCCESS. Reading it before then throws.
     */
    lateinit var miniappSettings: MiniAppSettings

    init {
        // Loading starts as soon as the view model is created.
        retry()
    }

    /**
     * The miniapp's own theme wins over the SDK's.
     */
    fun config(): ConfigHolder = Garmevia.miniapps[appId]?.let {
        ConfigHolder(configHolder.config.copy(theme = it.theme))
    } ?: configHolder

    fun webConfig() = miniappSettings

    /**
     * Runs on the main thread: the loading state is set at once, so it is never merged into the
     * answer that the loading thread posts.
     */
    fun retry() {
        state.value = MiniappError(ErrorType.LOADING_MINIAPP_SETTINGS)
        // Posted, since setting the value directly is allowed only on the main thread.
        thread { state.postValue(load()) }
    }

    private fun load(): MiniappError = try {
        val connection = URL("${configHolder.config.serverUrl}/miniapps/$appId").openConnection() as HttpURLConnection
        when (connection.responseCode) {
            HttpURLConnection.HTTP_OK -> {
                // Cached only after a successful parse. A malformed body throws before the save.
                miniappSettings = MiniAppSettingsParser.parse(connection.inputStream.bufferedReader().readText())
                storage.saveMiniAppSettings(appId, miniappSettings)
                MiniappError(ErrorType.SUCCESS)
            }
            // The message comes from the error body's "message". An unreadable or non-JSON body
            // gives "".
            HttpURLConnection.HTTP_NOT_FOUND -> MiniappError.notAvailable(runCatching {
                JSONObject(connection.errorStream.bufferedReader().readText()).optString("message")
            }.getOrDefault(""))
            else -> MiniappError(ErrorType.DEFAULT_ERROR)
        }
    } catch (e: JSONException) {
        // A malformed settings body is not replaced by the cached copy.
        MiniappError(ErrorType.DEFAULT_ERROR)
    } catch (e: IOException) {
        // Any cached copy is used, whatever its age. With none, the state is INTERNET_ERROR.
        storage.getMiniAppSettings(appId)?.let {
            miniappSettings = it
            MiniappError(ErrorType.SUCCESS)
        } ?: MiniappError(ErrorType.INTERNET_ERROR)
    }

    /**
     * Resets the miniapp: its storage, permissions and self token.
     */
    fun reset() {
        MiniAppStorage(getApplication(), appId).clearValues()
        PermissionPreferences(getApplication()).run {
            setUserInfoPermission(appId, false)
            setLocationPermission(appId, false)
            setCameraPermission(appId, false)
        }
        storage.removeSelfToken(appId)
    }
}
