/*
 * Wraps one private SharedPreferences file behind a process-wide instance tied to the application
 * context, with typed getters and apply-based setters. The current server is kept as a JSON string
 * under "pre_server". saveServer writes its fields, and getServer rebuilds a new unmanaged Server
 * from them, so the copy can be read without opening a Realm.
 */
package app.garmelor.update;

import android.content.Context;
import android.content.SharedPreferences;

import app.garmelor.update.models.Server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's cached values and flags in one SharedPreferences file, and a detached copy of the current server.
 */
public class UserPreferences {

    private static final String PREFS_NAME = "user_preferences";
    private static UserPreferences sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private UserPreferences(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserPreferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new instance is made only when no instance exists yet or the application context
        // differs from the stored one. Storing the application context rather than the caller's
        // context keeps no activity alive through the static field.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new UserPreferences(appContext);
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public int getInteger(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void saveString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following get sees the new value, but a process crash right after may lose it.
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveInteger(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Stores the server's fields, not the row, so later changes to the Realm row do not reach the copy.
     */
    public void saveServer(Server server) {
        JSONObject json = new JSONObject();
        // After a JSONException the object is still saved, holding the keys put before the
        // failure.
        try {
            json.put("Id", server.getId());
            // JSONObject.put with a null value removes the key, so null strings are simply absent
            // from the stored JSON; getServer's optString with a null fallback turns them back
            // into null.
            json.put("IP", server.getIp());
            json.put("Password", server.getPassword());
            json.put("ServerName", server.getServerName());
            json.put("UserName", server.getUserName());
            json.put("Flag", server.getFlag());
            json.put("IsActive", server.getIsActive());
            json.put("Priority", server.getPriority());
            json.put("CFId", server.getCFId());
            json.put("FlagID", server.getFlagID());
            json.put("Country", server.getCountry());
            json.put("IsConnectionfail", server.getIsConnectionfail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveString("pre_server", json.toString());
    }

    /**
     * A new unmanaged Server built from the stored copy, or null when none was saved.
     */
    public Server getServer() {
        String stored = getString("pre_server", null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            // getInt and getBoolean throw when their key is missing, so a stored copy lacking Id,
            // IsActive, Priority, FlagID or IsConnectionfail yields null through the catch.
            // IsSelected is not stored, so the rebuilt server has it false.
            Server server = new Server(json.getInt("Id"), json.optString("IP", null), json.optString("Password", null),
                    json.optString("ServerName", null), json.optString("UserName", null), json.optString("Flag", null),
                    json.getBoolean("IsActive"), json.getInt("Priority"), json.optString("CFId", null), json.getInt("FlagID"));
            server.setCountry(json.optString("Country", null));
            server.setConnectionfail(json.getBoolean("IsConnectionfail"));
            return server;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
