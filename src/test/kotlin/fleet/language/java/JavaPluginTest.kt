package fleet.language.java

import fleet.kernel.Kernel
import fleet.kernel.plugins.loadPlugin
import fleet.kernel.waitFor
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach

/** Each test gets a host stand-in that has loaded JavaPlugin as the host does. */
abstract class JavaPluginTest {
  /**
   * JUnit makes a new instance per test, so each test gets its own kernel, closed after it.
   */
  protected val kernel = Kernel().apply { loadPlugin(JavaPlugin()) }

  @AfterEach
  fun close() = kernel.close()

  /** Waits for what the host's workers do, woken by each change of the store. */
  protected fun await(condition: () -> Boolean) = runBlocking { withTimeout(5000) { waitFor(condition) } }
}
