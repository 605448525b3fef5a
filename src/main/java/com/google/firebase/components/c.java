/*
 * Runnable that performs one deferred wiring step, selected by a, on target c with argument b.
 * Kind 0 sets a Provider on an OptionalProvider, and kind 1 adds a Provider to a LazySet. Any
 * other kind delivers an Event to the EventHandler stored as the key of a map entry.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class c implements Runnable {
    public final int a;
    public final Object c;
    public final Object b;

    public c(int kind, Object target, Object argument) {
        this.a = kind;
        this.c = target;
        this.b = argument;
    }

    @Override
    public final void run() {
        switch (a) {
            case 0:
                ((OptionalProvider) c).set(
                        (Provider) b);
                break;
            case 1:
                ((LazySet) c).add(
                        (Provider) b);
                break;
            default:
                ((EventHandler) ((Map.Entry) c).getKey()).handle(
                        (Event) b);
        }
    }
}
