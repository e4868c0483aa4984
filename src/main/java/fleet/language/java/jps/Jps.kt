/*
 * Contributes the Java build plugin: a goto provider for a cache-clearing dialog, three smart-mode
 * actions, a settings registration and a background worker. The Compile and Recompile actions take
 * the open editor's file, wrap it in a JSON-encoded JpsBuildRunTask, and create a
 * RunTaskRequestEntity bound to the editor's window inside a change transaction. The worker
 * watches shared runtime entities and, for Java runtimes, emits JDK runtime settings while their
 * project root exists. The remaining helpers validate a JDK home, clear a module's build cache and
 * strip classpath entries from app and test run tasks, raising error notifications when validation
 * or cleanup fails.
 */
package fleet.language.java.jps

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new
import fleet.api.FileAddress
import fleet.api.errorOrNull
import fleet.api.firstChildOrNull
import fleet.api.name
import fleet.common.FsService
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.services.projectRoots
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.editorEntity
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.settings.settings
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.java.common.JpsService
import fleet.java.common.javaRuntimesSettingKey
import fleet.java.common.removeFromCp
import fleet.java.protocol.JpsAppRunTask
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JpsTestRunTask
import fleet.java.protocol.javaRuntimeKind
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.kernel.tryWithEntities
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.SharedRuntimeEntity
import fleet.toolchain.frontend.api.RuntimeSettingDescriptor
import kotlinx.coroutines.isActive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.ActionPresentation
import noria.model.sagaAction

/**
 * The provider is registered under this ID below, so any lookup of the dialog must use the same
 * ID.
 */
val ClearJpsCacheDialogGotoProviderID = GotoProviderFactory.ID("clear-jps-cache-dialog")

fun ContributionScope.jps(pluginScope: PluginScope) {
  gotoProviderFactory(ClearJpsCacheDialogGotoProviderID, ClearJpsCacheDialogGotoProvider)

  actions(
    smartModeAction(
      id = ActionId("jps/clear-build-cache"),
      actionImpl = sagaAction {
        jpsAction(this)
      },
      presentation = ActionPresentation(
        title = "Cleanup Build Cache",
      ),
      requiredData = setOf(FleetDataKeys.Window)
    ),
    smartModeAction(
      id = ActionId("jps/compile"),
      actionImpl = sagaAction {
        // With incremental = true the task is titled "Compile 'Name'" and only changed sources are
        // rebuilt; the recompile action below passes false for a full rebuild.
        runFileCompilationTask(this, incremental = true)
      },
      presentation = ActionPresentation(
        title = "Compile",
      ),
      presenter = CompileActionPresenter,
      whenEnabled = { context, _ -> context.editorEntity != null },
      requiredData = setOf(FleetDataKeys.editorEntity)
    ),
    smartModeAction(
      id = ActionId("jps/recompile"),
      actionImpl = sagaAction {
        runFileCompilationTask(this, incremental = false)
      },
      presentation = ActionPresentation(
        title = "Recompile",
      ),
      presenter = RecompileActionPresenter,
      whenEnabled = { context, _ -> context.editorEntity != null },
      requiredData = setOf(FleetDataKeys.editorEntity)
    )
  )

  settings(JpsSettingsRegistration)

  // The worker receives pluginScope so the runtime filter stops matching once the plugin scope is
  // no longer active.
  worker {
    createJdkRuntimeSettings(pluginScope)
  }
}

/**
 * Does nothing when there is no editor, the document has no file address, or no project root
 * carries the "intellij" label.
 */
