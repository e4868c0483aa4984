/*
 * Builds Java's ad hoc project configuration from a JPS configurator id, the "intellij" string and
 * a callback. The callback takes the first JPS service for the project root and asks it to update
 * the ad hoc project.
 */
package fleet.language.java

import fleet.common.fs.ConfiguratorId
import fleet.common.services.services
import fleet.java.common.JpsService
import fleet.kernel.waitForNotNull
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

internal object JavaAdhocProjectConfiguration : () -> AdhocProjectConfiguration {
  override fun invoke(): AdhocProjectConfiguration {
    return AdhocProjectConfiguration(
      ConfiguratorId("JPS"),
      "intellij",
      { triggeredFile, projectRoot ->
        // Waits until a JPS service is available for the project root
        val jpsService = waitForNotNull {
          services(JpsService::class, projectRoot).firstOrNull()
        }
        // The root is passed by its id, together with the file whose opening triggered the update.
        jpsService.updateAdhocProject(projectRoot.id, triggeredFile)
      }
    )
  }
}
