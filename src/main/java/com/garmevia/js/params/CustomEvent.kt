/*
 * Carries one custom event; Miniapp.sendEvent turns its fields into JSON keys.
 */
package com.garmevia.js.params

class CustomEvent(
    var requestId : String?,
    var type: String,
    var errorType: String?,
    var payload: Map<String, Any>
)
