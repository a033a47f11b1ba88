/*
 * Builds GameModule2 objects from raw maps and stores them in one companion list shared by all
 * instances. loadGameModules sends each map to gameModuleWithField, whose result passes through
 * handleSubModules to get a copy holding its submodules. Lookups then read that shared list by
 * index or short name.
 */
package com.miletor.shared.model.android

import android.content.res.AssetManager
import android.util.Log

class GameModules2(val assetManager: AssetManager) {
    val TAG = GameModules2::class.java.simpleName
    /**
     * Appends without clearing, so modules accumulate across calls and instances.
     */
    fun loadGameModules(rawModules: List<Any?>) {
        for (rawModule in rawModules) {
            Log.d(TAG, "looping")
            @Suppress("UNCHECKED_CAST")
            val gameModule = gameModuleWithField(rawModule as Map<String, Any>)

            gameModules.add(gameModule)
        }
    }

    private fun gameModuleWithField(rawModule: Map<String, Any>): GameModule2 {

        Log.d(TAG, "Module name " + rawModule["shortName"])

        // Each cast fails if its key is missing or holds another type; submodules start as null
        // and are filled in by the copy below.
        val gameModule = GameModule2(
            assetManager,
            rawModule["shortName"] as String,
            rawModule["file"] as String,
            rawModule["visuals"] as String,
            rawModule["playable"] as Boolean,
            rawModule["algorithmVersion"] as Int,
            rawModule["autoPlay"] as Boolean,
            rawModule["ballCount"] as Int,
            rawModule["multiplayer"] as String,
            rawModule["highScoreTitle"] as String,
            rawModule["sql"] as Map<String, Any>,
            null)

        @Suppress("UNCHECKED_CAST")
        val rawSubmodules = rawModule["submodules"] as? Map<String, Any>
        return handleSubModules(rawSubmodules, gameModule)
    }

    private fun handleSubModules(rawSubmodules: Map<String, Any>?,
                                 gameModule: GameModule2): GameModule2 {
        val subModules = mutableListOf<GameSubModule2>()
        if (rawSubmodules != null) {
            for ((k, v) in rawSubmodules) {
                @Suppress("UNCHECKED_CAST")
                val subModuleData = v as List<String>
                // Element 0 gives the id and the name suffix, the key gives the description, and
                // element 1 gives the css. For example, shortName "abc" with entry "x" to
                // ["3","spin"] gives id 3, name "abc3", description "x".
                val subModule = GameSubModule2(
                    subModuleData[0].toInt(),
                    gameModule.shortName + subModuleData[0], k, subModuleData[1], gameModule)
                subModules.add(subModule)
            }

        }
        return gameModule.copy(subModules = subModules)

    }

    companion object {
        @JvmField
        val gameModules: MutableList<GameModule2> = mutableListOf()

        /**
         * Throws if no module matches or a stored shortName is null; among duplicates the earliest
         * loaded wins.
         */
        fun getModule(short: String): GameModule2 {
            val module = mutableListOf<GameModule2>()
            for (gm in gameModules)
                if (gm.shortName!! == short) module.add(gm)
            return module.first()
        }
    }
    fun getModule(idx: Int) = gameModules[idx]
    fun getModule(short: String) = Companion.getModule(short)
    fun size() = gameModules.size

}
