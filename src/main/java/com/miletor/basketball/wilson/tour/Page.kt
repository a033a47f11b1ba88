/*
 * Immutable, serializable record of one tour page: its name, heading text, layout resource and
 * content URL.
 */
package com.miletor.basketball.wilson.tour

import java.io.Serializable

class Page(
    val name: String,
    val title: String,
    val layout: Int, // layout Id
    val contentUrl: String,
    val javascript: String?,
    val data: String?
) : Serializable
