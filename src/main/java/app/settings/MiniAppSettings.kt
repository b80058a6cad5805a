package app.settings

/**
 * A miniapp's settings as the server sent them; [json] is kept for the cache.
 */
class MiniAppSettings(
    val json: String,
    val name: String,
    val description: String,
    val url: String,
    val orientation: Int,
    val prefixes: List<String>
)
