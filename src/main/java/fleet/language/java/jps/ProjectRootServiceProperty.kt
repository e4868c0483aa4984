/*
 * Mutable property reference to projectRootService on SharedProjectRootStatusEntity. Both
 * accessors cast the receiver, so any other receiver type throws ClassCastException. The setter
 * accepts a null service.
 */
package fleet.language.java.jps

import fleet.common.ProjectRootsHookService
import fleet.common.fs.SharedProjectRootStatusEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ProjectRootServiceProperty : MutablePropertyReference1Impl(
  SharedProjectRootStatusEntity::class.java,
  "projectRootService",
  "getProjectRootService()Lfleet/common/ProjectRootsHookService;",
  0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as SharedProjectRootStatusEntity).projectRootService
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as SharedProjectRootStatusEntity).projectRootService = value as ProjectRootsHookService?
  }
}
