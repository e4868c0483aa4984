// A plain stand-in for the host editor's API, not the host: plug-in loading and contribution scopes.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.registerSchema
import fleet.kernel.Contribution
import fleet.kernel.Kernel
import fleet.kernel.change
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

interface Plugin<T> {
  interface Key<T>

  val key: Key<T>

  fun ContributionScope.load(pluginScope: PluginScope)
}

class PluginScope(val kernel: Kernel, override val coroutineContext: CoroutineContext) : CoroutineScope {
  fun changeAsync(f: ChangeScope.() -> Unit): Job = launch { change(f) }
}

class ContributionScope(val pluginScope: PluginScope) : ChangeScope() {
  /** Records what a registration function was given, in the kernel's one registry. */
  fun contribute(kind: String, key: Any?, value: Any?) {
    synchronized(pluginScope.kernel.contributions) { pluginScope.kernel.contributions += Contribution(kind, key, value) }
  }

  fun register(registrar: SchemaRegistrar) {
    registerSchema(registrar)
    contribute("schema", registrar, registrar)
  }
}

/** Loads [plugin] as the host does: `load` on a contribution scope with its plug-in scope. */
fun Kernel.loadPlugin(plugin: Plugin<*>): PluginScope {
  val pluginScope = PluginScope(this, scope.coroutineContext)
  pluginScopes[plugin.key] = pluginScope
  with(plugin) { ContributionScope(pluginScope).load(pluginScope) }
  return pluginScope
}

fun findPluginScope(key: Plugin.Key<*>): PluginScope = Kernel.current.pluginScopes.getValue(key)

fun Entity.onDispose(scope: PluginScope, action: () -> Unit) {
  scope.launch {
    waitFor { !exists() }
    action()
  }
}

fun ContributionScope.worker(body: suspend () -> Unit) {
  contribute("worker", null, body)
  pluginScope.launch { body() }
}
