package com.bun.supplier;

/**
 * Stand-in of the MSA OAID SDK (not served): receives the ids once they are read.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
