/*
 * Keeps stored Equipment records in line with what the ball manager reports when discovery
 * announces found equipment. The event carries an identifier and a MAC address. If a record exists
 * under that identifier, its address is refreshed from the ball manager; if not, the record is
 * found by address and its identifier is refreshed instead. Both paths write to the persistence
 * service only when the value actually changes. The persistence service and ball manager must be
 * set before the first discovery event arrives.
 */
package com.miletor.shared.modules;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.PersistenceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Whenever an equipment is found, makes sure the stored equipment has the identifier and
 * address reported by the ball manager.
 */
public class EquipmentAddressFixerModule extends AbstractModule {
    private static final String TAG = EquipmentAddressFixerModule.class.getSimpleName();
    /**
     * Lazily created by getInstance; the field is public, so other code can also read or replace
     * it directly.
     */
    public static EquipmentAddressFixerModule singleton = null;
    protected PersistenceService persistenceService;
    protected BallManager ballManager;

    public void setPersistenceService(
            PersistenceService persistenceService) {
        this.persistenceService = persistenceService;
    }

    public void setBallManager(BallManager ballManager) {
        this.ballManager = ballManager;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the instance comes
     * back without its services, which callers supply through the setters.
     */
    public static synchronized EquipmentAddressFixerModule getInstance() {
        if (singleton == null) {
            singleton = new EquipmentAddressFixerModule();
        }
        return singleton;
    }

    private static final Map<String, List<String>> ACTIONS;

    static {
        Map<String, List<String>> aMap = new HashMap<>();
        aMap.put("com.miletor.shared.equipment.category.DISCOVERY", Arrays.asList(
                "com.miletor.shared.equipment.action.EQUIPMENT_FOUND"));
        ACTIONS = Collections.unmodifiableMap(aMap);
    }

    @Override
    public List<String> getEventTypes() {
        return new ArrayList<String>(ACTIONS.keySet());
    }

    @Override
    public List<String> getActions(String eventType) {
        return ACTIONS.get(eventType);
    }

    @Override
    protected void onDiscoveryEvent(Event event) {
        if ("com.miletor.shared.equipment.action.EQUIPMENT_FOUND".equals(event.getAction())) {
            // Both extras are turned into strings with toString before they are used as lookup
            // keys.
            String equipmentId = event.getValue(
                    "com.miletor.shared.equipment.extra.EQUIPMENT").toString();
            String equipmentAddress = event.getValue(
                    "com.miletor.shared.equipment.extra.MAC").toString();
            Equipment equipment = persistenceService.get(equipmentId,
                    Equipment.class);
            if (equipment == null) {
                // Not stored under this id: look it up by address and fix its identifier
                replaceEquipmentIdentifier(equipmentAddress);
            } else {
                // Update the stored address if it differs.
                com.miletor.shared.equipment.model.Equipment bleEquipment = ballManager.findEquipment(equipmentId);
                String address = bleEquipment.getAddress();
                if (!address.equals(equipment.getAddress())){
                    equipment.setAddress(address);
                    persistenceService.store(equipment);
                }
            }
        }
    }

    private void replaceEquipmentIdentifier(String equipmentAddress) {
        // The filter selects records by stored address; only the first match is examined, and any
        // further matches are left unchanged.
        List<Equipment> equipments = persistenceService.get(Equipment.class,
                "address == '" + equipmentAddress + "'");
        if (!equipments.isEmpty()) {
            Equipment equipment = equipments.get(0);
            com.miletor.shared.equipment.model.Equipment bleEquipment = ballManager.findEquipment(equipmentAddress);
            String identifier = bleEquipment.getId();
            if (!identifier.equals(equipment.getIdentifier())){
                equipment.setIdentifier(identifier);
                persistenceService.store(equipment);
            }
        }
    }
}
