package com.bun.supplier;

/**
 * Stand-in of the MSA OAID SDK (not served): the device's advertising ids.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
