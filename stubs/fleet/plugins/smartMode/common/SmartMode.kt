// A plain stand-in for the host editor's API, not the host: smart mode and adhoc project configuration.
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.language.MediaType
import fleet.kernel.plugins.ContributionScope

/** Smart mode is on while this entity exists. */
interface SmartModeEntity : Entity

fun isSmartMode(): Boolean = byEntityType(SmartModeEntity::class).isNotEmpty()

/** Sets up a project for a file of no configured project: [configure] gets the file and its root. */
class AdhocProjectConfiguration(
  val configuratorId: ConfiguratorId,
  val layout: String,
  val configure: suspend (FileAddress, SharedProjectRootEntity) -> Unit,
)

fun ContributionScope.adhocProjectConfigurator(mediaType: MediaType, configuration: () -> AdhocProjectConfiguration) =
  contribute("adhocProjectConfigurator", mediaType, configuration())
