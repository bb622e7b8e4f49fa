package com.mt.genx.pdc.security;

import java.util.Map;
import java.util.TreeMap;

/**
 * A user of the scale with its password and the security keys (permissions) it holds.
 * User -1 is the technician, user 1 the supervisor; both pass every lock.
 */
public class ScaleUser {

    static final int TECHNICIAN_ID = -1;
    static final int SUPERVISOR_ID = 1;

    private int id;
    private String userName;
    private String password;
    private String displayName;
    private TreeMap keys = new TreeMap();

    public ScaleUser(int id, String name, String password) {
        this(id, name, password, name);
    }

    public ScaleUser(int id, String name, String password, String displayName) {
        this.id = id;
        this.userName = name;
        this.password = password;
        this.displayName = displayName;
    }

    /**
     * Grants the key with the given id to this user.
     */
    public void addKey(Integer id, Key key) {
        keys.put(id, key);
    }

    /**
     * Returns a copy of this user with its own key map, for editing.
     */
    public ScaleUser copy() {
        ScaleUser copy = new ScaleUser(id, userName, password, displayName);
        copy.keys.putAll(keys);
        return copy;
    }

    public int getID() {
        return id;
    }

    /**
     * The keys of this user, keyed by key id (Integer).
     */
    public Map getKeys() {
        return keys;
    }

    /**
     * Replaces all keys of this user by the given Key objects.
     */
    public void replaceKeys(Object[] newKeys) {
        keys.clear();
        for (int i = 0; i < newKeys.length; i++) {
            Key key = (Key) newKeys[i];
            keys.put(new Integer(key.id), key);
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getUserDisplayName() {
        return displayName;
    }

    public void setUserDisplayName(String name) {
        displayName = name;
    }

    public String getUserPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSupervisor() {
        return id == SUPERVISOR_ID;
    }

    public boolean isTechnician() {
        return id == TECHNICIAN_ID;
    }

    /**
     * Users are the same user when their ids match (copies included).
     */
    public boolean equals(Object obj) {
        return obj instanceof ScaleUser && ((ScaleUser) obj).id == id;
    }

    public int hashCode() {
        return id;
    }

    public String toString() {
        return displayName;
    }
}
