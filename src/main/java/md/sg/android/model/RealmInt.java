/*
 * Realm object wrapping one int so integers can be kept in RealmList fields, as Organization does
 * for recommendations and employees.
 */
package md.sg.android.model;

import io.realm.RealmIntRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * RealmObject class for storing int data
 */
public class RealmInt extends RealmObject implements RealmIntRealmProxyInterface {
    
    private int value;

    public static final String VALUE = "value";

    /**
     * Leaves value at 0 after injecting the Realm context on a proxy.
     */
    public RealmInt(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    public RealmInt(int val){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$value(val);
    }
    
    public int getValue(){
        return realmGet$value();
    }
    
    public void setValue(int value){
        this.realmSet$value(value);
    }

    @Override
    public String toString() {
        // Prints just the decimal value, which Organization joins into lists like [3, 7].
        return ""+realmGet$value();
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers are equal when their values match, whatever their identity, and null or any
        // non-RealmInt gives false.
        if (this == o) return true;

        if (o == null || !(o instanceof RealmInt)) return false;

        RealmInt realmInt = (RealmInt) o;

        return realmGet$value() == realmInt.realmGet$value();
    }

    @Override
    public int realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(int value) {
        this.value = value;
    }
}
