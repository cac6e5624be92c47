// Stand-in for the JChat module's com.chat.entity.NotificationClickEventReceiver, which opens the chat when an IM
// notification is clicked. The JMessage stand-in shows no notifications, so no click ever arrives.
package com.chat.entity;

import android.content.Context;

public class NotificationClickEventReceiver {
    public NotificationClickEventReceiver(Context context) {
    }
}
