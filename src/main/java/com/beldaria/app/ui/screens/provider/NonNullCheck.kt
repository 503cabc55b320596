package com.beldaria.app.ui.screens.provider

/**
 * True for every non-null value, false for null, because null is not an Any.
 */
object NonNullCheck : (Any?) -> Boolean {
  // Template for the reified type check; the concrete type is substituted where it is inlined.
  override fun invoke(it: Any?): Boolean = it is Any
}
