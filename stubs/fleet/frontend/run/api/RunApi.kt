// A plain stand-in for the host editor's API, not the host: run task types.
package fleet.frontend.run.api

import fleet.frontend.icons.IconKey
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.common.isSmartMode
import fleet.protocol.run.RunTask
import fleet.schema.common.ObjectSchema

interface ConfigurationType {
  fun ObjectSchema.Context.defineSchema()

  fun suggestName(): String?
}

/** The object schema that the configuration type defines. */
fun ConfigurationType.schema(): ObjectSchema = ObjectSchema.Context().apply { defineSchema() }.build()

interface ConfigurationCopyHandler {
  suspend fun preprocess(runTask: RunTask): RunTask
}

interface TaskEnabler {
  fun isEnabled(): Boolean
}

object SmartModeDependentTask : TaskEnabler {
  override fun isEnabled(): Boolean = isSmartMode()
}

class RunTaskBuilder {
  var icon: IconKey? = null
  var configurationType: (() -> ConfigurationType)? = null
  var taskEnabler: TaskEnabler? = null
  var configurationCopyHandler: ConfigurationCopyHandler? = null

  fun schemaBuilder(builder: () -> ConfigurationType) {
    configurationType = builder
  }

  fun enabler(enabler: TaskEnabler) {
    taskEnabler = enabler
  }

  fun copyHandler(handler: ConfigurationCopyHandler) {
    configurationCopyHandler = handler
  }
}

class RunTaskRegistrar(private val scope: ContributionScope) {
  fun task(type: String, configure: RunTaskBuilder.() -> Unit) = scope.contribute("runTask", type, RunTaskBuilder().apply(configure))
}

fun ContributionScope.runTasks(registration: (RunTaskRegistrar) -> Unit) = registration(RunTaskRegistrar(this))
