/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging). The
 * real client needs Google's device services and the FCM servers; the app only asks it for the
 * device's token (getInstance().getToken()) and sends that to the portal. Here the token is made on
 * the device: a random UUID, kept in the app's SharedPreferences so that it stays the same.
 * The Task is the real one of play-services-tasks.
 */
package com.google.firebase.messaging;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "messaging_token";
    private static final String KEY_TOKEN = "token";

    private FirebaseMessaging() {
    }

    /** The token lives in the app's preferences, so an instance holds nothing of its own. */
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /** A finished Task with the device's token, or a failed one if the app cannot be reached. */
    public Task<String> getToken() {
        Application app = currentApplication();
        if (app == null) {
            return Tasks.forException(new IllegalStateException("No application to keep the token in"));
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Application.MODE_PRIVATE);
        synchronized (FirebaseMessaging.class) {
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            return Tasks.forResult(token);
        }
    }

    /**
     * getInstance() takes no Context, so the running Application is read from the platform's
     * ActivityThread (the same object an Activity's getApplication() returns).
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
