// A plain stand-in for the host editor's API, not the host: languages.
package fleet.com.intellij.lang

open class Language(val id: String) {
  /**
   * Gives the bare id; the platform's Language prints `Language: ` before it.
   */
  override fun toString(): String = id
}
