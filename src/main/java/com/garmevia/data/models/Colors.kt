package com.garmevia.data.models

/**
 * Colors as "#RRGGBB" strings.
 */
class Colors(
    val primaryColor: String,
    val secondaryColor: String,
    val tertiaryColor: String
)
