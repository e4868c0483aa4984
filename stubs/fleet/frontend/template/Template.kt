// A plain stand-in for the host editor's API, not the host: new-file templates.
package fleet.frontend.template

import fleet.common.language.LanguageId
import fleet.kernel.plugins.ContributionScope

/** A kind of new file, [title] as offered, [text] of a name and a package (null for none). */
class FileTemplate(val title: String, val text: (name: String, packageName: String?) -> String)

interface FileTemplateProvider {
  val templates: List<FileTemplate>
}

fun ContributionScope.fileTemplates(languageId: LanguageId, provider: FileTemplateProvider) = contribute("fileTemplates", languageId, provider)
