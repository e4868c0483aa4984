package fleet.language.java.jps

import fleet.api.pathSeparator
import fleet.common.fs.fsService
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.frontend.run.api.ConfigurationCopyHandler
import fleet.java.common.getRuntimeClasspathFromBackend
import fleet.java.protocol.JpsAppRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * The app-task twin of JpsTestRunTaskCopyHandler: the copy loses the module's runtime class path
 * entries and the keys the task type does not know.
 */
object JpsAppRunTaskCopyHandler : ConfigurationCopyHandler {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val workspace = runTask.workingDir
    // Unknown keys are skipped here. Re-encoding with plain Json writes only the task's own
    // fields, so those keys are gone from the copy.
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JpsAppRunTask>(runTask.task)
    // Throws when the workspace has no FsService. The separator follows that filesystem's OS, not
    // this machine's.
    val fsService = requireNotNull(fsService(workspace)) { "Cannot find FsService for $workspace " }
    val moduleCp = getRuntimeClasspathFromBackend(workspace, task.module, true)
    return runTask.copy(task = Json.encodeToJsonElement(task.removeFromCp(moduleCp, fsService.os.pathSeparator)))
  }
}
