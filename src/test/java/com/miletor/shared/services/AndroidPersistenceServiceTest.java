/*
 * Builds a schema-version-1 database file by hand: full schema, then drops what the upgrade adds,
 * and seeds a session, a player and a sequence row. It then lets AndroidPersistenceService open
 * and upgrade that file. Through the service it stores a new player with a ball, a session, two
 * shots and an achievement. It reads the graph back over a separate DaoSession on the same file.
 * Finally it checks the upgraded columns, the old rows, and that new ids came from the seeded
 * sequence.
 */
package com.miletor.shared.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.shared.model.Achievement;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Shot;
import com.miletor.shared.model.android.DaoMaster;
import com.miletor.shared.model.android.DaoSession;
import com.miletor.shared.model.android.PlayerDao;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidPersistenceServiceTest {

    @Test
    public void upgradesAnOldDatabaseThenStoresAndReadsBackAPlayersGame() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is given no path, so this name must be the file it opens; the old-session
        // checks fail otherwise.
        String path = app.getFilesDir() + "/session-db";

        // A schema version 1 database: what DbOpenHelper's upgrade steps add is not there yet.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The false is greenDAO's ifNotExists flag, so the tables are created with a plain CREATE
        // TABLE on the new file.
        DaoMaster.createAllTables(old, false);
        old.execSQL("DROP TABLE SERVICE_TOKEN");
        old.execSQL("DROP TABLE USER_PROPERTY");
        old.execSQL("DROP INDEX IDX_SESSION_IDENTIFIER");
        old.execSQL("ALTER TABLE EQUIPMENT DROP COLUMN ADDRESS");
        old.execSQL("ALTER TABLE ACHIEVEMENT DROP COLUMN CONFIG");
        ContentValues oldSession = new ContentValues();
        // A fixed _id lets the row be found by id after the upgrade, here and by the fresh
        // session's load(7L).
        oldSession.put("_id", 7L);
        oldSession.put("IDENTIFIER", "old-session");
        oldSession.put("METADATA_ID", 8L);
        old.insert("SESSION", null, oldSession);
        ContentValues oldPlayer = new ContentValues();
        oldPlayer.put("IDENTIFIER", "old-player");
        oldPlayer.put("METADATA_ID", 9L);
        old.insert("PLAYER", null, oldPlayer);
        ContentValues sequence = new ContentValues();
        // The sequence row 1000 starts at 100, so every id drawn later must be at least 100 and
        // below the value stored at the end.
        sequence.put("_id", 1000L);
        sequence.put("VALUE", 100L);
        old.insert("SEQUENCE_IMPL", null, sequence);
        // Version 1 makes the service's open helper run its upgrade steps when it opens the file.
        old.setVersion(1);
        // Closed so that the service opens the file itself.
        old.close();

        // As WilsonApplication_ and initServices set it up.
        AndroidPersistenceService service = AndroidPersistenceService_.getInstance_(app);
        // The read-back queries player "player-1", so getCurrentPlayer is expected to return the
        // player with the identifier this delegate gives.
        service.setDelegate(new AndroidPersistenceService.Delegate() {
            public String getPlayerIdentifier() { return "player-1"; }
            public List<String> getTriggers() { return Collections.emptyList(); }
        });
        // Id 7 still being found under "old-session" shows the upgrade kept existing rows.
        assertEquals(Long.valueOf(7L), service.get("old-session", Session.class).getId());
        // a stored player with no ball is given one, as the sync gives it the player's ball
        service.get("old-player", Player.class).addEquipment(service.newInstance(Equipment.class, "ball-0"));

        Player player = service.getCurrentPlayer();
        Equipment ball = service.newInstance(Equipment.class, "ball-1");
        ball.setType("Ball");
        ball.setAddress("FC:FF:AA:E9:9E:1A");
        player.addEquipment(ball);
        Session session = service.newInstance(Session.class, "session-1");
        session.setModule("GL");
        session.setDate(new Date());
        player.addSession(session);
        // i = 0 gives shot-0, a miss at date 0; i = 1 gives shot-1, a make at date 1 ms. The
        // read-back expects this order, with the make at index 1.
        for (int i = 0; i < 2; i++) {
            Shot shot = service.newInstance(Shot.class, "shot-" + i);
            shot.setMake(i == 1);
            shot.setDate(new Date(i));
            shot.setEquipment(ball);
            session.addShot(shot);
            player.addShot(shot);
        }
        Achievement achievement = service.newInstance(Achievement.class, "first-make");
        achievement.setAchieved(true);
        achievement.setConfig("{\"goal\":1}");
        player.addAchievement(achievement);
        session.addAchievement(achievement);
        // Storing the player alone is expected to write the whole graph hanging off it, and to
        // return true.
        assertTrue(service.store(player));

        // Read back through a session of its own, so nothing comes from the service's identity scope.
        DaoSession fresh = new DaoMaster(SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)).newSession();
        com.miletor.shared.model.android.Player read = fresh.getPlayerDao().queryBuilder()
                .where(PlayerDao.Properties.Identifier.eq("player-1")).unique();
        // ADDRESS was dropped from the old schema, so reading it back proves the upgrade re-added
        // the column.
        assertEquals("FC:FF:AA:E9:9E:1A", read.getEquipments().get(0).getAddress());
        Session readSession = read.getSessions().get(0);
        assertEquals("session-1", readSession.getIdentifier());
        assertEquals(2, readSession.getShots().size());
        assertEquals(true, readSession.getShots().get(1).getMake());
        assertEquals("ball-1", readSession.getShots().get(1).getEquipment().getIdentifier());
        // CONFIG is also a column the upgrade adds.
        assertEquals("{\"goal\":1}", readSession.getAchievements().get(0).getConfig());
        assertEquals("player-1", readSession.getAchievements().get(0).getPlayer().getIdentifier());
        assertEquals("old-session", fresh.getSessionDao().load(7L).getIdentifier());

        // Every id was drawn from the stored sequence, which went on from where the old database left it.
        long next = fresh.getSequenceImplDao().load(1000L).getValue();
        for (long id : new long[]{read.getId(), ball.getId(), session.getId(), achievement.getId()}) {
            // The bound id >= 100 holds because the sequence started at 100. The bound id < next
            // holds because the stored value moved past every id handed out.
            assertTrue(id >= 100 && id < next);
        }
    }
}
