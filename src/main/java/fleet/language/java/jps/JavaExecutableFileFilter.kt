/*
 * Matches any non-directory entry whose name starts with "java", such as "java" or "javac".
 */
package fleet.language.java.jps

import fleet.api.FileInfo
import fleet.api.isDirectory

internal object JavaExecutableFileFilter : (FileInfo) -> Boolean {
  override fun invoke(file: FileInfo): Boolean =
    !file.isDirectory && file.name.startsWith("java")
}
