// A plain stand-in for the host editor's API, not the host: the environment of a terminal that starts.
package fleet.frontend.terminal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress

/** Asked for each terminal that starts in [workingDir], to change its environment. */
interface TerminalEnvironmentPreprocessor : Entity {
  fun preprocess(workingDir: FileAddress, environment: MutableMap<String, String>)
}

/** The environment a terminal starting in [workingDir] gets from [base]. */
fun startTerminalEnvironment(workingDir: FileAddress, base: Map<String, String>): Map<String, String> =
  base.toMutableMap().also { env -> byEntityType(TerminalEnvironmentPreprocessor::class).forEach { it.preprocess(workingDir, env) } }
