/*
 * Serializable tour definition holding its pages and menu button texts, with a mutable
 * current-page index.
 */
package com.miletor.basketball.wilson.tour

import java.io.Serializable

data class Tour(
    val name: String,
    val pages: List<Page>?,
    val doneBtnId: Int?,
    val menuCancelBtnText: String?,
    val menuDoneBtnText: String?
) : Serializable {
    /**
     * Not in the primary constructor, so copy(), equals and hashCode ignore it and every copy
     * starts at page 0.
     */
    var curPage: Int = 0

    constructor(name: String) : this(name, null, null, null, null)

    fun pageAt(i: Int) = pages!![i]

    val isOnLastPage get() = curPage == pages!!.size - 1
}
