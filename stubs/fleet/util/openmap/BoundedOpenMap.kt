// A plain stand-in for the host editor's API, not the host: an open map of extra options.
package fleet.util.openmap

class BoundedOpenMap private constructor(val values: Map<String, Any?>) {
  companion object {
    fun empty(): BoundedOpenMap = BoundedOpenMap(emptyMap())
  }
}
