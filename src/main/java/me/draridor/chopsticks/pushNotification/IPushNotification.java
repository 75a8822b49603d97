package me.draridor.chopsticks.pushNotification;

/**
 * Extra keys that NotificationCenter puts on its intents and PopupNotificationActivity reads back.
 */
public interface IPushNotification {
    /**
     * {@literal key, value: boolean}
     */
    String PUSH_FROM_BEACON = "PUSH_FROM_BEACON";
    /**
     * {@literal key, value: boolean}
     */
    String PUSH_FROM_SERVICE = "PUSH_FROM_SERVICE";
    /**
     * {@literal key, value: String message}
     */
    String MESSAGE_PUSH = "MESSAGE_PUSH";
    /**
     * {@literal key, value: Class of the routing activity}
     */
    String ROUTING_ACTIVITY = "ROUTING_ACTIVITY";
}
