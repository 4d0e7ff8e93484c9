/*
 * Plain holder of a user's id, name, email and password. Only email and password have setters, so
 * those two can be updated in place while id and name stay as constructed, possibly null.
 */
package pt.zon.fonpilotos.model;

/**
 * The user's credentials, stored by UserPreference.
 */
public class User {

    private String id;
    private String name;
    private String email;
    private String password;

    public User(String id, String name, String email, String password) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
