/*
 * Android-side player model behaviour. The add methods put a child entity into one of the player's
 * collections and point the child back at this player, and getReferences gathers every linked
 * entity. The @JavascriptInterface methods let WebView script read statistics as JSON strings.
 * Most statistics come from statistics(), which merges one named query group from every game
 * module into a single UNION statement. It runs that statement through sqlHelper and gets back
 * either a list of row maps or, when group-by columns are set, nested maps keyed by group values.
 */
package com.miletor.shared.model.android;

import android.webkit.JavascriptInterface;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.miletor.shared.json.JsonSerializer;
import com.miletor.shared.model.Entity;
import com.miletor.shared.model.GameModule;
import com.miletor.shared.util.NonNullList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * sqlHelper, used by the query methods below, is not declared here and comes from a supertype.
 */
public abstract class PlayerBase extends ModuleSqlAware implements com.miletor.shared.model.Player {

    /**
     * Add achievement.
     *
     * @param achievement the achievement to add
     */
    @Override
    public void addAchievement(com.miletor.shared.model.Achievement achievement) {
        // There is no duplicate check here, unlike addShot, so adding the same achievement twice
        // lists it twice.
        getAchievements().add(achievement);
        achievement.setPlayer(this);
    }

    @Override
    public void addSession(com.miletor.shared.model.Session session) {
        // A session is never stored directly; it is wrapped in a new temporary Participation with
        // a random UUID identifier and linked from both sides, so getSessions can later find it.
        Participation participation = new Participation();
        participation.setTemporary(true);
        participation.setIdentifier(UUID.randomUUID().toString());
        participation.setPlayer(this);
        participation.setSession(session);
        session.addParticipation(participation);
        // addParticipation sets the player again, which repeats the assignment from the line above
        // without changing it.
        addParticipation(participation);
    }

    /** {@inheritDoc} */
    @Override
    public void addShot(com.miletor.shared.model.Shot shot) {
        // Membership is decided by the Shot's equals, so a shot already present is neither added
        // again nor re-pointed at this player.
        if (!getShots().contains(shot)) {
            shot.setPlayer(this);
            getShots().add(shot);
        }
    }

    @Override
    public void addEquipment(com.miletor.shared.model.Equipment equipment) {
        getEquipments().add(equipment);
        equipment.setPlayer(this);
    }

    @Override
    public void addPlayerCardSnapshot(com.miletor.shared.model.PlayerCardSnapshot playercardsnapshot) {
        getPlayerCardSnapshots().add(playercardsnapshot);
        playercardsnapshot.setPlayer(this);
    }

    @Override
    public void addParticipation(com.miletor.shared.model.Participation participation) {
        getParticipations().add(participation);
        participation.setPlayer(this);
    }

    @Override
    public List<com.miletor.shared.model.Session> getSessions() {
        // The list is rebuilt from the participations on every call, so adding to it does not
        // change the player; its capacity is the participation count.
        List<com.miletor.shared.model.Session> sessions = new NonNullList<com.miletor.shared.model.Session>(getParticipations().size());
        for (com.miletor.shared.model.Participation participation : getParticipations()) {
            sessions.add(participation.getSession());
        }
        return sessions;
    }

    @Override
    public void addFingerprint(com.miletor.shared.model.Fingerprint fingerprint) {
        getFingerprints().add(fingerprint);
        fingerprint.setPlayer(this);
    }

    @Override
    public void addServiceToken(com.miletor.shared.model.ServiceToken serviceToken) {
        getServiceTokens().add(serviceToken);
        serviceToken.setPlayer(this);
    }

