/*
 * Fills a run task builder for Java source runs with just the Java icon and a JavaSourceRunTask
 * schema.
 */
package fleet.language.java

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskBuilder

internal object JavaSourceRunTaskBuilder : (RunTaskBuilder) -> Unit {
  override fun invoke(task: RunTaskBuilder) {
    task.icon = IconKeys.FileTypes.java
    task.schemaBuilder(JavaSourceRunTaskSchema)
  }
}
