// A plain stand-in for the host editor's API, not the host: language ids, media types and file matchers.
package fleet.common.language

data class LanguageId(val id: String)

data class MediaType(val name: String)

sealed class FileNameMatcher {
  abstract fun matches(fileName: String): Boolean

  data class Extension(val extension: String) : FileNameMatcher() {
    override fun matches(fileName: String): Boolean = fileName.endsWith(".$extension")
  }
}
