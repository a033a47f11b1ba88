package com.miletor.shared.services;

/**
 * Registers the device for remote notifications of the logged in player.
 */
public interface RemoteNotificationService extends AbstractService {
}
