/*
 * Tests the JDK setup the Java plug-in offers for a served project root. It covers the settings
 * the plug-in registers, the runtime settings extension and setup fix created for each root, JDK
 * validation and resolution, and the JAVA_HOME and PATH added to terminal environments. The
 * helpers build a minimal JDK folder on disk: an empty bin/java plus a release file. They wait for
 * the per-root entities to appear, then resolve, save and select that folder through the fix. The
 * root is served lazily on first use.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.*
import fleet.api.FileAddress
import fleet.backend.java.serveProjectRoot
import fleet.common.fs.*
import fleet.common.settings.*
import fleet.frontend.notifications.*
import fleet.frontend.settings.*
import fleet.frontend.terminal.*
import fleet.java.common.*
import fleet.java.protocol.*
import fleet.kernel.*
import fleet.toolchain.common.api.*
import fleet.toolchain.frontend.api.*
import kotlinx.coroutines.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JdkSetupTest : JavaPluginTest() {
  @TempDir
  lateinit var dir: File
  private val root by lazy { runBlocking { kernel.serveProjectRoot(dir) } }

  /**
   * Creates bin under the folder and writes an empty executable there; an empty file is enough for
   * validation to pass.
   */
  fun File.bin(exe: String = "java") = File(this, "bin").apply { mkdirs() }.resolve(exe).writeText("")
  /**
   * A JDK folder whose release file gives version 17 and implementor Acme, which come back in the
   * label "jdk Acme 17"; each call rewrites the same files.
   */
  fun jdk() = File(dir, "jdk").apply { bin(); resolve("release").writeText("JAVA_VERSION=\"17\"\nIMPLEMENTOR=\"Acme\"") }
  /**
   * Polls f until it returns non-null, failing after 5000 ms.
   */
  fun <T : Any> wait(f: () -> T?) = runBlocking { withTimeout(5000) { waitForNotNull(f) } }
  /**
   * The runtime settings extension created for this root, waited for because a worker creates it.
   */
  fun extension() = root.let { r -> wait { byEntityType(RuntimeSettingsExtensionEntity::class).firstOrNull { it.root == r } } }
  fun fix() = root.let { r -> wait { byEntityType(RuntimeSetupFixEntity::class).firstOrNull { it.root == r } } }
  fun resolve(home: File) = runBlocking { fix().resolve(FileAddress("local", home.path)) }
  /**
   * Resolves the JDK folder, saves it through the fix and waits until the fix's selection shows
   * that description, then returns the description.
   */
  fun setUp() = resolve(jdk())!!.also { d -> fix().save(d); wait { fix().selection()?.description?.takeIf { it == d } }; Unit }
  /**
   * Validates a folder through the root's single descriptor and file service; !! fails if the root
   * has no file service.
   */
  fun valid(home: File = dir) = runBlocking { extension().descriptors.single().validate(fsService(root.fileAddress)!!, FileAddress("local", home.path)) }
  /**
   * The environment a terminal started in the folder gets, from a base of PATH=/usr/bin alone.
   */
  fun env(folder: FileAddress = root.fileAddress) = startTerminalEnvironment(folder, mapOf("PATH" to "/usr/bin"))

  @Test
  fun `the user sees the settings, picks the JDK and gets it in terminals`() {
    val settings = kernel.contributions("setting").associate { it.key to it.value as SettingBuilder }
    fun ui(key: Any) = settings.getValue(key).ui?.let { it.presentableName to it.group }
    // The runtimes setting has no UI; the other two appear in the run-and-debug and terminal
    // groups.
    assertEquals(listOf("Reload classes after compilation" to SettingsGroups.runAndDebug, null, "Add JDK to JAVA_HOME and PATH" to SettingsGroups.terminal),
                 listOf(reloadClassesAfterCompilationSettingsKey, javaRuntimesSettingKey, addJavaToolchainKey).map(::ui))
    // The three version settings report through VersionReporter, and the two VM option settings
    // have no reporter.
    assertEquals(List(3) { VersionReporter } + null + null, with(JpsSettings) {
      listOf(jpsStandaloneVersionSettingKey, jpsWrapperVersionSettingKey, kotlinVersionSettingKey, additionalVmOptionsSettingKey, junitDefaultVmOptionsSettingKey)
    }.map { settings.getValue(it).reporter })

    val descriptor = extension().descriptors.single()
    assertEquals(listOf("Java Runtime", "JDK", javaRuntimeKind), listOf(extension().name, descriptor.caption, descriptor.kind))
    assertTrue(valid(jdk()))
    // Before any JDK is chosen, the fix reports an error for the absent selection.
    assertEquals("Please specify JDK home", fix().error(fix().selection()?.description))
    assertEquals("jdk Acme 17", fix().label(setUp()))
    // Saving stores the JDK's path and name in the runtimes setting.
    assertEquals(listOf(JavaRuntime(jdk().path, "jdk")), settingValue(javaRuntimesSettingKey))
    // PATH gains the JDK's bin folder in front, joined by the platform separator, and JAVA_HOME is
    // the JDK folder.
    assertEquals(mapOf("PATH" to File(jdk(), "bin").path + File.pathSeparator + "/usr/bin", "JAVA_HOME" to jdk().path), env())
    // A subfolder of the root gets the same environment.
    assertEquals(env(), env(root.fileAddress.child("src")))
  }

  @Test
  fun `a runtime of another kind gets no descriptor, a root of another tag no fix`() {
    // A root tagged gradle that holds a python runtime; no extension or fix should appear for it.
    val other = new(SharedProjectRootEntity::class) { tag = ProjectRootTag("gradle"); fileAddress = FileAddress("local", "/g") }
    new(SharedRuntimeEntity::class) { kind = RuntimeKind("python"); sharedProjectRootEntity = other }
    // Waits for the served root's own entities before checking that they are the only ones.
    extension(); fix()
    assertEquals(listOf(root), byEntityType(RuntimeSettingsExtensionEntity::class).map { it.root })
    assertEquals(listOf(root), byEntityType(RuntimeSetupFixEntity::class).map { it.root })
  }

  @Test
  fun `a folder that is no JDK fails validation and resolves to nothing`() {
    // The temp folder has no bin/java, so validation fails, and an Invalid JDK notification names
    // the folder.
    assertFalse(valid())
    assertEquals("Invalid JDK", byEntityType(NotificationEntity::class).single { dir.path in it.text }.title)
    // A missing folder resolves to null, and nothing is saved to the runtimes setting.
    assertNull(resolve(File(dir, "none")))
    assertTrue(settingValue(javaRuntimesSettingKey).isEmpty())
    // bin/java.exe also counts, so the same folder then validates.
    dir.bin("java.exe")
    assertTrue(valid())
  }

  @Test
  fun `with the setting off a terminal keeps its environment`() {
    setUp()
    // Turning addJavaToolchainKey off in host settings leaves PATH as it was and adds no
    // JAVA_HOME, even with a JDK selected.
    runBlocking { setInHostSettings(addJavaToolchainKey, false) }
    assertEquals(mapOf("PATH" to "/usr/bin"), env())
  }
}
