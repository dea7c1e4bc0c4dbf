package com.dalratix.android.infosound.service.api;

public class Parameters$EerrorType extends Parameters$ErrorType {
    /**
     * Holds the same reference as the inherited owner field, and the constants come from the
     * superclass.
     */
    final Parameters owner2;

    public Parameters$EerrorType(final Parameters owner) {
        super(owner);
        this.owner2 = owner;
    }
}
