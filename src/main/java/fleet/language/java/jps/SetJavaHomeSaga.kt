/*
 * Stores the chosen JDK as the root's "java.home" meta value. The description is serialized to
 * JSON, or passed as null when absent, and the override is made on behalf of the root's first
 * configurator.
 */
package fleet.language.java.jps

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.overrideSharedProjectRootMetaEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.toJsonElement
import kotlinx.coroutines.CoroutineScope

internal class SetJavaHomeSaga(
  private val sharedProjectRootEntity: SharedProjectRootEntity,
  private val description: ToolchainDescription?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val value = description?.toJsonElement()
    // first() requires at least one configurator; an empty collection throws here.
    val owner  = sharedProjectRootEntity.configurators.first()
    overrideSharedProjectRootMetaEntity(sharedProjectRootEntity, "java.home", value, owner )
  }
}
