/*
 * Declares ScriptsEvents, an interface with no members of its own.
 */
package app.bridge.events

interface ScriptsEvents
