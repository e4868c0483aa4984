/*
 * Tests the four run task types the Java plug-in contributes: their icons, configuration schemas
 * and smart mode enablers. It also tests the copy handler that removes a module's output folders
 * from a copied task's class path. copy() passes raw task JSON through a type's
 * configurationCopyHandler and returns the resulting JSON. The expected values therefore show both
 * the class path pruning and the dropping of keys outside the schema. The separator used for
 * splitting follows the file service of the task's folder, which the tests replace or remove.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.new
import fleet.api.FileAddress
import fleet.api.OS
import fleet.backend.java.serveProjectRoot
import fleet.common.FsService
import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskBuilder
import fleet.frontend.run.api.schema
import fleet.java.protocol.*
import fleet.language.java.jps.removeFromCp
import fleet.plugins.smartMode.common.SmartModeEntity
import fleet.protocol.run.RunTask
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class RunConfigurationsTest : JavaPluginTest() {
  @TempDir lateinit var root: File

  /**
   * Task builders keyed by task type, in contribution order.
   */
  private fun types() = kernel.contributions("runTask").associate { it.key to it.value as RunTaskBuilder }

  /**
   * The output folder of module m for the given kind under the root, for example out/production/m.
   */
  private fun out(kind: String) = File(root, "out/$kind/m").path

  /**
   * Preprocesses a task of the given type and JSON through the copy handler; !! fails for a type
   * that has none.
   */
  private fun copy(type: String, task: String) =
    runBlocking { types().getValue(type).configurationCopyHandler!!.preprocess(RunTask("t", type, FileAddress("local", root.path), Json.parseToJsonElement(task))) }.task

  @Test
  fun `four task types with schemas, smart mode enablers, and a test copy that drops the module class path`() {
    val types = types()
    val java = IconKeys.FileTypes.java
    assertEquals(mapOf(JavaSourceRunTask.TYPE to java, JpsAppRunTask.TYPE to java, JpsTestRunTask.TYPE to java, JpsBuildRunTask.TYPE to IconKeys.build),
                 types.mapValues { it.value.icon })
    // Each type's suggested name and its schema properties with their optional flags.
    val schemas = types.values.map { b -> b.configurationType!!().let { it.suggestName() to it.schema().properties.map { p -> p.key to p.optional } } }
    assertEquals(listOf(
      null to listOf("file" to false, "options" to true),
      null to listOf("module" to false, "mainClass" to false, "options" to true),
      null to listOf("module" to false, "testClass" to true, "options" to true),
      null to listOf("resources" to true, "isIncremental" to false)), schemas)
    val source = types.getValue(JavaSourceRunTask.TYPE)
    // The plain source type has neither an enabler nor a copy handler.
    assertEquals(listOf(null, null), listOf(source.taskEnabler, source.configurationCopyHandler))
    // drop(1) relies on the source type being listed first; each of the three JPS types has an
    // enabler that stays off until a SmartModeEntity exists.
    val smart = types.values.drop(1).map { it.taskEnabler!! }
    assertEquals(listOf(false, false, false), smart.map { it.isEnabled() })
    new(SmartModeEntity::class)
    assertEquals(listOf(true, true, true), smart.map { it.isEnabled() })

    runBlocking { kernel.serveProjectRoot(root) }
    // A Windows file service makes the class path split on ';'.
    kernel.backends["fs:local"] = FsService("local", OS.WINDOWS)
    val task = """{"module":"m","extra":1,"options":{"classPath":"${out("production")};lib.jar;${out("test")}"}}"""
    // From production output, lib.jar and test output, only lib.jar is kept, and the unknown key
    // extra is dropped.
    assertEquals(Json.parseToJsonElement("""{"module":"m","options":{"classPath":"lib.jar"}}"""), copy(JpsTestRunTask.TYPE, task))
  }

  @Test
  fun `a class path without module entries gives back the same task`() {
    // The class path holds out/main/m, which is not one of the folders dropped below.
    val options = JvmRunOptions(classPath = "lib.jar:${out("main")}")
    val (test, app) = JpsTestRunTask("m", "T", options) to JpsAppRunTask("m", "A", options)
    val drop = listOf(out("production"), out("test"))
    // With nothing to drop, removeFromCp returns the very same instance, not an equal copy.
    assertSame(test, test.removeFromCp(drop, ":"))
    assertSame(app, app.removeFromCp(drop, ":"))
  }

  @Test
  fun `app configurations are copied the same way, and a folder with no file service fails`() {
    runBlocking { kernel.serveProjectRoot(root) }
    // With the default local file service, ':' separates entries; the test output goes and the
    // unknown key x is dropped.
    val app = copy(JpsAppRunTask.TYPE, """{"module":"m","mainClass":"A","x":0,"options":{"classPath":"a.jar:${out("test")}"}}""")
    assertEquals(Json.parseToJsonElement("""{"module":"m","mainClass":"A","options":{"classPath":"a.jar"}}"""), app)
    // Without the local file service, copying either JPS task type fails with
    // IllegalArgumentException naming the folder, and the message ends with a space.
    kernel.backends.remove("fs:local")
    for (type in listOf(JpsAppRunTask.TYPE, JpsTestRunTask.TYPE)) {
      val e = assertThrows<IllegalArgumentException> { copy(type, """{"module":"m","mainClass":"A"}""") }
      assertEquals("Cannot find FsService for ${FileAddress("local", root.path)} ", e.message)
    }
  }
}
