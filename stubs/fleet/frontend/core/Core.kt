// A plain stand-in for the host editor's API, not the host: the frontend's durable storage.
package fleet.frontend.core

fun getFrontendDbStorageKey(): String = "frontend"
