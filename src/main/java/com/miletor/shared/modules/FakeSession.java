/*
 * Holds a session's scalar values plus the identifiers of its equipment and players, and checks a
 * real Session against them. compareTo first stores the other session through setCompareTo, then
 * runs compare for each scalar field name, and only if all match checks that the equipment
 * identifiers and then the player identifiers match as sets in both directions. The first mismatch
 * found in the references is logged. All relationship, venue, metadata and identity accessors
 * return null or 0 and their setters and adders do nothing, so only the scalar fields and the two
 * constructor sets take part in a comparison.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Achievement;
import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.GameData;
import com.miletor.shared.model.GameModule;
import com.miletor.shared.model.Measurement;
import com.miletor.shared.model.Metadata;
import com.miletor.shared.model.Participation;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Shot;
import com.miletor.shared.model.Syncable;
import com.miletor.shared.model.Usage;
import com.miletor.shared.model.Venue;
import com.miletor.shared.util.Log;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// not a real session, simple class to help with comparing
public class FakeSession extends BaseComparator<Session> implements Session {

    private Integer courtType;

    private Date date;

    private Integer difficulty;

    private Integer duration;

    private Double latitude;

    private Double longitude;

    private String module;

    private String score;

    /**
     * Backs getSubmodule and setSubmodule.
     */
    private Integer submodoule;
    private Long wbr;
    /**
     * Identifiers the other session's players must match exactly, with order and repeats ignored.
     */
    final Set<String> players;
    /**
     * Identifiers the other session's equipments must match exactly, with order and repeats
     * ignored.
     */
    final Set<String> equipments;

    /**
     * Keeps the given set objects themselves, so later changes to them show up in comparisons made
     * after that.
     */
    public FakeSession(Set<String> equipments, Set<String> players) {
        this.players = players;
        this.equipments = equipments;
    }

    @Override
    public GameModule getGameModule() {
        return null;
    }

    @Override
    boolean compareTo(Session compareTo) {
        // Stays false unless the scalar fields, the equipment identifiers and the player
        // identifiers all match.
        boolean ret = false;
        // Must run before the compare calls, which are given only a field name and check it
        // against the session set here. The && chain stops at the first field that does not match.
        setCompareTo(compareTo);
        // compare simple value types
        if (compare("courtType") &&
                compare("date") &&
                compare("wbr") &&
                compare("difficulty") &&
                compare("duration") &&
                compare("module") &&
                compare("score") &&
                compare("submodule") &&
                compare("latitude") &&
                compare("longitude")) {
            // compare references
            boolean passed = false;
            // equipment ids
            Set<String> duplicates = new HashSet<String>();
            // Here passed means a difference was found. The first direction checks that every
            // equipment of the other session has its identifier in equipments, and collects the
            // identifiers seen. For example, other {A,B} against ours {A,B} finds nothing, while
            // ours {A,B,C} leaves C for the second loop to catch.
            for (Equipment equipment: compareTo.getEquipments()) {
                if (!equipments.contains(equipment.getIdentifier())) {
                    passed = true;
                    break;
                }
                duplicates.add(equipment.getIdentifier());
            }
            // The second direction checks that every identifier we expect was seen in the other
            // session, so an extra identifier on either side counts as a difference.
            if (!passed) {
                for (String identifier : equipments) {
                    if (!duplicates.contains(identifier)) {
                        passed = true;
                        break;
                    }
                }
            }
            // The log shows the other session's identifiers on the left and the expected ones on
            // the right.
            if (passed) {
                Log.d(DataSyncModule.getTag(this), String.format("Session [%s] equipments differ: [%s] -> [%s]", compareTo.getIdentifier(), syncableSetAsString(compareTo.getEquipments()), stringSetAsString(equipments)));
            } else {
                // The set is reused for players, so it is emptied first, or equipment identifiers
                // would hide missing players.
                duplicates.clear();
                // player ids
                for (Player player: compareTo.getPlayers()) {
                    if (!players.contains(player.getIdentifier())) {
                        passed = true;
                        break;
                    }
                    duplicates.add(player.getIdentifier());
                }
                if (!passed) {
                    for (String identifier : players) {
                        if (!duplicates.contains(identifier)) {
                            passed = true;
                            break;
                        }
                    }
                }
                if (passed) {
                    // Players are only checked and logged when the equipments already matched, so
                    // at most one difference is reported per call.
                    Log.d(DataSyncModule.getTag(this), String.format("Session [%s] players differ: [%s] -> [%s]", compareTo.getIdentifier(), syncableSetAsString(compareTo.getPlayers()), stringSetAsString(players)));
                } else {
                    // Only reached when both sets match in both directions.
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Joins by prefixing each entry with a comma and then removing the first comma. For example,
     * {a,b} gives ",a,b" and then "a,b". An empty collection gives "".
     */
    private String stringSetAsString(Collection<String> set) {
        String ret = "";
        for (String s: set) {
            ret = ret + "," + s;
        }
        return ret.replaceFirst("[,]", "");
    }

    /**
     * Same joining as stringSetAsString, using each element's identifier.
     */
    private String syncableSetAsString(Collection<? extends Syncable> set) {
        String ret = "";
        for (Syncable s: set) {
            ret = ret + "," + s.getIdentifier();
        }
        return ret.replaceFirst("[,]", "");
    }

    /**
     * The fake has no identity: the identifier and id are null and their setters ignore input.
     */
    @Override
    public String getIdentifier() {
        return null;
    }

    @Override
    public void setIdentifier(String identifier) {
        // no op
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public Integer getSubmodule() {
        return submodoule;
    }

    @Override
    public void setSubmodule(Integer submodule) {
        this.submodoule = submodule;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public Integer getDuration() {
        return duration;
    }

    @Override
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    @Override
    public Integer getCourtType() {
        return courtType;
    }

    @Override
    public void setCourtType(Integer courtType) {
        this.courtType = courtType;
    }

    @Override
    public Integer getDifficulty() {
        return difficulty;
    }

    @Override
    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public Double getLatitude() {
        return this.latitude;
    }

    @Override
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getScore() {
        return score;
    }

    @Override
    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public Long getWbr() {
        return wbr;
    }

    @Override
    public void setWbr(Long wbr) {
        this.wbr = wbr;
    }

    /**
     * Venue and metadata are not tracked, so they take no part in comparing.
     */
    @Override
    public Venue getVenue() {
        return null;
    }

    @Override
    public void setVenue(Venue venue) {
        // no op
    }

    @Override
    public Metadata getMetadata() {
        return null;
    }

    @Override
    public void setMetadata(Metadata metadata) {
        // no op
    }

    /**
     * Always 0, because no metadata is held.
     */
    @Override
    public long getMetadataId() {
        return 0;
    }

    /**
     * Returns null rather than the players set. The constructor's identifiers are only read inside
     * compareTo.
     */
    @Override
    public List<Player> getPlayers() {
        return null;
    }

    @Override
    public void addPlayer(Player player) {
        // no op
    }

    @Override
    public List<Participation> getParticipations() {
        return null;
    }

    @Override
    public void addParticipation(Participation participation) {
        // no op
    }

    /**
     * Returns null rather than the equipments set. The constructor's identifiers are only read
     * inside compareTo.
     */
    @Override
    public List<Equipment> getEquipments() {
        return null;
    }

    @Override
    public void addEquipment(Equipment equipment) {
        // no op
    }

    @Override
    public List<Usage> getUsages() {
        return null;
    }

    @Override
    public void addUsage(Usage usage) {
        // no op
    }

    @Override
    public List<Shot> getShots() {
        return null;
    }

    @Override
    public void addShot(Shot shot) {
        // no op
    }

    @Override
    public List<Measurement> getMeasurements() {
        return null;
    }

    @Override
    public void addMeasurement(Measurement measurement) {
        // no op
    }

    @Override
    public List<GameData> getGameDatas() {
        return null;
    }

    @Override
    public void addGameData(GameData gamedata) {
        // no op
    }

    @Override
    public List<Achievement> getAchievements() {
        return null;
    }

    @Override
    public void addAchievement(Achievement achievement) {
        // no op
    }

    @Override
    public Long getId() {
        return null;
    }

    @Override
    public void setId(Long id) {
        // no op
    }

    @Override
    public List<Entity> getReferences() {
        return null;
    }

    @Override
    public Map<Class<? extends Entity>, String> getReferenceIdentifiers() {
        return null;
    }

    @Override
    public <T extends Entity> void setReference(Class<T> clazz, T value) {
        // no op
    }
}
