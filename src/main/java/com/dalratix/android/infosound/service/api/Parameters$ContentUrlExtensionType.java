package com.dalratix.android.infosound.service.api;

public class Parameters$ContentUrlExtensionType {
    /**
     * A string identifier, so its exact spelling is part of the contract.
     */
    public static final String EXTENSION_TYPE_BROADCASTERS = "BroadcastersExtension";
    final Parameters owner;

    public Parameters$ContentUrlExtensionType(final Parameters owner) {
        this.owner = owner;
    }
}
