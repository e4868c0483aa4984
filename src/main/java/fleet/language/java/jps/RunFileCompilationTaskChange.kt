package fleet.language.java.jps

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.shared
import fleet.protocol.run.RunTask

/**
 * Change function that creates a run task request through RunTaskRequestCreator inside whatever
 * ChangeScope it is invoked with.
 */
private class RunFileCompilationTaskChange(
  private val editor: EditorEntity,
  private val runTask: RunTask,
  private val configuration: RunTaskConfigEntity,
) : (ChangeScope) -> RunTaskRequestEntity {
  override fun invoke(change: ChangeScope): RunTaskRequestEntity {
    // The request is built through shared, so the entity is created within this change rather than
    // outside it.
    return change.shared(RunTaskRequestCreator(editor, runTask, configuration))
  }
}
