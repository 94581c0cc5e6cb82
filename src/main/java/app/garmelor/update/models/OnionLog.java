/*
 * A plain holder for one log entry: a numeric id, message, error type, server name and IP,
 * remaining days and user name. It does not extend RealmObject. The full constructor routes every
 * value through its setter.
 */
package app.garmelor.update.models;

import io.realm.annotations.PrimaryKey;

public class OnionLog {


    /**
     * Id stays 0 and every other field stays null.
     */
    public OnionLog() {
    }

    /**
     * remainingDays is boxed, so null may be passed; getRemainingDays then returns null, and
     * unboxing that into an int throws NullPointerException.
     */
    public OnionLog(int id, String message, String errorType, String serverName, String serverIP, Integer remainingDays, String userName) {
        setId(id);
        setMessage(message);
        setErrorType(errorType);
        setServerName(serverName);
        setServerIP(serverIP);
        setRemainingDays(remainingDays);
        setUserName(userName);
    }

    @PrimaryKey
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getErrorType() {
        return ErrorType;
    }

    public void setErrorType(String errorType) {
        ErrorType = errorType;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getServerIP() {
        return ServerIP;
    }

    public void setServerIP(String serverIP) {
        ServerIP = serverIP;
    }

    public Integer getRemainingDays() {
        return RemainingDays;
    }

    public void setRemainingDays(Integer remainingDays) {
        RemainingDays = remainingDays;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    private String Message;
    private String ErrorType;
    private String ServerName;
    private String ServerIP;
    private Integer RemainingDays;
    private String UserName;

}
