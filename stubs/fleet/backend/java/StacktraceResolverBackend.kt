// A plain stand-in for the host editor's backend, not the backend: Java stack frames resolved to files on disk.
package fleet.backend.java

import fleet.java.protocol.JavaStacktraceResolverApi
import fleet.protocol.run.StacktraceResolveLocation
import java.io.File

/** Finds a frame's file under [root] by its package path and file name. */
class StacktraceResolverBackend(private val root: File) : JavaStacktraceResolverApi {
  private val frame = Regex("at (?<method>\\S+)\\((?<file>[^:\\s()]+)(?::(?<line>\\d+))?\\)")

  override suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation> {
    val match = frame.find(targetLine) ?: return emptyList()
    // "com.example.App.main": the segments before the class and the method are the package.
    val packagePath = match.groups["method"]!!.value.split('.').dropLast(2).joinToString("") { "$it/" }
    val suffix = packagePath + match.groups["file"]!!.value
    val line = match.groups["line"]?.value?.toInt() ?: 1
    return root.walk().filter { it.isFile }
      .filter { it.relativeTo(root).invariantSeparatorsPath.let { path -> path == suffix || path.endsWith("/$suffix") } }
      .map { StacktraceResolveLocation("local", it.absolutePath, line) }.toList()
  }
}
