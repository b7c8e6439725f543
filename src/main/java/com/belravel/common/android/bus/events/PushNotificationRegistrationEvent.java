/*
 * Immutable message that carries the key and device id from a push registration to listeners on
 * the app's Bus.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted when the device has registered for push notifications.
 */
public class PushNotificationRegistrationEvent {

	public final String registrationKey;
	public final String registrationDeviceId;

	public PushNotificationRegistrationEvent(String registrationKey, String registrationDeviceId) {
		this.registrationKey = registrationKey;
		this.registrationDeviceId = registrationDeviceId;
	}
}
