package com.zenrolio.foundation.advertising.mediation;

/**
 * A step of an ad request at one network.
 */
public class AdStatus {
    public enum Type {
        REQUESTING, RECEIVED, FAILED
    }

    private final Type type;

    public AdStatus(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.name();
    }
}
