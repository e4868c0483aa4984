/*
 * Registers Java language support when the plugin kernel loads it. Loading first calls the
 * hotswap, jps and jvmDebugger setups and registers actions. It then wires editor behaviour:
 * indentation, formatting, parsing, enter and quote handling, commenting and highlighting. Next
 * come the .java/.class media type, file templates, terminal markup and fold processors, settings,
 * breakpoint support, TeamCity resolvers and ad-hoc project configuration. Most registrations are
 * keyed by javaId or JavaMediaType.
 */
package fleet.language.java

import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.editorConfigDefaults
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.expressionCodeFragmentParser
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.quoteHandler.MultilineSingleTokenAstQuoteHandler
import fleet.frontend.lang.quoteHandler.SingleTokenAstQuoteHandler
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.language.registerMediaType
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.api.terminal.terminalFoldProcessor
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.frontend.settings.settings
import fleet.frontend.template.fileTemplates
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.java.common.JpsService
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.common.psiBuilderCustomizer
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.language.java.debug.hotswap
import fleet.language.java.debug.jvmDebugger
import fleet.language.java.jps.jps
import fleet.plugins.smartMode.common.adhocProjectConfigurator
import fleet.plugins.teamcity.common.teamCityServiceResolvers

class JavaPlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin's key, so the class name itself serves as the Plugin.Key
   * value.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = JavaPlugin

  /**
   * Only hotswap, jps and createSetupJavaRuntimeFix receive pluginScope; the other registrations
   * use just the ContributionScope receiver.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    hotswap(pluginScope)
    jps(pluginScope)
    jvmDebugger()
    registerActions()
    register(JavaStacktraceResolverServiceGeneratedRegistrar)

    // The cleaner unloads IntelliJ language data held by this plugin's class loader
    new(IJLangCleaner::class) {
      // The qualified this points at the plugin, because inside the block the receiver is the
      // cleaner being set up.
      loader =
        this@JavaPlugin::class.java.classLoader
    }

    runTasks(JavaPluginRunTasks)

    indenter(javaId, JavaLineIndenter())

    registerFleetFrontendFormatter(listOf(javaId), true, fleetFormatterApiFormatterAdapter())

    parser(javaId, javaMarkerParser)
    // The PSI builder customizer is attached to the IntelliJ JavaLanguage object rather than to
    // javaId, unlike the parser on the line above.
    psiBuilderCustomizer(JavaLanguage.INSTANCE, JavaLanguageLevelSetup)

    expressionCodeFragmentParser(javaId, javaExpressionMarkerParser)

    // Handlers are given as an ordered list: three Java-specific ones first, then generic adapters
    // for braces, parentheses and brackets.
    enterHandlers(
      javaId,
      JavaEnterAfterUnmatchedBraceHandler(),
      JavaEnterInStringLiteralHandler(),
      JavaEnterInLineCommentHandler(),
      JavaEnterInMultilineCommentHandler(),
      BraceHandlerAdapter(JavaTokenType.LBRACE, JavaTokenType.RBRACE),
      BraceHandlerAdapter(JavaTokenType.LPARENTH, JavaTokenType.RPARENTH),
      BraceHandlerAdapter(JavaTokenType.LBRACKET, JavaTokenType.RBRACKET)
    )
    // Text blocks get a multiline handler with triple quotes, while string and character literals
    // get single-token handlers with their own quote character.
    quoteHandlers(
      javaId,
      MultilineSingleTokenAstQuoteHandler(JavaTokenType.TEXT_BLOCK_LITERAL, "\"\"\""),
      SingleTokenAstQuoteHandler(JavaTokenType.STRING_LITERAL, "\""),
      SingleTokenAstQuoteHandler(JavaTokenType.CHARACTER_LITERAL, "'")
    )
    nodeAspects(javaNodeAspectsRegistration)

    editorConfigDefaults(JavaMediaType, javaEditorConfigDefaults)
    commenter(javaId, JavaCommenter())

    nodeHighlighter(javaId, javaNodeHighlighter)
    frontendMarkup(javaId, javaFrontendMarkup)
    semanticHighlightingMapper(javaId, JavaSemanticHighlightingMapper())

    // Both the java and class extensions map to the same JavaMediaType and javaId, shown as
    // "Java".
    registerMediaType(arrayOf(FileNameMatcher.Extension("java"), FileNameMatcher.Extension("class")), JavaMediaType, javaId, IconKeys.FileTypes.java, "Java", "java")
    fileTemplates(javaId, JavaFileTemplateProvider)

    // Three markup processors and one fold processor are added for terminal output.
    terminalMarkupProcessor(javaStacktraceProcessorFactory)
    terminalMarkupProcessor(jpsSingleRowMessageProcessorFactory)
    terminalMarkupProcessor(JpsMultipleRowMessageProcessorFactory)
    terminalFoldProcessor(JavaStacktraceFoldProcessorFactory)
    settings(JavaSettingsRegistration)

    createSetupJavaRuntimeFix(pluginScope)

    // Unlike the other new calls, this one builds the instance itself, passing the block's
    // receiver to JavaLanguageBreakpointSetup.
    new(LanguageBreakpointSupport::class) { JavaLanguageBreakpointSetup(this) }

    new(JavaToolchainTerminalPreprocessor::class)

    // Resolvers are registered for the JpsTestRunTask type, backed by JpsService, and marked as
    // requiring smart mode.
    teamCityServiceResolvers<JpsService>(
      JpsTestRunTask.TYPE,
      requiresSmartMode = true
    )

    adhocProjectConfigurator(JavaMediaType, JavaAdhocProjectConfiguration)
  }
}
