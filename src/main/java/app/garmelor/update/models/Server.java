/*
 * Realm row for one server: connection details (IP, user name, password), display data (name,
 * country, flag and flag id), priority, the CFId string and three flags. Id is the primary key, so
 * an upsert with an existing Id replaces that row. Instances made with new are plain unmanaged
 * objects until copied into a Realm.
 */
package app.garmelor.update.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a server entry; Id is the primary key.
 */
public class Server extends RealmObject {

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Server() {
    }

    /**
     * Country and IsSelected are not set here; they stay null and false until their setters run.
     */
    public Server(int id, String ip, String password, String serverName, String userName, String flag, boolean isActive, int priority, String cfid, int flagID) {
        // IsConnectionfail is also left unset here, so it starts false.
        setId(id);
        setIp(ip);
        setPassword(password);
        setFlagID(flagID);
        setServerName(serverName);
        setUserName(userName);
        setFlag(flag);
        setPriority(priority);
        setCFId(cfid);
        setIsActive(isActive);
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }


    /**
     * Getter and setter names differ: getIsSelected pairs with setSelected.
     */
    public boolean getIsSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }

    /**
     * As the primary key, no two stored rows share an Id; copyToRealmOrUpdate with an existing Id
     * overwrites all fields of that row.
     */
    @PrimaryKey
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public String getIp() {
        return IP;
    }

    public void setIp(String ip) {
        IP = ip;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    /**
     * CFId is the string AllFragment queries by and SplashActivity fills from the document id,
     * while Id is the numeric primary key; nothing here ties the two together.
     */
    public String getCFId() {
        return CFId;
    }

    public void setCFId(String CFId) {
        this.CFId = CFId;
    }

    public int getFlagID() {
        return FlagID;
    }

    public void setFlagID(int flagID) {
        FlagID = flagID;
    }

    /**
     * Set only through the constructor or this setter; it defaults to false.
     */
    public boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    /**
     * The pair is named differently: getIsConnectionfail goes with setConnectionfail.
     */
    public boolean getIsConnectionfail() {
        return IsConnectionfail;
    }

    public void setConnectionfail(boolean connectionfail) {
        IsConnectionfail = connectionfail;
    }

    private String UserName;
    private boolean IsSelected;
    private String ServerName;
    private String IP;
    private String Country;
    private String Flag;
    private String Password;
    private String CFId;
    private boolean IsActive;
    private boolean IsConnectionfail;
    private int FlagID;
    private int Priority;

}
