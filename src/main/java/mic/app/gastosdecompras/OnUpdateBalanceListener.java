/*
 * Callback with a single hook that asks the listener to refresh a balance.
 */
package mic.app.gastosdecompras;

public interface OnUpdateBalanceListener {

    void updateBalance();
}
