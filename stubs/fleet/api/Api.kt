// A plain stand-in for the host editor's API, not the host: files, paths, statuses and results.
package fleet.api

import fleet.common.FsService
import kotlinx.serialization.Serializable

@Serializable
data class ProtocolPath(val value: String) {
  fun joinToString(): String = value
}

/** A file on the file system that the file service [fsId] serves. */
@Serializable
data class FileAddress(val fsId: String, val path: ProtocolPath) {
  constructor(fsId: String, path: String) : this(fsId, ProtocolPath(path))

  fun child(name: String): FileAddress = FileAddress(fsId, path.value.trimEnd('/') + "/" + name)
}

/** Whether this is [folder] or lies inside it. */
fun FileAddress.isWithin(folder: FileAddress): Boolean =
  fsId == folder.fsId && (path == folder.path || path.value.startsWith(folder.path.value.trimEnd('/') + "/"))

val FileAddress.name: String get() = path.value.trimEnd('/').substringAfterLast('/')

val FileAddress.extension: String get() = name.substringAfterLast('.', "")

suspend fun FileAddress.firstChildOrNull(fsService: FsService, predicate: (FileInfo) -> Boolean): FileAddress? =
  fsService.list(this).firstOrNull(predicate)?.address

data class FileInfo(val address: FileAddress, val name: String, val directory: Boolean)

val FileInfo.isDirectory: Boolean get() = directory

enum class OS { UNIX, WINDOWS }

val OS.pathSeparator: String get() = if (this == OS.WINDOWS) ";" else ":"

sealed class ProjectRootStatus {
  object Loading : ProjectRootStatus()
  object Ready : ProjectRootStatus()
  object Ignored : ProjectRootStatus()
}

fun isReadyForRequests(status: ProjectRootStatus?): Boolean = status == ProjectRootStatus.Ready

/** What the backend answers: a value, or an error. */
sealed class ProtocolResult<out T> {
  data class Success<T>(val value: T) : ProtocolResult<T>()
  data class Failure(val error: String) : ProtocolResult<Nothing>()

  val isSuccess: Boolean get() = this is Success
}

fun ProtocolResult<*>.errorOrNull(): String? = (this as? ProtocolResult.Failure)?.error