    @Override
    public void addUserProperty(com.miletor.shared.model.UserProperty userProperty) {
        getUserProperties().add(userProperty);
        userProperty.setPlayer(this);
    }

    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        // The metadata is not kept on the player; only its identifier and the type name "Player"
        // are stamped onto it.
        metadata.setIdentifier(getIdentifier());
        metadata.setType(Player.class.getSimpleName());
    }

    @Override
    public void setSummary(com.miletor.shared.model.Summary summary) {
    }

    /**
     * The card is only marked temporary, not stored; any implementation other than this package's
     * PlayerCard fails the cast with ClassCastException.
     */
    @Override
    public void setPlayerCard(com.miletor.shared.model.PlayerCard playerCard) {
        ((PlayerCard) playerCard).setTemporary(true);
    }


    @Override
    public List<Entity> getReferences() {
        // The to-one references come first, followed by the contents of each to-many collection in
        // a fixed order.
        List<Entity> refs = new NonNullList<Entity>(getPlayerCard(), getMetadata(), getSummary());
        refs.addAll(getAchievements());
        refs.addAll(getParticipations());
        refs.addAll(getEquipments());
        refs.addAll(getFingerprints());
        refs.addAll(getPlayerCardSnapshots());
        refs.addAll(getShots());
        refs.addAll(getServiceTokens());
        refs.addAll(getUserProperties());
        return refs;
    }

    @JavascriptInterface
    public String sessionLogJSON() {
        // Each JSON endpoint differs only in the query-group key it passes to statistics().
        return statisticsAsJSON("log_sqls");
    }

    @JavascriptInterface
    public String pointsByModuleStatsJSON() {
        return statisticsAsJSON("insights_sqls");
    }

    @JavascriptInterface
    public String usageStatsJSON() {
        return statisticsAsJSON("usage_sqls");
    }

    @JavascriptInterface
    public String statsPerModuleJSON() {
        return statisticsAsJSON("summary_sqls");
    }

    @JavascriptInterface
    public String achievementsJSON(String module) {

        // The module value is quote-escaped before embedding, while the player's identifier is
        // inserted as is. Rows come back sorted by difficulty, then type, then goal.
        String sql = "select achievement.identifier as 'identifier', " +
                "date as 'date', " +
                "module as 'module', " +
                "goal as 'goal', " +
                "type as 'type', " +
                "difficulty as 'difficulty', " +
                "level as 'level', " +
                "achieved as 'achieved' from achiEVEMENT, PLAYER where " +
                "module = '" + escapeSqlLiteral(module) +"' " +
                "and achievement.player_id = player._id " +
                "and player.identifier = '" + getIdentifier() +"' " +
                "order by difficulty, type, goal";

        // There is one type name per selected column, in select order, because SQLHelper reads
        // column i with type i.
        List<String> dataTypes = Arrays.asList("string", "date", "string", "double", "int", "int", "int", "boolean");

        // This two-argument overload returns one map per row, keyed by the column alias.
        List<Map<String,?>> stats = sqlHelper.doSqlQuery(sql, dataTypes);

        return JsonSerializer.GENERIC.toJson(stats);
    }

    /**
     * Doubles single quotes so the value can be embedded in a quoted SQL literal.
     * A null value is passed through unchanged.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @JavascriptInterface
    public String getNameWrapper() {
        // This exposes getName to script under a name the WebView bridge can call.
        return getName();
    }

    @JavascriptInterface
    public String getDistanceStatisticsAsJSON() {
        return JsonSerializer.GENERIC.toJson(getDistanceStatistics());
    }

    /**
     * @return session distance statistics of this player
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<String, ?> getDistanceStatistics() {

        // This always reads the "session_distance_sqls" group of the module registered as "GL",
        // and uses only its entry "0".
        Map<?,?> sqls = (Map<?,?>) GameModules2.Companion.getModule("GL").getSqls().get("session_distance_sqls");

        Map sqlMap = (Map) sqls.get("0");

        // The query template takes the player's identifier as its single format argument.
        String sql = String.format(sqlMap.get("query").toString(), getIdentifier());

        List<String> dataTypes = (List<String>) sqlMap.get("datatypes");

        List<String> groupBy = (List<String>) sqlMap.get("groupBy");

        // The template's groupBy list makes this a nested map keyed by group values rather than a
        // row list.
        Map<String, ?> statistics = sqlHelper.doSqlQuery(sql, dataTypes, groupBy);

        return statistics;
    }


	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected String statisticsAsJSON(String queryId) {

        // statistics() returns a List when no group-by was used and a Map otherwise; the branch
        // picks the matching toJson overload.
        Object stats = statistics(queryId);

        String json;

        if (stats instanceof Collection)
            json = JsonSerializer.GENERIC.toJson((Collection<Map<String,?>>) stats);
        else
            json = JsonSerializer.GENERIC.toJson(stats);


        return json;
	}

    public Map<String, String> highscores() {
        // This expects the highscore queries to be grouped, so the result is a map from group
        // value to row. Guava's transformValues gives a live view whose values are each row's
        // "highscore" column, read when accessed.
        return Maps.transformValues((Map<String, Map<String, String>>) statistics("highscore_sqls"), new Function<Map<String, String>, String>() {
            @Override
            public String apply(Map<String, String> input) {
                return input.get("highscore");
            }
        });
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Object statistics(String queryId) {

        String sqlStatement = "";

        // This keeps the most recently removed "order by ..." tail, which is re-appended once
        // after the whole union.
        String strippedPart = null;

        List<String> dataTypes = new ArrayList<String>();
        List<String> groupBy = new ArrayList<String>();
        List<String> orderBy = new ArrayList<String>();

        for (GameModule module : GameModules2.gameModules) {

            // A module with no templates under queryId is skipped. At least one module must have
            // some, or the UNION trim below throws StringIndexOutOfBoundsException on the empty
            // string.
            Map<Object, Map<String, String>> moduleSQLs = (Map<Object, Map<String, String>>) module.getSqls().get(queryId);
            if (moduleSQLs == null)
                continue;

            for (Object key : moduleSQLs.keySet()) {

                Map moduleSQL = moduleSQLs.get(key);

                // The player's identifier is the first format argument and the module abbreviation
                // the second.
                sqlStatement += String.format(moduleSQL.get("query").toString(), getIdentifier(), module.getAbbr());


                // The search covers the whole statement built so far and matches only lower-case
                // "order by". For "select a from t order by a", the tail "order by a" is cut out,
                // and replace removes every occurrence of that text.
                int strip = sqlStatement.indexOf("order by");
                if (strip != -1) {
                    strippedPart = sqlStatement.substring(strip);
                    sqlStatement = sqlStatement.replace(strippedPart, "");
                }

                // This is overwritten for each template, so all sub-selects must share the same
                // column types as the last one.
                dataTypes = (List<String>) moduleSQL.get("datatypes");

                if (moduleSQL.containsKey("groupBy")) {

                    groupBy = (List<String>) moduleSQL.get("groupBy");

                    if (groupBy != null && !groupBy.isEmpty()) {
                        sqlStatement += " group by ";
                        // Arrays.toString gives "[module, type]", and dropping the brackets leaves
                        // "module, type" for the group-by clause.
                        String values = Arrays.toString(groupBy.toArray());
                        sqlStatement += values.substring(1, values.length() -1);
                    }
                }

                // This is replaced only when a template has the key, so an earlier orderBy
                // survives templates without one.
                if (moduleSQL.containsKey("orderBy"))
                    orderBy = (List<String>) moduleSQL.get("orderBy");


                // Each sub-select is followed by a separator; the one after the last is cut off
                // after the loop.
                sqlStatement += " UNION ";
            }
        }

        sqlStatement = sqlStatement.substring(0, sqlStatement.length() - " UNION ".length() );
        if (strippedPart != null)
            sqlStatement +=  " " + strippedPart;

        if (orderBy != null && !orderBy.isEmpty()) {
            // Each column goes inside its own pair of double quotes. For example, [score, date]
            // gives order by "score", "date".
            sqlStatement += " order by \"";
            String values = Arrays.toString(orderBy.toArray());
            sqlStatement += values.substring(1, values.length() -1).replace(", ", "\", \"");
            sqlStatement += "\"";
        }

        Object result;

        // The last template's groupBy decides between a list of rows and nested maps.
        if (groupBy == null || groupBy.isEmpty()) {
            result = sqlHelper.doSqlQuery(sqlStatement, dataTypes);
        } else {
            result = sqlHelper.doSqlQuery(sqlStatement, dataTypes, groupBy);
        }


        return result;
    }
}
