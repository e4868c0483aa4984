/*
 * Checks that loading JavaPlugin into a fresh Kernel registers its contributions, entities and
 * settings without errors. The expected (kind, key) pairs are built per contribution kind and
 * matched against the set of registered pairs. Only missing pairs fail, so extra registrations
 * pass. Kinds whose keys are not named are checked by count instead. Unlike the other tests here,
 * this one builds its own kernel and closes it in finally, so a failed assertion does not leave it
 * open.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.singleton
import fleet.com.intellij.lang.java.JavaLanguage
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.java.common.HotswapRequestSharedNotificationEntity
import fleet.java.common.JpsSettings
import fleet.java.common.javaRuntimesSettingKey
import fleet.java.common.jpsStandaloneVersionSettingKey
import fleet.java.common.jpsWrapperVersionSettingKey
import fleet.java.common.kotlinVersionSettingKey
import fleet.java.common.reloadClassesAfterCompilationSettingsKey
import fleet.java.protocol.JavaSourceRunTask
import fleet.java.protocol.JpsAppRunTask
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JpsTestRunTask
import fleet.java.protocol.JvmDebuggerId
import fleet.kernel.Kernel
import fleet.kernel.plugins.loadPlugin
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.language.java.debug.HotswapActionIds
import fleet.language.java.jps.ClearJpsCacheDialogGotoProviderID
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import noria.model.ActionId
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PluginLoadTest {
  @Test
  fun `load registers every contribution under its key`() {
    // A kernel of its own, since the shared base class would already have loaded the plug-in.
    val kernel = Kernel()
    try {
      kernel.loadPlugin(JavaPlugin())
      // The set of registered (kind, key) pairs; a key registered twice under one kind appears
      // once.
      val registered = kernel.contributions.map { it.kind to it.key }.toSet()
      // Editor and language contributions are keyed by javaId, media-level ones by JavaMediaType,
      // run tasks by task type, actions by action id and settings by setting key.
      val expected = listOf("indenter", "registerFleetFrontendFormatter", "parser", "expressionCodeFragmentParser", "enterHandlers",
                            "quoteHandlers", "commenter", "nodeHighlighter", "frontendMarkup", "semanticHighlightingMapper", "fileTemplates")
                       .map { it to javaId } +
                     listOf("registerMediaType", "editorConfigDefaults", "adhocProjectConfigurator").map { it to JavaMediaType } +
                     listOf(JavaSourceRunTask.TYPE, JpsAppRunTask.TYPE, JpsTestRunTask.TYPE, JpsBuildRunTask.TYPE).map { "runTask" to it } +
                     listOf(HotswapActionIds.reloadChangedClasses, ActionId("jps/clear-build-cache"), ActionId("jps/compile"), ActionId("jps/recompile"))
                       .map { "actions" to it } +
                     listOf(reloadClassesAfterCompilationSettingsKey, javaRuntimesSettingKey, addJavaToolchainKey, jpsStandaloneVersionSettingKey,
                            jpsWrapperVersionSettingKey, kotlinVersionSettingKey, JpsSettings.additionalVmOptionsSettingKey,
                            JpsSettings.junitDefaultVmOptionsSettingKey).map { "setting" to it } +
                     listOf("psiBuilderCustomizer" to JavaLanguage.INSTANCE, "debugger" to JvmDebuggerId, "attachToProcessHandler" to JvmDebuggerId,
                            "schema" to AttacheToDialogDataEntity, "schema" to JavaStacktraceResolverServiceGeneratedRegistrar,
                            "gotoProviderFactory" to ClearJpsCacheDialogGotoProviderID,
                            "gotoProviderFactory" to GotoProviderFactory.ID("reload-changed-classes-dialog"),
                            "teamCityServiceResolvers" to JpsTestRunTask.TYPE,
                            "sharedNotificationReporter" to HotswapRequestSharedNotificationEntity::class)
      // Filtering to the missing pairs makes a failure show exactly what is absent, not the whole
      // expected list.
      assertEquals(emptyList<Any>(), expected.filter { it !in registered })
      // Counts for kinds whose keys are not named: three terminal markup processors, one fold
      // processor, one attach action and one notification category.
      assertEquals(3, kernel.contributions("terminalMarkupProcessor").size)
      assertEquals(1, kernel.contributions("terminalFoldProcessor").size)
      assertEquals(1, kernel.contributions("attachToProcessAction").size)
      assertEquals(1, kernel.contributions("notificationCategory").size)
      // Breakpoint support is a singleton entity bound to the Java language.
      assertEquals(javaId, singleton(LanguageBreakpointSupport::class).languageId)
      // Loading also creates an IJLangCleaner and a JavaToolchainTerminalPreprocessor entity.
      assertTrue(byEntityType(IJLangCleaner::class).isNotEmpty())
      assertTrue(byEntityType(JavaToolchainTerminalPreprocessor::class).isNotEmpty())
      // Any error the kernel recorded during load fails the test and lists the throwables.
      assertEquals(emptyList<Throwable>(), kernel.errors)
    } finally {
      // Runs even when an assertion above fails.
      kernel.close()
    }
  }
}
