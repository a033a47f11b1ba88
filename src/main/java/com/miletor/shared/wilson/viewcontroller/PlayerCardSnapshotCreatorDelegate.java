/*
 * Saves a rendered player card image through the storage service and records it as a
 * PlayerCardSnapshot linked to the current player and the given achievement. Both services must be
 * injected through the setters before storePlayerCardSnapshot is called, since it uses them
 * directly.
 */
package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.model.Achievement;
import com.miletor.shared.model.Metadata;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.PlayerCardSnapshot;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.services.StorageService;

import java.util.Date;

public class PlayerCardSnapshotCreatorDelegate {

    private final String TAG = PlayerCardSnapshotCreatorDelegate.class.getSimpleName();
    protected PersistenceService persistenceService;
    protected StorageService storageService;

    public void setPersistenceService(PersistenceService persistenceService)
    {
        this.persistenceService = persistenceService;
    }

    public void setStorageService(StorageService storageService) {
        this.storageService = storageService;
    }

    /** Stores the rendered content as a photo
     * @param achievement The photo rendered contains this achievement
     * @param photo The rendered photo of the Player Card as image
     */
    public void storePlayerCardSnapshot(Achievement achievement, Object photo) {
        // The name returned by the storage service becomes the snapshot's identifier, so the
        // persisted record is keyed by the stored PNG's name.
        String name = storageService.storePhoto(photo, StorageService.Format.PNG, "_front");

        Player player = persistenceService.getCurrentPlayer();

        PlayerCardSnapshot playerCardSnapshot = persistenceService.newInstance(PlayerCardSnapshot.class);
        playerCardSnapshot.setIdentifier(name);
        // The date is taken when the snapshot is stored, not when the photo was rendered.
        playerCardSnapshot.setDate(new Date());
        playerCardSnapshot.setAchievement(achievement);

        // A fresh Metadata is attached with no identifier set, unlike the snapshot itself.
        Metadata metadata = persistenceService.newInstance(Metadata.class);
        playerCardSnapshot.setMetadata(metadata);

        playerCardSnapshot.setPlayer(player);

        persistenceService.store(playerCardSnapshot);
    }
}
