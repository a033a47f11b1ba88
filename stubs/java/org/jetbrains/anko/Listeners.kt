// Stands in for org.jetbrains.anko.onClick of Anko (anko-sdk), which no registry serves.
package org.jetbrains.anko

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener(l)
}
