// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): the stored events, a JSON array in the
// app's files ({"c": category, "id": id, "e": event JSON}); category 1 holds the session payloads.
package com.umeng.analytics.pro;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class EventStore {
    private static final Object lock = new Object();
    private final File file;

    private EventStore(Context context) {
        file = new File(context.getFilesDir(), "umeng_events.json");
    }

    public static EventStore getInstance(Context context) {
        return new EventStore(context);
    }

    public void store(int category, String id, String event) {
        synchronized (lock) {
            try {
                JSONArray events = events();
                events.put(new JSONObject().put("c", category).put("id", id).put("e", new JSONObject(event)));
                write(events);
            } catch (JSONException ignored) {
            }
        }
    }

    public JSONArray events() {
        synchronized (lock) {
            try {
                return file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
            } catch (IOException | JSONException e) {
                return new JSONArray();
            }
        }
    }

    /** Drops the stored events equal to those in [sent]. */
    public void remove(JSONArray sent) {
        synchronized (lock) {
            JSONArray kept = new JSONArray();
            JSONArray events = events();
            for (int i = 0; i < events.length(); i++) {
                boolean isSent = false;
                for (int j = 0; j < sent.length(); j++) isSent |= events.optJSONObject(i).toString().equals(sent.optJSONObject(j).toString());
                if (!isSent) kept.put(events.opt(i));
            }
            write(kept);
        }
    }

    public void clear() {
        synchronized (lock) {
            file.delete();
        }
    }

    private void write(JSONArray events) {
        try {
            Files.write(file.toPath(), events.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
