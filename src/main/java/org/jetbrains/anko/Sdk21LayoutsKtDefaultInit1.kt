/*
 * Function1 object whose invoke accepts any receiver and does nothing.
 */
package org.jetbrains.anko

internal object Sdk21LayoutsKtDefaultInit1 : Function1<Any, Unit> {
        override fun invoke(receiver: Any) {
        }
}
