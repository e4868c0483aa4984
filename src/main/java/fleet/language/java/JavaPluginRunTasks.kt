/*
 * Registers four run task types: single-source Java runs, JPS application runs, JPS test runs and
 * JPS builds. The first two use ready-made builders. The test and build tasks are set up inline
 * with an icon, a schema and a smart-mode enabler. Only the test task gets a copy handler.
 */
package fleet.language.java

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskRegistrar
import fleet.frontend.run.api.SmartModeDependentTask
import fleet.java.protocol.JavaSourceRunTask
import fleet.java.protocol.JpsAppRunTask
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JpsTestRunTask
import fleet.language.java.jps.JpsTestRunTaskCopyHandler
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal object JavaPluginRunTasks : (RunTaskRegistrar) -> Unit {
  override fun invoke(runTasks: RunTaskRegistrar) {
    runTasks.task(JavaSourceRunTask.TYPE, JavaSourceRunTaskBuilder)
    runTasks.task(JpsAppRunTask.TYPE, JavaAppRunTaskBuilder)
    runTasks.task(JpsTestRunTask.TYPE) {
      icon = IconKeys.FileTypes.java
      schemaBuilder(JavaTestRunTaskSchema)
      enabler(SmartModeDependentTask)
      copyHandler(JpsTestRunTaskCopyHandler)
    }
    runTasks.task(JpsBuildRunTask.TYPE) {
      icon = IconKeys.build
      schemaBuilder {
        // Copies every property of the JpsBuildRunTask object schema into the configuration schema
        object : ConfigurationType {
          override fun ObjectSchema.Context.defineSchema() {
            // The schema is derived from the JpsBuildRunTask type with no extra context. If the
            // result is not an ObjectSchema, the build configuration gets no properties.
            val schema = schemaForType(typeOf<JpsBuildRunTask>(), null, BoundedOpenMap.empty())
            (schema as? ObjectSchema)?.properties?.forEach {
              property(it.key, it.optional, it.schema)
            }
          }

          /**
           * Null means no name is suggested for new build configurations.
           */
          override fun suggestName(): String? = null
        }
      }
      enabler(SmartModeDependentTask)
    }
  }
}
