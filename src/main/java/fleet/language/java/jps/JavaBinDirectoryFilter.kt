/*
 * Recognizes a directory whose name is exactly "bin", as a function-typed predicate.
 */
package fleet.language.java.jps

import fleet.api.FileInfo
import fleet.api.isDirectory

internal object JavaBinDirectoryFilter : (FileInfo) -> Boolean {
  override fun invoke(file: FileInfo): Boolean =
    file.isDirectory && file.name == "bin"
}
