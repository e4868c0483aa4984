/*
 * Fills a run task builder for Java applications with the Java file icon, a JpsAppRunTask-derived
 * schema, a smart-mode enabler and a copy handler.
 */
package fleet.language.java

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskBuilder
import fleet.frontend.run.api.SmartModeDependentTask
import fleet.language.java.jps.JpsAppRunTaskCopyHandler

internal object JavaAppRunTaskBuilder : (RunTaskBuilder) -> Unit {
  override fun invoke(task: RunTaskBuilder) {
    task.icon = IconKeys.FileTypes.java
    task.schemaBuilder(JavaAppRunTaskSchema)
    task.enabler(SmartModeDependentTask)
    task.copyHandler(JpsAppRunTaskCopyHandler)
  }
}
