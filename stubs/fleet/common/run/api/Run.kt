// A plain stand-in for the host editor's API, not the host: run configurations and run requests.
package fleet.common.run.api

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.byEntityType
import fleet.common.document.UserEntity
import fleet.common.document.WindowEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json

interface RunTaskConfigEntity : Entity {
  var runTask: RunTask
  var owner: Entity
  var root: SharedProjectRootEntity
}

/** Asks the host to run a configuration. */
interface RunTaskRequestEntity : Entity {
  var requestor: UserEntity?
  var runTask: RunTask
  var hidden: Boolean
  var runConfigEntity: RunTaskConfigEntity
  var window: WindowEntity?

  companion object : EntityType<RunTaskRequestEntity>(RunTaskRequestEntity::class) {
    val TaskConfig = Attribute<RunTaskConfigEntity>("runConfigEntity")
    val Window = Attribute<WindowEntity>("window")
  }
}

/** The configuration of that title and type for the owner and root, made the first time. */
suspend fun getOrCreateRunTaskConfiguration(runTask: RunTask, owner: Entity, root: SharedProjectRootEntity): RunTaskConfigEntity = change {
  byEntityType(RunTaskConfigEntity::class).firstOrNull {
    it.owner == owner && it.root == root && it.runTask.title == runTask.title && it.runTask.type == runTask.type
  }?.also { it.runTask = runTask } ?: new(RunTaskConfigEntity::class) {
    this.runTask = runTask
    this.owner = owner
    this.root = root
  }
}

val jsonIgnoreUnknownKeys: Lazy<Json> = lazy { Json { ignoreUnknownKeys = true } }
