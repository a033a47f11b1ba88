/*
 * Holds a player's values in a form that can be checked against a stored Player record, and logs
 * each difference under the data-sync tag. Simple fields are kept locally and compared through
 * BaseComparator's reflective getter calls. User properties, the ball key and the player card
 * frame are compared by hand in compareTo. The three property helpers share the bothHas set:
 * compareCommonProperties fills it and the other two read it, so it must run first on the same
 * instance. Player methods outside these comparisons return null, zero or an empty card, and their
 * setters do nothing.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Achievement;
import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.Fingerprint;
import com.miletor.shared.model.Metadata;
import com.miletor.shared.model.Participation;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.PlayerCard;
import com.miletor.shared.model.PlayerCardSnapshot;
import com.miletor.shared.model.ServiceToken;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Shot;
import com.miletor.shared.model.Summary;
import com.miletor.shared.model.UserProperty;
import com.miletor.shared.util.Log;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FakePlayer extends BaseComparator<Player> implements Player {

    /**
     * Ball key expected on the stored player; compareTo matches it against the stored ball's
     * address, or against its identifier when the address is null.
     */
    final String eqId;
    /**
     * Expected frame of the stored player's card, compared with that card's getFrame value.
     */
    final String playerCard;
    /**
     * Local user properties, matched by name against the stored player's; each needs a non-null
     * name, and a non-null value whenever its name matches.
     */
    final Set<UserProperty> properties;

    public FakePlayer(String eqId, String playerCard, Set<UserProperty> properties) {
        this.eqId = eqId;
        this.playerCard = playerCard;
        this.properties = properties;
    }

    /**
     * Always null; the log lines in this class print the identifier of the player being compared
     * against instead.
     */
    @Override
    public String getIdentifier() {
        return null;
    }

    @Override
    public void setIdentifier(String uniqueID) {

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getHeight() {
        return height;
    }

    @Override
    public void setHeight(Integer height) {
        this.height = height;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void setPassword(String password) {

    }

    @Override
    public String getJerseyNumber() {
        return jerseyNumber;
    }

    @Override
    public void setJerseyNumber(String jerseyNumber) {
        this.jerseyNumber = jerseyNumber;
    }

    @Override
    public Date getDateOfBirth() {
        // Backed by dataOfBirth; this getter's name is what compare("dateOfBirth") resolves to
        // through the Player interface.
        return dataOfBirth;
    }

    @Override
    public void setDateOfBirth(Date dateOfBirth) {
        this.dataOfBirth = dateOfBirth;
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public Metadata getMetadata() {
        return null;
    }

    @Override
    public void setMetadata(Metadata metadata) {

    }

    @Override
    public long getMetadataId() {
        return 0;
    }

    /**
     * Returns a fresh card on each call whose getters all give null or zero; the frame check in
     * compareTo uses the playerCard field on this side, not this card.
     */
    @Override
    public PlayerCard getPlayerCard() {
        return new PlayerCard() {
            @Override
            public String getIdentifier() {
                return null;
            }

            @Override
            public void setIdentifier(String uniqueID) {

            }

            @Override
            public String getPhoto() {
                return null;
            }

            @Override
            public void setPhoto(String photo) {

            }

            @Override
            public Double getPhotoScale() {
                return null;
            }

            @Override
            public void setPhotoScale(Double photoScale) {

            }

            @Override
            public Double getPhotoXOffset() {
                return null;
            }

            @Override
            public void setPhotoXOffset(Double photoXOffset) {

            }

            @Override
            public Double getPhotoYOffset() {
                return null;
            }

            @Override
            public void setPhotoYOffset(Double photoYOffset) {

            }

            @Override
            public String getFrame() {
                return null;
            }

            @Override
            public void setFrame(String frame) {

            }

            @Override
            public Metadata getMetadata() {
                return null;
            }

            @Override
            public void setMetadata(Metadata metadata) {

            }

            @Override
            public long getMetadataId() {
                return 0;
            }

            @Override
            public Long getId() {
                return null;
            }

            @Override
            public void setId(Long id) {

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
            public <T extends Entity> void setReference(Class<T> type, T ref) {

            }
        };
    }

    @Override
    public void setPlayerCard(PlayerCard playercard) {

    }

    @Override
    public List<ServiceToken> getServiceTokens() {
        return null;
    }

    @Override
    public void addServiceToken(ServiceToken servicetoken) {

    }

    @Override
    public List<Fingerprint> getFingerprints() {
        return null;
    }

    @Override
    public void addFingerprint(Fingerprint fingerprint) {

    }

    @Override
    public List<Equipment> getEquipments() {
        return null;
    }

    @Override
    public void addEquipment(Equipment equipment) {

    }

    @Override
    public List<Session> getSessions() {
        return null;
    }

    @Override
    public void addSession(Session session) {

    }

    @Override
    public List<Participation> getParticipations() {
        return null;
    }

    @Override
    public void addParticipation(Participation participation) {

    }

    @Override
    public List<Shot> getShots() {
        return null;
    }

    @Override
    public void addShot(Shot shot) {

    }

    @Override
    public Summary getSummary() {
        return null;
    }

    @Override
    public void setSummary(Summary summary) {

    }

    @Override
    public List<Achievement> getAchievements() {
        return null;
    }

    @Override
    public void addAchievement(Achievement achievement) {

    }

    @Override
    public List<PlayerCardSnapshot> getPlayerCardSnapshots() {
        return null;
    }

    @Override
    public void addPlayerCardSnapshot(PlayerCardSnapshot playercardsnapshot) {

    }

    @Override
    public Long getId() {
        return null;
    }

    @Override
    public void setId(Long id) {

    }

    @Override
    public List<Entity> getReferences() {
        return null;
    }

    @Override
    public void addUserProperty(UserProperty property) {

    }

    @Override
    public List<UserProperty> getUserProperties() {
        // The comparison helpers read the properties field directly rather than this getter.
        return null;
    }

    /**
     * Fields compared reflectively in compareTo; an unset one stays null and matches only a null
     * stored value.
     */
    private String name;
    private Integer height;
    private String email;
    private String jerseyNumber;
    private Date dataOfBirth;
    private String gender;

    /**
     * Collects the properties both players have whose values differ, and records the common ones in bothHas.
     */
    public Set<UserProperty> compareCommonProperties(Player compareTo){
        Set<UserProperty> diff = new HashSet<>();
        // Nested scan by name. For example, with local {size=7, hand=L} and stored {size=6}, the
        // result is {size=7} and bothHas gains size. bothHas is never cleared, so names from
        // earlier calls on this instance stay in it.
        for (UserProperty p : compareTo.getUserProperties()) {
            for (UserProperty pp : properties) {
                if (pp.getName().equals(p.getName())) {
                    bothHas.add(pp);
                    if (!pp.getValue().equals(p.getValue())) {
                        Log.d(DataSyncModule.getTag(this), String
                                .format("Comparing player [%s], property [%s] differs: %s -> %s",
                                        compareTo.getIdentifier(), pp.getName(), p.getValue(),
                                        pp.getValue()));
                        // The local version of the property is the one returned; continue skips
                        // the second add of the same element.
                        diff.add(pp);
                        continue;
                    }

                    bothHas.add(pp);
                }
            }
        }

        return diff;
    }

    Set<UserProperty> bothHas = new HashSet<>();

    /**
     * Checks if compareTo has properties that are not among the common ones.
     */
    public boolean hasLocalExtraProperties(Player compareTo){
        // Returns true at the first stored property whose name is absent from bothHas, logging it
        // as present only on the stored side; returns false once every stored name is found.
        // Before any compareCommonProperties call, bothHas is empty, so any stored property makes
        // this true.
        for (UserProperty p : compareTo.getUserProperties()) {
            boolean found = false;
            for (UserProperty b : bothHas) {
                if (b.getName().equals(p.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                Log.d(DataSyncModule.getTag(this), String
                        .format("Comparing player [%s], property [%s] differs: %s -> %s",
                                compareTo.getIdentifier(), p.getName(), p.getValue(),
                                null));
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the properties of this player that are not among the common ones.
     */
    public Set<UserProperty> remoteExtraProperties(Player compareTo){
        Set<UserProperty> diff = new HashSet<>();
        // Walks the local properties instead of the stored ones, and collects every one that lacks
        // a common name rather than stopping at the first; compareTo is used only for the log
        // line.
        for (UserProperty p : properties) {
            boolean found = false;
            for (UserProperty b : bothHas) {
                if (b.getName().equals(p.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                Log.d(DataSyncModule.getTag(this), String
                        .format("Comparing player [%s], property [%s] differs: %s -> %s",
                                compareTo.getIdentifier(), p.getName(), null,
                                p.getValue()));
                diff.add(p);
            }
        }

        return diff;
    }

    /**
     * Returns the first equipment whose type is exactly "Ball", or null when there is none; the
     * player's equipment list must not be null.
     */
    public static Equipment getPlayersBall(Player player){
        for(Equipment ball : player.getEquipments()){
            if(ball.getType() != null && ball.getType().equals("Ball")){
                return ball;
            }
        }
        return null;
    }

    @Override
    public boolean compareTo(Player compareTo) {
        // Must come first, because compare reads the stored values from the target set here.
        setCompareTo(compareTo);

        // Stops at the first differing field in this order, so only that difference is logged.
        if (!compare("email")
                || !compare("name")
                || !compare("jerseyNumber")
                || !compare("height")
                || !compare("gender")
                || !compare("dateOfBirth")) {
            return false;
        }

        // This local set shadows the bothHas field, so the field is left untouched. Unlike
        // compareCommonProperties, this returns false at the first common property whose value
        // differs.
        Set<UserProperty> bothHas = new HashSet<>();
        for (UserProperty p : compareTo.getUserProperties()) {
            for (UserProperty pp : properties) {
                if (pp.getName().equals(p.getName())) {
                    bothHas.add(pp);
                    if (!pp.getValue().equals(p.getValue())) {
                        Log.d(DataSyncModule.getTag(this), String
                                .format("Comparing player [%s], property [%s] differs: %s -> %s",
                                        compareTo.getIdentifier(), pp.getName(), p.getValue(),
                                        pp.getValue()));
                        return false;
                    }

                    bothHas.add(pp);
                }
            }
        }

        for (UserProperty p : compareTo.getUserProperties()) {
            boolean found = false;
            for (UserProperty b : bothHas) {
                if (b.getName().equals(p.getName())) {
                    found = true;
                    break;
                }
            }
        }

        com.miletor.shared.model.Equipment ball = getPlayersBall(compareTo);
        // The key is the stored ball's address when set, else its identifier; a ball with a null
        // address and identifier "B1" gives "B1", which must then equal eqId.
        String ballId = null;
        if (ball != null) {
            if (ball.getAddress() != null) {
                ballId = ball.getAddress();
            } else {
                ballId = ball.getIdentifier();
            }
        }
        // A difference when only one side has a ball, or when both keys exist and differ. A null
        // eqId with no stored ball matches, and a stored ball with neither address nor identifier
        // matches any non-null eqId.
        if ((eqId == null && ball != null) || (ball == null && eqId != null)
                || (ballId != null && !ballId.equals(eqId))) {
            Log.d(DataSyncModule.getTag(this), String
                    .format("Comparing player [%s], equipment differs: %s -> %s",
                            compareTo.getIdentifier(),
                            ball != null ? ball.getIdentifier() : null,
                            eqId));
            return false;
        }

        // Same null rule as compare: two null frames match, a single null differs, otherwise
        // equals decides; the stored player's card must not be null.
        if ((compareTo.getPlayerCard().getFrame() == null && playerCard != null)
                || (compareTo.getPlayerCard().getFrame() != null && playerCard == null)
                || (compareTo.getPlayerCard().getFrame() != null && playerCard != null && !compareTo
                .getPlayerCard().getFrame().equals(playerCard))) {
            Log.d(DataSyncModule.getTag(this), String
                    .format("Comparing player [%s], player card differs: %s -> %s",
                            compareTo.getIdentifier(),
                            compareTo.getPlayerCard().getFrame(),
                            playerCard));
            return false;
        }

        // Reached only when the scalar fields, common properties, ball key and card frame all
        // match; properties present on only one side do not change this result.
        return true;
    }

    @Override
    public Map<Class<? extends Entity>, String> getReferenceIdentifiers() {
        return null;
    }

    @Override
    public <T extends Entity> void setReference(Class<T> entityClass, T ref) {

    }
}
