/*
 * Plain holder of one server entry of the client's configuration, with a flag marking the last
 * used entry.
 */
package STAM;

/**
 * A server entry of the client's configuration: name, address, port and the last used login.
 */
public class myServer {

    private String name = "";
    private String ip = "";
    private int port;
    private String user = "";
    /**
     * Held as a plain String, exactly as set.
     */
    private String password = "";
    private boolean last;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Returning only the name lets Swing lists and combo boxes show the entry by its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
