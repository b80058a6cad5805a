/*
 * Reads Garmevia.config anew on each access instead of keeping a copy.
 */
package sdk.core.base.theme

import com.garmevia.sdk.Config
import com.garmevia.sdk.Garmevia

object ThemeMode {
    val config: Config get() = Garmevia.config
}
