/*
 * Builds a Tour from an array resource whose entries each point to a per-page typed array. Each
 * page array is read for its name, layout and content URL, and its heading string is looked up by
 * a naming convention. The Tour is first created with only its name and menu texts, then copied
 * with the collected pages and done-button id.
 */
package com.miletor.basketball.wilson.tour

import android.content.Context
import com.miletor.basketball.wilson.R
import com.miletor.shared.util.ResourceHelper

class Tours(
    val context: Context
) {

    fun getTour(tourId: Int, menuCancelBtnTxt: String?, menuDoneBtnTxt: String): Tour {
        val r = context.resources
        val arr = r.obtainTypedArray(tourId)
        // The tour name is the resource entry name of tourId.
        val t = Tour(
            ResourceHelper.getNameFromResourceId(
                tourId,
                R.array::class.java
            )
        ).copy(
            menuCancelBtnText = menuCancelBtnTxt,
            menuDoneBtnText = menuDoneBtnTxt
        )
        val pages = mutableListOf<Page>()
        var doneBtn: Int? = null
        // try from arr all page arrays
        for (i in 0..arr.length() - 1) {
            val paId = arr.getResourceId(i, -1)
            val pa = r.obtainTypedArray(paId)
            if (pa.length() > 3) {
                // Later pages overwrite earlier ones, so the last page with a fourth item sets the
                // button.
                doneBtn = pa.getResourceId(3, -1)
            }
            val name = pa.getString(0)
            // For array "intro" and page "start" this reads the string "intro_page_start_heading".
            val title = r.getString(
                ResourceHelper.getResourceId(
                    "${ResourceHelper.getNameFromResourceId(
                        tourId,
                        R.array::class.java
                    )}_page_${name}_heading", R.string::class.java
                )
            )
            val resourceId = pa.getResourceId(1, -1)
            val contentUrl = pa.getString(2)
            // Every value is read before recycling, because the typed array cannot be read after
            // recycle().
            pa.recycle()
            val p = Page(name, title, resourceId, contentUrl, null, null)
            pages += p
        }
        arr.recycle()
        return t.copy(pages = pages, doneBtnId = doneBtn)
    }
}
