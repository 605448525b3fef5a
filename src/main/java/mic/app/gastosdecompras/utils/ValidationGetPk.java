/*
 * Builds a Utilities instance once and copies out the keys for the current login. Owners get their
 * user key. Sub-users get their own key plus the parent user key in fk. When nobody is logged in,
 * pk, fk and pk_subscription stay 0 and owner is 1.
 */
package mic.app.gastosdecompras.utils;

import android.content.Context;

@SuppressWarnings("unused")
public class ValidationGetPk {

    private int fk, pk = 0, pk_subscription;
    private final int owner;

    public ValidationGetPk(Context context){

        Utilities utilities = new Utilities(context);

        if (utilities.isLogged()){

            if (utilities.isOwner()){

                pk = utilities.getPkUser();
                owner = 1;

            }else {

                fk = utilities.getFkUser();
                pk = utilities.getPkSubUser();
                owner = 0;
            }

            pk_subscription = utilities.getFkSubscription();

        }else owner = 1;
    }

    public int getPk() {
        return pk;
    }

    public int getFk(){

        return fk;
    }

    public int getOwner() {
        return owner;
    }

    public int getPk_subscription() {
        return pk_subscription;
    }

}
