/*
 * Creates a new RunTaskRequestEntity in a shared change scope, requested by the editor's user,
 * visible, and bound to the given run task and configuration.
 */
package fleet.language.java.jps

import fleet.common.document.EditorEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

internal class RunTaskRequestCreator(
  private val editor: EditorEntity,
  private val runTask: RunTask,
  private val configuration: RunTaskConfigEntity,
) : (SharedChangeScope) -> RunTaskRequestEntity {
  override fun invoke(scope: SharedChangeScope): RunTaskRequestEntity =
    scope.new(RunTaskRequestEntity::class) {
      this.requestor = editor.user
      // The qualified this is needed because inside the builder, the bare name runTask refers to
      // the entity's own property.
      this.runTask = this@RunTaskRequestCreator.runTask
      this.hidden = false
      this.runConfigEntity = configuration
    }
}
