package com.garmevia.sdk

/**
 * Entry point of the SDK: the host sets [config] once; every opened miniapp is kept by its app id
 * so that its screen can find it.
 */
object Garmevia {
    var config: Config = Config()

    /**
     * Keyed by app id, so one Miniapp is held per id at a time.
     */
    internal val miniapps = mutableMapOf<String, Miniapp>()

    fun destroy(appId: String) {
        miniapps.remove(appId)
    }
}
