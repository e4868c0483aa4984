/*
 * Tests two plug-in contributions that depend on a root's JPS service. One is the adhoc project
 * configurator for Java files; the other is the TeamCity service resolver for JPS test tasks. The
 * first test shows the configurator suspending until the root has a Ready status and a JpsService.
 * It then registers the file with the JPS backend as an adhoc project. The second test shows the
 * resolver answering null until a SmartModeEntity exists, and checks which class loader the
 * cleaner entity holds.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.new
import com.jetbrains.rhizomedb.singleton
import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.backend.java.JpsBackend
import fleet.backend.java.backend
import fleet.backend.java.serveProjectRoot
import fleet.backend.java.service
import fleet.common.ProjectRootsHookService
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.ProjectRootTag
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.services.services
import fleet.common.topology.ServiceProviderEntity
import fleet.java.common.JpsService
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.change
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.SmartModeEntity
import fleet.util.UID
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ProjectConfigurationTest : JavaPluginTest() {
  @TempDir
  lateinit var dir: File

  @Test
  fun `opening a Java file in a root waits for its JPS service, then sets the adhoc project up`() = runBlocking {
    val configuration = kernel.contributions("adhocProjectConfigurator").single { it.key == JavaMediaType }.value as AdhocProjectConfiguration
    // The configurator pairs the JPS configurator id with the intellij layout.
    assertEquals(ConfiguratorId("JPS") to "intellij", configuration.configuratorId to configuration.layout)
    // A root built by hand with no configurators and no status, so only this test supplies its
    // status and services.
    val root = change {
      new(SharedProjectRootEntity::class) {
        id = UID.random()
        tag = ProjectRootTag("intellij")
        fileAddress = FileAddress("local", dir.path)
        configurators = emptyList()
      }
    }
    val file = FileAddress("local", File(dir, "Main.java").path)
    // Started before any JPS service exists, so it has to wait.
    val configured = async { configuration.configure(file, root) }
    delay(100)
    // Still pending after 100 ms, so it waits rather than failing or finishing early.
    assertFalse(configured.isCompleted)
    // Creates the Ready status and a JpsService on one provider within a single change, so the
    // waiting call sees both together.
    val jps = change {
      val provider = new(ServiceProviderEntity::class) { name = "backend" }
      new(SharedProjectRootStatusEntity::class) {
        this.root = root
        status = ProjectRootStatus.Ready
        projectRootService = service(ProjectRootsHookService::class, provider, null)
      }
      service(JpsService::class, provider, JpsBackend(dir))
    }
    // Finishes within 5000 ms once both exist.
    withTimeout(5000) { configured.await() }
    // The backend records the root id paired with the opened file, once.
    assertEquals(listOf(root.id to file), jps.backend<JpsBackend>().adhocProjects)
  }

  @Test
  fun `JPS test tasks resolve to the root's JPS service in smart mode only, and the cleaner has the plug-in's loader`() = runBlocking {
    val root = kernel.serveProjectRoot(dir)
    @Suppress("UNCHECKED_CAST")
    val resolver = kernel.contributions("teamCityServiceResolvers").single { it.key == JpsTestRunTask.TYPE }.value as (SharedProjectRootEntity) -> Any?
    assertNull(resolver(root))
    new(SmartModeEntity::class)
    // In smart mode it yields the root's only JpsService.
    assertEquals(services(JpsService::class, root).single(), resolver(root))
    // The cleaner holds the class loader that loaded JavaPlugin.
    assertEquals(JavaPlugin::class.java.classLoader, singleton(IJLangCleaner::class).loader)
  }
}
