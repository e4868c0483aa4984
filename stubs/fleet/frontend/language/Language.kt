// A plain stand-in for the host editor's API, not the host: media types of file names.
package fleet.frontend.language

import fleet.common.language.FileNameMatcher
import fleet.common.language.LanguageId
import fleet.common.language.MediaType
import fleet.frontend.icons.IconKey
import fleet.kernel.Kernel
import fleet.kernel.plugins.ContributionScope

data class MediaTypeRegistration(
  val matchers: List<FileNameMatcher>,
  val mediaType: MediaType,
  val languageId: LanguageId,
  val icon: IconKey,
  val name: String,
  val defaultExtension: String,
)

fun ContributionScope.registerMediaType(
  matchers: Array<FileNameMatcher>, mediaType: MediaType, languageId: LanguageId, icon: IconKey, name: String, defaultExtension: String,
) = contribute("registerMediaType", mediaType, MediaTypeRegistration(matchers.toList(), mediaType, languageId, icon, name, defaultExtension))

/** The first registered media type one of whose matchers takes [fileName]. */
fun mediaTypeOf(fileName: String): MediaTypeRegistration? = Kernel.current.contributions("registerMediaType")
  .map { it.value as MediaTypeRegistration }.firstOrNull { r -> r.matchers.any { it.matches(fileName) } }
