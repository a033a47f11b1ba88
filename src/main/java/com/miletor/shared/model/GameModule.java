/*
 * Read-only contract for a game module: the abbreviation, submodules and visuals URL are plain
 * getters, while the script streams, version and ball count, SQL map, multiplayer mode and play
 * flags are marked JsonIgnore.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface GameModule {
    /**
     * String key constants; several come in singular and plural pairs with different values, such
     * as "highscore_sql" and "highscore_sqls", so lookups must use the exact constant.
     */
    String SQL_ACHIEVEMENT = "achievements_sql";
    String SQL_ACHIEVEMENTS = "achievements_sqls";
    String SQL_DATATYPES = "datatypes";
    String SQL_GROUP_BY = "groupBy";
    String SQL_HIGHSCORE = "highscore_sql";
    String SQL_HIGHSCORES = "highscore_sqls";
    String SQL_INSIGHTS = "insights_sqls";
    String SQL_ORDER_BY = "orderBy";
    String SQL_QUERY = "query";
    String SQL_SESSION_CONSISTENCIES = "session_consistency_sqls";
    String SQL_SESSION_CONSISTENCY = "session_consistency_sql";
    String SQL_SESSION_DISTANCE = "session_distance_sql";
    String SQL_SESSION_DISTANCES = "session_distance_sqls";
    String SQL_SESSION_LOG = "log_sqls";
    String SQL_SUMMARY = "summary_sqls";
    String SQL_USAGES = "usage_sqls";

    String getAbbr();

    @JsonIgnore
    Number getAlgorithmVersion();

    @JsonIgnore
    Number getBallCount();

    @JsonIgnore
    InputStream getFrameworkJS();

    @JsonIgnore
    InputStream getGameJS();

    @JsonIgnore
    String getHighScoreScript();

    @JsonIgnore
    String getHighScoreTitle();

    @JsonIgnore
    MultiplayerMode getMultiplayer();

    /**
     * The Map is raw, so callers must cast keys and values themselves.
     */
    @JsonIgnore
    Map getSqls();

    List<GameSubmodule> getSubmodules();

    String getVisualsJSURL();

    @JsonIgnore
    boolean isAutoPlay();

    @JsonIgnore
    boolean isPlayable();

    @JsonIgnore
    enum MultiplayerMode {
        SINGLE,
        LOCAL,
        CLOUD,
        PEER
    }
}
