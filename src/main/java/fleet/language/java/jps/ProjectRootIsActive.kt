/*
 * Reports on each call whether the wrapped project root entity is active, reading the property
 * anew every time.
 */
package fleet.language.java.jps

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive

internal class ProjectRootIsActive(
  private val sharedProjectRootEntity: SharedProjectRootEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    return sharedProjectRootEntity.isActive
  }
}
