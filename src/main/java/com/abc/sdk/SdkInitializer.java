/*
 * Requests the device identifiers from the MSA identifier library. When the library answers
 * through OnSupport with a supplier, its OAID, VAID and AAID are stored through DeviceIdManager.
 * init starts the request and logs the library's return code.
 */
package com.abc.sdk;

import android.content.Context;

import com.abc.sdk.common.util.DeviceIdManager;
import com.abc.sdk.common.util.Logger;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Asks the MSA identifier library for the OAID/VAID/AAID and stores them through
 * DeviceIdManager.
 */
public class SdkInitializer implements IIdentifierListener {

	public void init(Context context) {
		int code = MdidSdkHelper.InitSdk(context, true, this);
		Logger.logDebug("MdidSdkHelper.InitSdk code = " + code);
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier supplier) {
		// A null supplier leaves the stored ids as they were, whatever isSupport says.
		if (supplier == null) {
			return;
		}
		DeviceIdManager.getInstance().saveIds(supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
	}
}
