/*
 * Creates a fresh JavaStacktraceFoldProcessor on each call, so callers never share one.
 */
package fleet.language.java

internal object JavaStacktraceFoldProcessorFactory : () -> JavaStacktraceFoldProcessor {
  override fun invoke(): JavaStacktraceFoldProcessor {
    return JavaStacktraceFoldProcessor()
  }
}
