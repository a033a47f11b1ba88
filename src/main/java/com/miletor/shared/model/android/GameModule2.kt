/*
 * Adapts an asset-backed game definition to the GameModule interface. Fields start as nullable
 * constructor values, and the getters unwrap them with !!, so they throw until the matching field
 * is set. Scripts are opened from the app's assets, the multiplayer string maps to an enum, and
 * submodules can be looked up by id.
 */
package com.miletor.shared.model.android

import android.content.res.AssetManager
import com.miletor.shared.model.GameModule
import com.miletor.shared.model.GameSubmodule
import java.io.InputStream

data class GameModule2(
    val assetMgr: AssetManager,
    val shortName: String?,
    val file: String?,
    val visuals: String?,
    val playable: Boolean?,
    val algorithmVersion: Int?,
    val autoPlay: Boolean?,
    val ballCount: Int?,
    val multiPlayer: String?,
    val highScoreTit: String?,
    val sqlsX: Map<String, @JvmSuppressWildcards Any>?,
    val subModules: List<GameSubModule2>?
): GameModule {

    companion object {
        private var PREF = "file:///android_asset/"
        fun fullUrl(url: String): String = PREF + url
    }

    /**
     * Leaves every field null, so later values must be supplied through copy().
     */
    constructor(assMgr: AssetManager) : this(assMgr, null, null, null, null, null, null, null, null, null, null, null)

    override fun getAbbr(): String? {
        return shortName
    }

    override fun getAlgorithmVersion(): Number? = algorithmVersion

    override fun getBallCount(): Number? = ballCount

    override fun getFrameworkJS(): InputStream? {
        return assetMgr.open("common/framework.js")
    }

    override fun getGameJS(): InputStream? {
        return assetMgr.open(file!!)
    }

    override fun getVisualsJSURL(): String? {
        return "file:///android_asset/" + visuals!!
    }

    override fun getHighScoreScript(): String? {
        throw UnsupportedOperationException()
    }

    override fun getHighScoreTitle(): String? {
        return highScoreTit
    }

    override fun getMultiplayer(): GameModule.MultiplayerMode? {
        // Null or unrecognised values fall back to SINGLE.
        return when (multiPlayer) {
            "cloud" -> GameModule.MultiplayerMode.CLOUD
            "local" -> GameModule.MultiplayerMode.LOCAL
            "peer" -> GameModule.MultiplayerMode.PEER
            else -> GameModule.MultiplayerMode.SINGLE
        }
    }

    override fun getSqls(): MutableMap<*,*> {
        // Copies the entries into a new HashMap, so callers changing it do not touch sqlsX.
        val sqls = hashMapOf<String, Any>(*sqlsX!!.toList().toTypedArray())
        return sqls
    }

    override fun getSubmodules(): MutableList<GameSubmodule>? {
        return subModules!!.toMutableList()
    }

    override fun isPlayable(): Boolean {
        return playable!!
    }

    override fun isAutoPlay(): Boolean {
        return autoPlay!!
    }

    fun subModuleById(id: Int): GameSubModule2 {
        // Returns the first match in list order and throws NoSuchElementException when no
        // submodule has that id.
        return subModules!!.filter { it.id == id }.first()
    }
}
