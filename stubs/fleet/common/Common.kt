// A plain stand-in for the host editor's API (and its backend's file service), not the host.
package fleet.common

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.OS
import fleet.common.topology.ServiceEntity
import java.io.File

/** The file service for the local file system: the file addresses' paths are local paths. */
class FsService(val fsId: String, val os: OS = if (File.separatorChar == '\\') OS.WINDOWS else OS.UNIX) {
  suspend fun list(address: FileAddress): List<FileInfo> =
    File(address.path.value).listFiles().orEmpty().sortedBy { it.name }.map { FileInfo(address.child(it.name), it.name, it.isDirectory) }

  suspend fun readText(address: FileAddress): String? = File(address.path.value).takeIf { it.isFile }?.readText()
}

/** The service that reports the project roots of its provider, through their status entities. */
interface ProjectRootsHookService : ServiceEntity<ProjectRootsHookService>
