package STAM.BaseObject;

import STAM.Calendar;

/**
 * An operator connected to the server: the account, the client's IP and the time of connecting.
 */
public class LoggedUser {

    private final User user;
    private final String ip;
    private final Calendar time;

    /**
     * The fields are set once. The User and Calendar passed in are held as they are.
     */
    public LoggedUser(User user, String ip, Calendar time) {
        this.user = user;
        this.ip = ip;
        this.time = time;
    }

    public User getUser() {
        return user;
    }

    public String getIp() {
        return ip;
    }

    public Calendar getTime() {
        return time;
    }
}
