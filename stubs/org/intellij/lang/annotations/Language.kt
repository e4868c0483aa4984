// A plain stand-in for the host editor's API, not the host: marks a string as code of a language.
package org.intellij.lang.annotations

/**
 * Only value is taken here, while the JetBrains annotations version also accepts prefix and
 * suffix.
 */
annotation class Language(val value: String)
