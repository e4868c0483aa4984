/*
 * Tests the reload-changed-classes action and the hot-swap notifications of the Java plug-in.
 * Every test starts from one served project root and a SmartModeEntity. It then sets sessions,
 * extra roots and root statuses through the store. The action runs through performAction with a
 * context that holds a new WindowEntity. Results are read back as notifications, goto panels and
 * the items of the reload-changed-classes-dialog provider, with await wherever a worker reacts
 * later. Emissions into the backend's notification flow happen only after backend() has seen a
 * subscriber, so tryEmit has a listener to reach.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.*
import fleet.api.ProjectRootStatus
import fleet.backend.java.*
import fleet.common.debug.*
import fleet.common.document.WindowEntity
import fleet.common.fs.*
import fleet.frontend.actions.*
import fleet.frontend.notifications.*
import fleet.frontend.ui.gotoPanel.*
import fleet.java.common.*
import fleet.java.protocol.*
import fleet.kernel.*
import fleet.language.java.debug.HotswapActionIds
import fleet.plugins.smartMode.common.SmartModeEntity
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.first
import noria.model.ActionContext
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.io.TempDir
import java.io.File

class HotswapTest : JavaPluginTest() {
  @TempDir
  lateinit var dir: File
  private lateinit var root: SharedProjectRootEntity
  /**
   * Id of the goto provider the action opens when it cannot reload at once; it is also the key
   * used to find that provider's contribution.
   */
  private val panel = GotoProviderFactory.ID("reload-changed-classes-dialog")
  /**
   * The first HotswapService in the store, looked up again on each use.
   */
  private val service get() = byEntityType(HotswapService::class).first()

  @BeforeEach
  fun load() {
    root = runBlocking { kernel.serveProjectRoot(dir) }
    new(SmartModeEntity::class)
  }

  /**
   * A new debug session whose debugger defaults to the JVM one; passing another id creates a
   * session the action does not count.
   */
  private fun session(id: DebuggerId = JvmDebuggerId) = new(DebugSessionEntity::class) { debuggerId = id }

  /**
   * Each notification as title, text and icon, so one assertEquals checks all three.
   */
  private fun notes() = byEntityType(NotificationEntity::class).map { listOf(it.title, it.text, it.icon) }

  private fun panels() = byEntityType(GotoPanelEntity::class).map { it.providers }

  /**
   * Items currently offered by the reload-changed-classes-dialog provider, one per listed root.
   */
  private fun items() = (kernel.contributions("gotoProviderFactory").single { it.key == panel }.value as GotoProviderFactory).items()

  /**
   * Runs the reload action in a context holding a fresh window; the Boolean says whether the
   * action was performed.
   */
  private fun reload() = runBlocking { kernel.performAction(HotswapActionIds.reloadChangedClasses, ActionContext(mapOf(FleetDataKeys.Window to new(WindowEntity::class)))) }

  /** The backend's notifications, once the plug-in listens to them. */
  private fun backend() = service.backend<HotswapBackend>().notifications.also { runBlocking { withTimeout(5000) { it.subscriptionCount.first { n -> n > 0 } } } }

  /**
   * Sets the status entity of the given root; !! fails if that root has none.
   */
  private fun status(of: SharedProjectRootEntity, to: ProjectRootStatus) = lookupOne(SharedProjectRootStatusEntity::root, of)!!.run { status = to }

  @Test
  fun `one ready root is reloaded and the backend's message shown`() {
    // Waits until the plug-in listens to the backend's notifications, so the reload's message is
    // seen.
    backend()
    session()
    assertTrue(reload())
    await { notes().isNotEmpty() }
    // With one ready root, the reload runs directly and produces a single info notification.
    assertEquals(listOf("Reload classes", "Changed classes reloaded", NotificationIcon.info), notes().single())
  }

  @Test
  fun `hidden without a JVM session, ignored roots do not count, a root not ready opens the panel`() {
    session(DebuggerId("python"))
    // A session of another debugger leaves the action hidden, so performing it returns false.
    assertFalse(reload())
    session()
    // A root marked Ignored is not counted, so the one ready root is reloaded directly and no
    // panel opens.
    status(runBlocking { kernel.serveProjectRoot(File(dir, "b")) }, ProjectRootStatus.Ignored)
    assertTrue(reload())
    assertTrue(panels().isEmpty())
    // Once the only counted root is Loading, the action opens the panel instead.
    status(root, ProjectRootStatus.Loading)
    assertTrue(reload())
    assertEquals(listOf(listOf(panel)), panels())
    // The panel lists nothing here, with one root Loading and the other Ignored.
    assertTrue(items().isEmpty())
  }

  @Test
  fun `the panel lists each root and a chosen root's failed reload is reported`() {
    val b = File(dir, "b").absolutePath
    runBlocking { kernel.serveProjectRoot(File(b)) }
    val jvm = session()
    assertTrue(reload())
    // With two ready roots, the action opens the panel, listing the roots' absolute paths in the
    // order they were served.
    assertEquals(listOf(listOf(panel)), panels())
    assertEquals(listOf(dir.absolutePath, b), items().map { it.title })
    // Deleting the session before a root is chosen makes that root's reload fail.
    kernel.db.delete(jvm)
    runBlocking { items()[1].choose() }
    // The error text ends with the chosen root's path, after a blank line.
    assertEquals(listOf("Reload changed classes", "No JVM debug session to reload classes into\n\n$b", NotificationIcon.error), notes().single())
  }

  @Test
  fun `backend notifications keep their type and title`() {
    // WARNING and ERROR map to the warning and error icons; the title and text stay as sent.
    backend().tryEmit(HotswapNotification(HotswapNotificationType.WARNING, "Skipped", "a"))
    backend().tryEmit(HotswapNotification(HotswapNotificationType.ERROR, "Failed", "b"))
    await { notes().size == 2 }
    assertEquals(listOf(listOf("Skipped", "a", NotificationIcon.warning), listOf("Failed", "b", NotificationIcon.error)), notes())
  }

  @Test
  fun `a shared request asks to reload and goes with its notification on success`() {
    // A shared request for one generated class file makes the plug-in show a Hot Swap notification
    // with a single Reload button.
    val request = new(HotswapRequestSharedNotificationEntity::class) { service = this@HotswapTest.service; projectRootEntity = root; generatedPaths = listOf("A.class") }
    await { notes().isNotEmpty() }
    val shown = byEntityType(NotificationEntity::class).single()
    assertEquals(listOf("Hot Swap", "Reload changed classes", "Some classes have been changed. Reload changed classes now?", "Reload"),
                 listOf(shown.category.name, shown.title, shown.text, shown.buttons.single().text))
    // With no debug session yet, clicking Reload fails, and both the notification and the request
    // remain.
    shown.buttons.single().onClick(shown)
    // Lets the host thread run the failing reload.
    runBlocking { withContext(kernel.scope.coroutineContext.minusKey(Job)) {} }
    assertTrue(shown.exists() && request.exists())
    session()
    // Once a JVM session exists, a second click succeeds and removes both.
    shown.buttons.single().onClick(shown)
    await { !shown.exists() && !request.exists() }
  }
}
