/*
 * Rebuilds the session and display settings each time it is constructed. It reads the user and
 * sub-user keys from the "store_values" SharedPreferences and loads the matching preference row
 * through Room. It copies that row's display settings back into the same preferences, then
 * resolves owner, email, finish and the subscription key. The display-format setters write through
 * to preferences, while the identity setters change only this instance's fields.
 */
package mic.app.gastosdecompras.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityPreference;
import mic.app.gastosdecompras.database.entity.EntitySubUser;
import mic.app.gastosdecompras.database.entity.EntitySubscription;
import mic.app.gastosdecompras.database.entity.EntityUser;

@SuppressWarnings("unused")
public class Utilities {

    private int pk_user, pk_sub_user, fk_user, owner, finish, fk_subscription;
    private final SharedPreferences preferences;
    private String email;
    private final Room room;

    public Utilities(final Context context) {

        // Every instance reads and writes this same private file, so values one instance saves are
        // seen by the next one built.
        preferences = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);

        room = Room.Companion.database(context);

        final EntityPreference preference;

        // A missing key reads as 0, and isLogged treats 0 as "not logged in".
        setPkUser(pk_user = preferences.getInt("pk_user", 0));
        setPkSubUser(pk_sub_user = preferences.getInt("pk_sub_user", 0));

        // The sub-user key chooses the lookup: with pk_sub_user 0 the row comes by user key,
        // otherwise by sub-user key.
        if (pk_sub_user == 0) preference = room.DaoPreference().getUser(pk_user);
        else preference = room.DaoPreference().getBySubUser(pk_sub_user);

        // When no row is found, the display fields keep their default 0, and the setter calls
        // below write those zeros into preferences.
        if (preference != null){

            symbol_side = preference.getSymbolSide();
            show_symbol = preference.getShowSymbol();
            show_iso_code = preference.getShowIsoCode();
            decimal_format = preference.getDecimalFormat();
            decimal_number = preference.getDecimalNumber();
            date_format = preference.getDateFormat();
            time_format = preference.getTimeFormat();

            final String df, tf;

            // Code 2 gives the month-first label and 3 the year-first label; any other code, 0
            // included, falls to day-first.
            if (date_format == 2) df = "mm/dd/yyyy";
            else if (date_format == 3) df = "yyyy/mm/dd";
            else df = "dd/mm/yyyy";

            // Only code 2 gives the 24-hour label; every other value gives the 12-hour one.
            if (time_format == 2) tf = "24:00 hrs";
            else tf = "12:00 pm";

            // Each put opens its own editor; apply updates the in-memory map at once and writes to
            // disk in the background.
            preferences.edit().putInt("symbol_side", symbol_side).apply();
            preferences.edit().putInt("show_symbol", show_symbol).apply();
            preferences.edit().putInt("show_iso_code", show_iso_code).apply();
            preferences.edit().putInt("decimal_format", decimal_format).apply();
            preferences.edit().putInt("decimal_number", decimal_number).apply();
            preferences.edit().putInt("date_format_num", date_format).apply();
            preferences.edit().putInt("time_format_num", time_format).apply();
            preferences.edit().putString("date_format", df).apply();
            preferences.edit().putString("time_format", tf).apply();
        }

        setSymbolSide(symbol_side);
        setShowSymbol(show_symbol);
        setShowIsoCode(show_iso_code);
        setDecimal(decimal_format);
        setShowDecimal(show_decimal);
        setDecimalNumber(decimal_number);
        setDateFormat(date_format);
        setTimeFormat(time_format);

