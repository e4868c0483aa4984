/*
 * Prepares a copied test run configuration. It decodes the test task, asks the backend for the
 * module's runtime classpath, and removes those entries from the task's classpath. The entries are
 * joined by the workspace OS's path separator. The task is then re-encoded into a copy of the run
 * task.
 */
package fleet.language.java.jps

import fleet.api.pathSeparator
import fleet.common.fs.fsService
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.frontend.run.api.ConfigurationCopyHandler
import fleet.java.common.getRuntimeClasspathFromBackend
import fleet.java.protocol.JpsTestRunTask
import fleet.protocol.run.RunTask

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

object JpsTestRunTaskCopyHandler : ConfigurationCopyHandler {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val workspace = runTask.workingDir
    // Decoding ignores unknown JSON keys, but the re-encoding below uses the default Json
    // instance.
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JpsTestRunTask>(runTask.task)
    // Copying fails with an exception when the workspace has no file-system service.
    val fsService = requireNotNull(fsService(workspace)) { "Cannot find FsService for $workspace " }

    val module = task.module
    val moduleCp = getRuntimeClasspathFromBackend(
      workspace,
      module,
      true
    )
    return runTask.copy(task = Json.encodeToJsonElement(task.removeFromCp(moduleCp, fsService.os.pathSeparator)))
  }
}
