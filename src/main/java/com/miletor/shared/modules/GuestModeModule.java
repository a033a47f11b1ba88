/*
 * Makes sure a stored guest Player with the identifier GUEST_USER_ID exists. Setting the
 * persistence service triggers the check at once. If the guest is missing, one is created with
 * fixed profile values and a new Summary, then stored. The check runs again on each later
 * setPersistenceService call, and those calls find the existing guest.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Player;
import com.miletor.shared.model.Summary;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.util.Log;

import java.util.Date;

public class GuestModeModule {

    public static final String GUEST_USER_ID = "guestuser";
    private static final String TAG = GuestModeModule.class.getSimpleName();

    // singleton
    private static GuestModeModule singleton = null;

    public static synchronized GuestModeModule getInstance() {
        if (singleton == null) {
            singleton = new GuestModeModule();
        }
        return singleton;
    }

    protected GuestModeModule() {

    }

    private PersistenceService persistenceService;

    public void setPersistenceService(PersistenceService persistenceService) {
        this.persistenceService = persistenceService;
        // Must follow the assignment, since the check reads persistenceService.
        checkGuestUser();
    }

    private void checkGuestUser() {
        Player guestUser = persistenceService.get(GUEST_USER_ID, Player.class);
        if (guestUser!=null) {
            Log.d(TAG, "Guest user found.");
        } else {
            // The Summary is created and attached before the single store call on the player.
            guestUser = persistenceService.newInstance(Player.class, GUEST_USER_ID);
            Summary summary = persistenceService.newInstance(Summary.class);
            guestUser.setEmail("guest@guestmode.example");
            // The date of birth is set to the moment of creation.
            guestUser.setDateOfBirth(new Date());
            guestUser.setGender("unknown");
            guestUser.setJerseyNumber("00");
            guestUser.setName("Guest");
            guestUser.setSummary(summary);
            persistenceService.store(guestUser);
            Log.d(TAG, "Guest user created.");
        }
    }

}
