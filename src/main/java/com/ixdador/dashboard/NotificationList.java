package com.ixdador.dashboard;

/**
 * Notification item of the drawer; Back returns home.
 */
public class NotificationList extends PlainScreen {
    public NotificationList() {
        super(com.norvalia.R.string.notification_txt, HomePage.class);
    }
}
