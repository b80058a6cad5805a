/*
 * Builds JavaScript source strings that dispatch a non-bubbling, non-cancelable CustomEvent named
 * GarmeViaWebAppEvent. Each builder writes its data as object-literal text headed by request_id
 * and hands it to eventScript. eventScript puts type inside single quotes and inserts data
 * unchanged, so data must already be a valid JavaScript expression.
 */
package app.bridge

import android.location.Location
import org.json.JSONObject

/**
 * Builds JavaScript snippets that dispatch GarmeViaWebAppEvent on window with a type and data
 * object.
 */
internal object WebAppScripts {
    /**
     * The payload is inserted unchanged, so it must already be a JavaScript expression; a null
     * payload becomes the literal null. A failure adds error_type 'auth_error'.
     */
    fun loginResultScript(requestId: String, success: Boolean, payload: String?): String {
        val type = "GarmeViaWebAppLogin"
        val id = requestIdLiteral(requestId)
        val data = if (success)
            "{\n                request_id: $id,\n                payload: $payload\n            }"
        else
            "{\n                request_id: $id,\n                error_type: 'auth_error',\n                payload: $payload\n            }"
        return eventScript(type, data);
    }

    /**
     * Coordinates are sent as strings, e.g. latitude 55.75 becomes "55.75"; a null location sends
     * only available: false.
     */
    fun geodataScript(requestId: String, location: Location?): String {
        val type = "GarmeViaWebAppGetGeodata"
        val id = requestIdLiteral(requestId)
        val data = if(location != null)
            "{    \n                    request_id: $id,\n                    available: true,\n                    lat: \"${location.latitude}\",\n                    long: \"${location.longitude}\"}"
        else
            "{ request_id: $id, available: false}"
        return eventScript(type, data);
    }

    fun storageSetScript(requestId: String): String {
        val type = "GarmeViaWebAppStorageSet";
        val data = "{request_id: ${requestIdLiteral(requestId)}, result: true}"
        return eventScript(type, data);
    }

    fun systemInfoScript(requestId: String, data: Map<String,Any>): String {
        val type = "GarmeViaWebAppGetSystemInfo";
        val jsonData = JSONObject(data).toString();
        // Strips the JSON object's outer braces and places its members after request_id, e.g.
        // {"os":"android"} with id 7 gives {request_id: 7, "os":"android"}. An empty map leaves a
        // trailing comma, which object literals accept.
        val dataString = "{request_id: ${requestIdLiteral(requestId)}, ${jsonData.removePrefix("{").removeSuffix("}")}}"
        return eventScript(type, dataString);
    }

    /**
     * A numeric id stays bare so the page receives a number, e.g. 42 stays 42, while a1 becomes
     * the quoted string "a1".
     */
    private fun requestIdLiteral(requestId: String): String {
        return if (requestId.toLongOrNull() != null) requestId else JSONObject.quote(requestId)
    }

    /**
     * Answer of a request that has no builder of its own: its data starts with request_id.
     */
    fun answerScript(type: String, requestId: String, vararg fields: Pair<String, Any?>): String {
        // Unlike the other builders, request_id is always a JSON string here. A field with a null
        // value removes that key, and a later field with the same name replaces an earlier one.
        val data = JSONObject().put("request_id", requestId)
        fields.forEach { (name, value) -> data.put(name, value) }
        return eventScript(type, data.toString())
    }

    fun eventScript(type: String, data: String): String {
        return " \n                window.dispatchEvent(new window.CustomEvent('GarmeViaWebAppEvent', {\n                    bubbles: false,\n                    cancelable: false,\n                    detail: {\n                        type: '$type',\n                        data: $data\n                    }\n                }))\n                "
    }
}