private suspend fun runFileCompilationTask(actionContext: ActionContext, incremental: Boolean) {
  val editor = actionContext.editorEntity ?: return
  val document = editor.document
  val locationFileAddress = document.locationFileAddress ?: return
  val name = locationFileAddress.name
  val path = locationFileAddress.path.joinToString()

  // Only the first root with this label is used, even if several match.
  val module = document.projectRoots.find { it.tag.label == "intellij" } ?: return

  val jpsRunTask = JpsBuildRunTask(resources = listOf(path), isIncremental = incremental)
  val jpsRunTaskType = JpsBuildRunTask.TYPE
  val jpsRunTaskRequest = Json.encodeToJsonElement(jpsRunTask)

  val taskTitle = if (incremental) "Compile '$name'" else "Recompile '$name'"

  // An existing run configuration for this task and module is reused or a new one is created, and
  // the request entity pairs it with the editor's window.
  tryWithEntities(module) {
    val runTask = RunTask(taskTitle, jpsRunTaskType, module.fileAddress, jpsRunTaskRequest)
    val runTaskConfig = getOrCreateRunTaskConfiguration(runTask, module, module)
    change {
      RunTaskRequestEntity.new {
        it[RunTaskRequestEntity.TaskConfig] = runTaskConfig
        it[RunTaskRequestEntity.Window] = editor.window
      }
    }
  }
}

private suspend fun createJdkRuntimeSettings(pluginScope: PluginScope) {
  SharedRuntimeEntity.launchOnEachEntity {
    // Runtimes of any other kind are ignored, so each Java runtime gets its own settings
    // collector.
    if (it.kind != javaRuntimeKind) return@launchOnEachEntity

    val module = it.sharedProjectRootEntity

    val runtimeSettingDescriptor = RuntimeSettingDescriptor(
      caption = "JDK",
      module,
      javaRuntimeKind,
      { runtime -> runtime.sharedProjectRootEntity == module && pluginScope.isActive },
      { module.fileAddress },
      { runtime -> runtime.toString() },
      null,
      { runtime -> runtime.kind == javaRuntimeKind },
      { fsService, fileAddress -> validateFileAddress(fsService, fileAddress) },
      "Add Java Home…",
      null,
      { runtime -> runtime.toString() },
      null,
      false,
      javaRuntimesSettingKey
    )

    // Existence is re-checked on every change; settings are emitted each time the module exists
    // and nothing is emitted after it is gone.
    queryAsFlow { module.exists() }.collect { exists ->
      if (exists) {
        RuntimeSettingsCollector(module, runtimeSettingDescriptor).emit(true)
      }
    }
  }
}

// A valid JDK home contains a `bin` directory with the java executable in it.
internal suspend fun validateFileAddress(fsService: FsService, fileAddress: FileAddress): Boolean {
  // Looks for a "bin" child, then a "java" or "java.exe" file inside it, e.g. a home with
  // bin/java.exe passes.
  val hasJavaExecutable = fileAddress.firstChildOrNull(fsService) { it.name == "bin" }
    ?.firstChildOrNull(fsService) { it.name == "java" || it.name == "java.exe" } != null
  if (!hasJavaExecutable) {
    // The notification is created inside a change block because it writes to the entity database.
    change {
      createErrorNotification(
        "'" + fileAddress.path.joinToString() + "' is invalid JDK.\n\nIt should point to the directory that contains `bin` subdirectory with java executable in it.",
        title = "Invalid JDK"
      )
    }
  }
  return hasJavaExecutable
}

internal suspend fun performJpsCleanup(jpsService: JpsService, module: SharedProjectRootEntity) {
  // Cleanup is skipped if either the module or the service entity has been removed.
  if (!module.exists() || !jpsService.exists()) return
  val result = jpsService.clearJpsCache(module.id)
  val errorOrNull = result.errorOrNull()

  if (errorOrNull != null) {
    change {
      // The module's path is appended so the notification shows which root failed.
      val error = errorOrNull.toString() + "\n\n" + module.fileAddress.path.joinToString()
      createErrorNotification(error, title = "Jps Cleanup")
    }
  }
}

fun JpsAppRunTask.removeFromCp(entriesToRemove: List<String>?, pathSeparator: String): JpsAppRunTask {
  val updatedOptions = options.removeFromCp(entriesToRemove, pathSeparator)
  // Returns the same instance when options are unchanged, so callers can detect a no-op by
  // reference equality.
  return if (updatedOptions !== options) copy(options = updatedOptions) else this
}

fun JpsTestRunTask.removeFromCp(entriesToRemove: List<String>?, pathSeparator: String): JpsTestRunTask {
  val updatedOptions = options.removeFromCp(entriesToRemove, pathSeparator)
  return if (updatedOptions !== options) copy(options = updatedOptions) else this
}
