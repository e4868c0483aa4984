// A plain stand-in for the host editor's API, not the host: which service runs a task of a type.
package fleet.plugins.teamcity.common

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.services
import fleet.common.topology.ServiceEntity
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.common.isSmartMode

/** Finds the root's service of type [T] for tasks of [taskType]; none while smart mode is required and off. */
inline fun <reified T : ServiceEntity<*>> ContributionScope.teamCityServiceResolvers(taskType: String, requiresSmartMode: Boolean) =
  contribute("teamCityServiceResolvers", taskType, { root: SharedProjectRootEntity ->
    if (requiresSmartMode && !isSmartMode()) null else services(T::class, root).firstOrNull()
  })