        // With neither key positive, finish comes from its stored preference value, not from a
        // subscription row.
        if (!isLogged()) {

            email = preferences.getString("email", "");
            owner = preferences.getInt("owner", 0);
            finish = preferences.getInt("finish", 0);

            setFinish(finish);
            setOwner(owner);

            // A user row under pk_user takes its subscription by that key; otherwise a sub-user
            // row takes the parent's subscription through fk_user.
            if (room.DaoUser().get(pk_user) != null) {

                setPkUser(pk_user);

                final EntitySubscription subscription = room.DaoSubscription().getByUser(pk_user);

                if (subscription != null) setSubscription(subscription.getPkSubscription());
            }else if (room.DaoSubUser().get(pk_sub_user) != null) {

                fk_user = preferences.getInt("fk_user", 0);

                final EntitySubscription subscription = room.DaoSubscription().getByUser(fk_user);

                if (subscription != null) setSubscription(subscription.getPkSubscription());

                setFkUser(fk_user);
                setPkSubUser(pk_sub_user);
            }
        }else {

            // When logged in, finish is never read from preferences; it stays 0 unless a
            // subscription row supplies it.
            email = preferences.getString("email", "");
            owner = preferences.getInt("owner", 0);

            setEmail(email);
            setOwner(owner);

            // A sub-user's subscription belongs to its parent user, so the lookup uses fk_user
            // rather than pk_sub_user.
            if (pk_sub_user > 0) {

                fk_user = preferences.getInt("fk_user", 0);

                setFkUser(fk_user);

                EntitySubscription subscription = room.DaoSubscription().getByUser(fk_user);

                if (subscription != null) {

                    finish = subscription.getFinish();

                    setFinish(finish);
                    setSubscription(subscription.getPkSubscription());
                }

            }else {

                EntitySubscription subscription = room.DaoSubscription().getByUser(pk_user);

                if (subscription != null) {

                    finish = subscription.getFinish();

                    setFinish(finish);
                    setSubscription(subscription.getPkSubscription());
                }
            }
        }
    }

    //Getters
    public EntityUser getUser(){

        // A logged-in non-owner (a sub-user) gets the parent user's row through fk_user; everyone
        // else gets the row for pk_user, which is 0 when nobody is logged in.
        return isLogged() && !isOwner() ? room.DaoUser().get(fk_user) : room.DaoUser().get(pk_user);
    }

    public EntitySubUser getSubUser(){

        // Returns null both for owners and when no one is logged in.
        return isLogged() && !isOwner() ? room.DaoSubUser().get(pk_sub_user) : null;
    }

    public int getPkUser() {

        return pk_user;
    }

    public int getPkSubUser(){

        return pk_sub_user;
    }

    public int getFkSubscription(){

        return fk_subscription;
    }

    public int getOwner() {

        return owner;
    }

    public int getFkUser() {

        return fk_user;
    }

    public int getFinish() {

        return finish;
    }

    public String getEmail() {

        return email;
    }

    public int getSymbolSide() {

        return symbol_side;
    }

    public int getShowSymbol() {

        return show_symbol;
    }

    public int getShowIsoCode() {

        return show_iso_code;
    }

    /**
     * Returns the same field as getDecimal_number.
     */
    public int getDecimals() {

        return decimal_number;
    }

    public int getDecimal_number(){

        return decimal_number;
    }

    /**
     * Returns the decimal format code, not the number of decimals.
     */
    public int getFormat() {

        return decimal_format;
    }

    private int decimal_format, decimal_number, date_format, time_format, symbol_side, show_symbol, show_iso_code, show_decimal;
    private void setShowDecimal(int show_decimal) {
        this.show_decimal = show_decimal;
        preferences.edit().putInt("show_decimal", show_decimal).apply();
    }

    public String getServerDate() {

        // Returns null until setServerDate has stored a value.
        return preferences.getString("server_date", null);
    }

    public int idLogin(){

        // For example, pk_user 0 and pk_sub_user 7 give 7, while pk_user 5 gives 5 whatever the
        // sub-user key is.
        return pk_user == 0 ? pk_sub_user : pk_user;
    }

    public int userPk(){

        // Gives the owning account's key: in a sub-user session pk_user is 0, so fk_user 3 yields
        // 3.
        return pk_user == 0 ? fk_user : pk_user;
    }

    public boolean isLogged(){

        // Logs on every call, and isOwner and getUser call this too.
        Log.i("UTILITIES", "isLogged: " + (getPkUser() > 0 || getPkSubUser() > 0));

        return getPkUser() > 0 || getPkSubUser() > 0;
    }

    public boolean isOwner(){

        // Logged out counts as owner; only a logged-in session with owner other than 1 is treated
        // as a sub-user.
        return getOwner() == 1 || !isLogged();
    }
    //Setters
    public void setDateFormat(final int num_format){

        // The assignment inside the put updates the field and the stored value in one step.
        preferences.edit().putInt("date_format_num", date_format = num_format).apply();
    }

    private void setOwner(final int owner) {

        this.owner = owner;
    }

    /**
     * Changes only the field and persists nothing, so a new Utilities reverts to the stored key.
     */
    public void setPkUser(final int pk_user) {

        this.pk_user = pk_user;
    }

    public void setPkSubUser(final int pk_sub_user){

        this.pk_sub_user = pk_sub_user;
    }

    public void setSubscription(final int id_subscription){

        this.fk_subscription = id_subscription;
    }

    public void setFkUser(final int id_user) {

        this.fk_user = id_user;
    }

    public void setFinish(int finish) {

        this.finish = finish;
    }

    public void setEmail(final String email) {

        this.email = email;
    }

    public void setServerDate(String date) {

        // Stored only in preferences, with no field, so getServerDate always reads the saved
        // value.
        preferences.edit().putString("server_date", date).apply();
    }

    public void setTimeFormat(final int num_format){

        preferences.edit().putInt("time_format_num", time_format = num_format).apply();
    }

    public void setDecimal(final int decimal) {
        decimal_format = decimal;

        preferences.edit().putInt("decimal_format", decimal_format).apply();
    }

    public void setDecimalNumber(final int decimal){
        decimal_number = decimal;

        preferences.edit().putInt("decimal_number", decimal).apply();
    }

    public void setSymbolSide(final int lateral) {
        this.symbol_side = lateral;

        preferences.edit().putInt("symbol_side", symbol_side).apply();
    }

    public void setShowSymbol(final int show){

        preferences.edit().putInt("show_symbol", show_symbol = show).apply();
    }

    public void setShowIsoCode(final int show){

        preferences.edit().putInt("show_iso_code", show_iso_code = show).apply();
    }

}
