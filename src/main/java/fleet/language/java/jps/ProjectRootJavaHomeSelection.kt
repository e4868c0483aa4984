/*
 * Reads the project root's "java.home" meta value under the "intellij" key and turns it into a
 * runtime selection. It yields null when no such meta entity exists, so callers then see no
 * selection.
 */
package fleet.language.java.jps

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.queryProjectRootMetaValues
import fleet.toolchain.frontend.api.RuntimeDescriptionSelection
import fleet.toolchain.frontend.api.toRuntimeDescriptionSelection

internal class ProjectRootJavaHomeSelection(
  private val sharedProjectRootEntity: SharedProjectRootEntity,
) : () -> RuntimeDescriptionSelection? {
  override fun invoke(): RuntimeDescriptionSelection? {
    val metaEntity = queryProjectRootMetaValues(sharedProjectRootEntity.fileAddress, "intellij", "java.home")
    return metaEntity?.toRuntimeDescriptionSelection()
  }
}
