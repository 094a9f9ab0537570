// Stand-in for the MSA "miitmdid" device-identifier library (not served by any registry): the id holder SdkInitializer reads.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
