// A plain stand-in for the host editor's API, not the host: icon keys.
package fleet.frontend.icons

data class IconKey(val name: String)

object IconKeys {
  val build = IconKey("build")

  object FileTypes {
    val java = IconKey("fileTypes/java")
  }
}
