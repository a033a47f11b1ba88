/*
 * Data class exposing one submodule through GameSubmodule: id serves as index, name as
 * abbreviation, mod as module, css as animation.
 */
package com.miletor.shared.model.android

import com.miletor.shared.model.GameModule
import com.miletor.shared.model.GameSubmodule

data class GameSubModule2 (val id: Int, val name: String, val description: String, val css:
String, val mod: GameModule2): GameSubmodule{
    override fun getIndex(): Number? = id
    override fun getAbbr(): String? = name
    override fun getModule(): GameModule? = mod
    override fun getCssAnimation(): String? = css
}
