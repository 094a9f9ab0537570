// Stand-in for the MSA "miitmdid" device-identifier library (not served by any registry): the result listener SdkInitializer implements.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
