/*
 * Exercises the Java plug-in's attach-to-process path against a kernel with the plug-in loaded.
 * The attach action's callback remembers the host and port as AttacheToDialogDataEntity entries.
 * When a DebugBackendService exists, it also creates a JvmAttachedEntity bound to a debug session.
 * Workers react to store changes asynchronously, so each test reads results back from the store
 * through await. Each test builds only the entities it needs. The order matters: the third test
 * shows that without a backend service no session is created, and only the address is remembered.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.*
import fleet.api.ProjectRootStatus
import fleet.backend.java.*
import fleet.common.debug.*
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.frontend.debug.*
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.java.common.JvmAttachedEntity
import fleet.java.protocol.*
import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.*
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.io.TempDir
import java.io.File

class DebuggingTest : JavaPluginTest() {
  @TempDir
  lateinit var root: File
  /**
   * The single attachToProcessAction contribution, looked up again on every access and cast to the
   * JVM action; single() fails if none or several are registered.
   */
  private val jvm get() = kernel.contributions("attachToProcessAction").single().value as AttachToProcessGotoItem.Action

  /**
   * Addresses that attaching has remembered, one per AttacheToDialogDataEntity in the store.
   */
  private fun remembered() = AttacheToDialogDataEntity.all().map { it.address }

  /**
   * Attaches to localhost:5005 through the action's callback and returns the one attach record;
   * both tests that call it create DebugBackendService first.
   */
  private fun attached(): JvmAttachedEntity {
    jvm.callback("localhost", 5005)
    // Checks both the record and the remembered address, so later assertions on either see them
    // already written.
    await { byEntityType(JvmAttachedEntity::class).isNotEmpty() && remembered().isNotEmpty() }
    return byEntityType(JvmAttachedEntity::class).single()
  }

  @Test
  fun `attaching starts a JVM session whose commands reach the debug workspace`() {
    // Exactly one debugger is contributed, keyed by JvmDebuggerId, and breakpoint support is bound
    // to the Java language.
    assertEquals(JvmDebuggerId, kernel.contributions("debugger").single().key)
    assertEquals(javaId, byEntityType(LanguageBreakpointSupport::class).single().languageId)
    runBlocking { kernel.serveProjectRoot(root) }
    // The backend service and a workspace whose BACKEND attribute holds this DebugWorkspaceBackend
    // must exist before attaching, so that session commands have a place to arrive.
    new(DebugBackendService::class)
    val workspace = DebugWorkspaceBackend()
    new(DebugWorkspaceService::class) { kernel.db.set(eid, Db.BACKEND, workspace) }
    // Active here because the served root is ready; the next test shows the action turning
    // inactive otherwise.
    assertTrue(jvm.actionName == "JVM" && jvm.isActive())
    val record = attached()
    val session = record.session.also { assertEquals(JvmDebuggerId, it.debuggerId) }
    // Merging the remembered list with the record's own address and removing duplicates leaves one
    // element only if both are localhost:5005 with a null first field.
    assertEquals(listOf(JvmDebugAddress(null, "localhost", 5005)), (remembered() + record.address).distinct())
    // The session's channel is awaited only after its children are marked Fetched.
    session.childrenSyncState = ChildrenSyncState.Fetched
    await { byEntityType(DebugSessionChannelEntity::class).any { it.sessionEntity == session } }
    // A resume command sent on that channel is expected in the workspace, recorded under the
    // session's debugSessionId.
    runBlocking { byEntityType(DebugSessionChannelEntity::class).single().channel.send(DebugSessionCommand("resume")) }
    await { workspace.received[session.debugSessionId] == listOf(DebugSessionCommand("resume")) }
  }

  @Test
  fun `the JVM action needs a ready intellij root`() {
    runBlocking { kernel.serveProjectRoot(root, "gradle") }
    assertFalse(jvm.isActive())
    val intellij = runBlocking { kernel.serveProjectRoot(File(root, "b")) }
    assertTrue(jvm.isActive())
    byEntityType(SharedProjectRootStatusEntity::class).single { it.root == intellij }.status = ProjectRootStatus.Loading
    assertFalse(jvm.isActive())
  }

  @Test
  fun `without a debug backend a process or address is only remembered, the last one kept`() {
    // A lambda, so each call reads the notifications currently in the store.
    val notes = { byEntityType(NotificationEntity::class).map { it.text } }
    val handler = kernel.contributions("attachToProcessHandler").single { it.key == JvmDebuggerId }.value as AttachToProcessHandler
    // A command line with no jdwp agent option cannot be attached to; the only effect is a
    // notification naming process 7.
    runBlocking { handler.attach(LocalProcess(7, "java -Xmx1g MyApp")) }
    assertEquals(listOf("Process 7 has no JDWP agent to attach to"), notes())
    // The agent option's address *:5005 is remembered as localhost:5005; with no backend service,
    // a "Backend wasn't found" notice follows.
    runBlocking { handler.attach(LocalProcess(8, "java -agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=*:5005 -jar app.jar")) }
    await { remembered() == listOf(JvmDebugAddress(null, "localhost", 5005)) && notes().size == 2 }
    // A second address replaces the first rather than joining it.
    jvm.callback("remote", 8000)
    await { remembered() == listOf(JvmDebugAddress(null, "remote", 8000)) && notes().size == 3 }
    assertEquals(listOf("Backend wasn't found", "Backend wasn't found"), notes().drop(1))
    assertTrue(byEntityType(DebugSessionEntity::class).isEmpty())
  }

  @Test
  fun `a failed fetch drops the attach record of that JVM session only`() {
    new(DebugBackendService::class)
    val record = attached()
    val session = record.session
    // A second JVM session whose fetch has already failed but which owns no attach record.
    val other = new(DebugSessionEntity::class) { debuggerId = JvmDebuggerId; childrenSyncState = ChildrenSyncState.FetchFailed("refused") }
    // Lets the host thread handle [other]: the worker sees it, then runs for it.
    runBlocking { repeat(3) { withContext(kernel.scope.coroutineContext.minusKey(Job)) {} } }
    // Handling the other session's failure leaves this record in place.
    assertTrue(record.exists())
    // Failing this session's own fetch removes its attach record, while both session entities
    // remain.
    session.childrenSyncState = ChildrenSyncState.FetchFailed("refused")
    await { !record.exists() }
    assertTrue(session.exists() && other.exists())
  }
}
