// A plain stand-in for the host editor's API, not the host: the kernel that holds the entity store,
// what plug-ins contribute, and the backend's services.
package fleet.kernel

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.util.UID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

/** One thing a plug-in handed to the host: its kind (the registration function), key and value. */
data class Contribution(val kind: String, val key: Any?, val value: Any?)

class Kernel : AbstractCoroutineContextElement(Kernel) {
  companion object Key : CoroutineContext.Key<Kernel> {
    lateinit var current: Kernel
  }

  val db = Db()
  val version = MutableStateFlow(0L)
  val contributions = ArrayList<Contribution>()
  val errors = ArrayList<Throwable>()
  /** Backend implementations by the API name their descriptor gives. */
  val backends = HashMap<String, Any>()
  val pluginScopes = HashMap<Plugin.Key<*>, PluginScope>()
  private val executor = Executors.newSingleThreadExecutor { Thread(it, "host").apply { isDaemon = true } }
  val scope = CoroutineScope(SupervisorJob() + executor.asCoroutineDispatcher() + this +
                             CoroutineExceptionHandler { _, e -> synchronized(errors) { errors += e } })

  init {
    current = this
  }

  fun changed() = version.update { it + 1 }

  fun contributions(kind: String): List<Contribution> = synchronized(contributions) { contributions.filter { it.kind == kind } }

  fun close() {
    scope.cancel()
    executor.shutdown()
  }
}

fun getKernel(context: CoroutineContext): Kernel = context[Kernel] ?: Kernel.current

suspend fun <T> change(f: ChangeScope.() -> T): T = synchronized(Kernel.current.db) { ChangeScope().f() }

class SharedChangeScope : ChangeScope()

fun <T> ChangeScope.shared(f: SharedChangeScope.() -> T): T = SharedChangeScope().f()

fun PluginScope.saga(f: suspend CoroutineScope.() -> Unit): Job = launch(block = f)

/** A saga that is cancelled when [entity] is deleted. */
fun PluginScope.saga(entity: Entity, f: suspend CoroutineScope.() -> Unit): Job = launch { tryWithEntities(entity) { f() } }

suspend fun waitFor(condition: () -> Boolean) {
  Kernel.current.version.first { condition() }
}

suspend fun <T : Any> waitForNotNull(f: suspend () -> T?): T {
  var result: T? = null
  Kernel.current.version.first { result = f(); result != null }
  return result!!
}

fun <T> queryAsFlow(f: () -> T): Flow<T> = Kernel.current.version.map { f() }.distinctUntilChanged()

/** Runs [body] while every one of [entities] exists; null when one is deleted first. */
suspend fun <T> tryWithEntities(vararg entities: Entity, body: suspend CoroutineScope.() -> T): T? = coroutineScope {
  val work = async { body() }
  val watch = launch {
    waitFor { entities.any { !it.exists() } }
    work.cancel()
  }
  try {
    work.await()
  } catch (e: CancellationException) {
    if (work.isCancelled && !watch.isActive) null else throw e
  } finally {
    watch.cancel()
  }
}

/** Runs [body] for every entity of the type, now and later, each cancelled when its entity goes. */
suspend fun <E : Any> launchOnEachEntity(kclass: KClass<E>, body: suspend CoroutineScope.(E) -> Unit): Unit = coroutineScope {
  val jobs = HashMap<E, Job>()
  Kernel.current.version.collect {
    val now = byEntityType(kclass)
    now.filter { it !in jobs }.forEach { entity -> jobs[entity] = launch { body(entity) } }
    jobs.keys.filter { it !in now }.forEach { jobs.remove(it)?.cancel() }
  }
}

suspend inline fun <reified E : Any> launchOnEachEntity(noinline body: suspend CoroutineScope.(E) -> Unit) = launchOnEachEntity(E::class, body)

suspend fun <E : Entity> EntityType<E>.launchOnEachEntity(body: suspend CoroutineScope.(E) -> Unit) = launchOnEachEntity(entityClass, body)

object Durable {
  val storageKeyAttr = Attribute<Any?>("storageKey")
}

interface SharedEntity : Entity

interface DurableEntity : Entity {
  val uid: UID
}

interface ResolvableApiEntity : Entity {
  /** The backend's implementation for the descriptor, called through its client stub and serializers. */
  fun <T : Any> resolve(kernel: Kernel, descriptor: RemoteApiDescriptor<T>): T {
    @Suppress("UNCHECKED_CAST")
    val backend = kernel.backends[descriptor.apiFqn] as T? ?: error("No backend serves ${descriptor.apiFqn}")
    return descriptor.clientStub { methodName, args ->
      val signature = descriptor.getSignature(methodName)
      val passed = Array(args.size) { passThrough(signature.parameters[it].kind, args[it]) }
      passThrough(signature.returnType, descriptor.call(backend, methodName, passed))
    }
  }
}

@Suppress("UNCHECKED_CAST")
private fun passThrough(kind: RemoteKind, value: Any?): Any? = when (kind) {
  is RemoteKind.Data -> (kind.serializer as KSerializer<Any?>).let { Json.decodeFromJsonElement(it, Json.encodeToJsonElement(it, value)) }
}
