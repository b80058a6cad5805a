/*
 * Light or dark look that ConfigHolder maps the SDK theme onto.
 */
package sdk.core.base.common

enum class ColorScheme {
    LIGHT,
    DARK
}
