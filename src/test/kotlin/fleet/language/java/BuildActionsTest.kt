/*
 * Tests the compile, recompile and build-cache cleanup actions against project roots served from a
 * temporary directory. serve creates a root, editor builds an action context for a document and
 * window, and perform runs an action through the kernel. config and build read back the one run
 * configuration the run requests point to. Each test first checks or sets state, then adds
 * SmartModeEntity, which the first test shows the compile action needs before it is presented.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.*
import fleet.api.FileAddress
import fleet.api.ProjectRootStatus.*
import fleet.backend.java.serveProjectRoot
import fleet.common.document.*
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.frontend.actions.*
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.ui.gotoPanel.*
import fleet.java.protocol.JpsBuildRunTask
import fleet.plugins.smartMode.common.SmartModeEntity
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.*
import noria.model.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class BuildActionsTest : JavaPluginTest() {
  @TempDir lateinit var root: File
  private val compile = ActionId("jps/compile")
  private val recompile = ActionId("jps/recompile")
  private val clean = ActionId("jps/clear-build-cache")

  /**
   * The tag defaults to "intellij"; the second test serves a "gradle" root to show that such roots
   * hide the build actions.
   */
  private fun serve(dir: File, tag: String = "intellij") = runBlocking { kernel.serveProjectRoot(dir, tag) }

  private fun editor(path: String): ActionContext {
    // The file is never created on disk; the document carries only its "local" address under the
    // temporary root.
    val doc = new(DocumentEntity::class) { fileAddress = FileAddress("local", File(root, path).path) }
    val w = new(WindowEntity::class)
    return ActionContext(mapOf(FleetDataKeys.editorEntity to new(EditorEntity::class) { document = doc; window = w }, FleetDataKeys.Window to w))
  }

  private fun perform(id: ActionId, context: ActionContext) = runBlocking { kernel.performAction(id, context) }

  /**
   * The cache folder is created before act runs, so the result is true only when the action
   * deleted it, and false if the action did nothing.
   */
  private fun cleaned(dir: File, act: () -> Unit) = File(dir, ".jps-cache").let { it.mkdirs(); act(); !it.exists() }

  private fun build() = Json.decodeFromJsonElement<JpsBuildRunTask>(config().task)
  /**
   * distinct().single() fails unless every run request shares one configuration, which the
   * recompile test relies on after two runs.
   */
  private fun config() = byEntityType(RunTaskRequestEntity::class).map { it.runConfigEntity }.distinct().single().runTask

  @Test
  fun `compile the open file and clean the build cache`() {
    serve(root)
    val context = editor("src/Foo.java")
    assertNull(kernel.presentAction(compile, context))
    new(SmartModeEntity::class)
    assertEquals(listOf(ActionPresentation("Compile", "Compile 'Foo.java'"), ActionPresentation("Recompile", "Recompile 'Foo.java'"),
                        ActionPresentation("Cleanup Build Cache")), listOf(compile, recompile, clean).map { kernel.presentAction(it, context) })
    perform(compile, context)
    assertEquals(context.data[FleetDataKeys.Window], byEntityType(RunTaskRequestEntity::class).single().window)
    // Compile builds only the open file, by its full path, for example "$root/src/Foo.java", with
    // isIncremental set to true.
    assertEquals(listOf(JpsBuildRunTask.TYPE, "Compile 'Foo.java'", JpsBuildRunTask(listOf("$root/src/Foo.java"), true)), listOf(config().type, config().title, build()))
    assertTrue(cleaned(root) { perform(clean, context) })
  }

  @Test
  fun `any case of kt, recompile reuses one configuration, other files and roots hide both`() {
    serve(File(root, "a"))
    serve(File(root, "g"), "gradle")
    new(SmartModeEntity::class)
    val context = editor("a/B.KT")
    assertEquals("Recompile 'B.KT'", kernel.presentAction(recompile, context)?.name)
    // Two recompiles give two requests but still one configuration, whose build has isIncremental
    // false.
    repeat(2) { perform(recompile, context) }
    assertEquals(listOf("Recompile 'B.KT'", false), listOf(config().title, build().isIncremental))
    for (other in listOf("a/notes.txt", "g/Foo.java"))
      assertEquals(listOf(null, null), listOf(compile, recompile).map { kernel.presentAction(it, editor(other)) })
  }

  @Test
  fun `cleanup skips ignored roots, asks which root when one is not ready or several are, reports errors`() {
    val (a, b) = listOf("a", "b").map { File(root, it) }
    // serve returns the root, and its status entity is looked up so the test can change the status
    // directly.
    val (sa, sb) = listOf(a, b).map { lookup(SharedProjectRootStatusEntity::root, serve(it)).single() }
    sb.status = Ignored
    new(SmartModeEntity::class)
    val context = editor("Foo.java")
    val panels = { byEntityType(GotoPanelEntity::class).map { it.providers.single().id } }
    // With b ignored, cleanup runs at once on the one remaining root and opens no panel.
    assertTrue(cleaned(a) { perform(clean, context) })
    sa.status = Loading
    // A root that is still loading is not ready, so a chooser panel opens, and its provider lists
    // no items.
    perform(clean, context)
    assertEquals(listOf("clear-jps-cache-dialog"), panels())
    val provider = kernel.contributions("gotoProviderFactory").single { it.key == GotoProviderFactory.ID(panels()[0]) }.value as GotoProviderFactory
    assertEquals(emptyList<GotoItem>(), provider.items())
    sa.status = Ready
    sb.status = Ready
    perform(clean, context)
    // With both roots ready, cleanup opens another panel whose items list the roots in the order
    // a, b.
    assertEquals(2, panels().size)
    val items = provider.items()
    assertEquals(listOf(a.path, b.path), items.map { it.title })
    assertTrue(cleaned(b) { runBlocking { items[1].choose() } })
    b.deleteRecursively()
    // Choosing b after its folder is gone reports the failure as one notification that names the
    // missing path.
    runBlocking { items[1].choose() }
    val note = byEntityType(NotificationEntity::class).single()
    assertEquals("Jps Cleanup: Project root $b does not exist\n\n$b", "${note.title}: ${note.text}")
  }
}
