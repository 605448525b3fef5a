/*
 * Immutable user record with key, email, name, password, city and currency key, all set once by
 * the constructor.
 */
package mic.app.gastosdecompras.models;

public class ModelUserInfo {
    private final String name;
    private final String password;
    private final String city;
    private final String email;
    private final int pk_user;
    private final int fk_currency;

    /**
     * After the key come email, name, password and city. These four adjacent Strings compile in
     * any order, so calls must match this order exactly.
     */
    public ModelUserInfo(int pk_user, String email, String name, String password, String city, int fk_currency) {
        this.pk_user = pk_user;
        this.email = email;
        this.name = name;
        this.password = password;
        this.city = city;
        this.fk_currency = fk_currency;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public int getFk_currency() {
        return fk_currency;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getPk_user() {
        return pk_user;
    }
}
