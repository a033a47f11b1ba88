package com.miletor.shared.model.android

import com.miletor.shared.model.GameModule
import com.miletor.shared.model.GameSubmodule

/**
 * Implements GameSubmodule: index returns id, abbr returns name, module returns mod, and
 * cssAnimation returns css.
 */
data class GameSubModule2 (val id: Int, val name: String, val description: String, val css:
String, val mod: GameModule2): GameSubmodule{
    override val index: Number?
        get() = id
    override val abbr: String?
        get() = name
    override val module: GameModule?
        get() = mod
    override val cssAnimation: String?
        get() = css
}
