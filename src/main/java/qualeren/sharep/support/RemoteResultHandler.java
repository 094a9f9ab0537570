/*
 * Receives the remote check result, caches it only when the server actually answered, and then
 * reports supported or not to the checker's current listener.
 */
package qualeren.sharep.support;

import android.os.Build;
import android.util.Log;

class RemoteResultHandler implements DeviceSupportChecker.ResultListener2 {

	final DeviceSupportChecker owner;

	RemoteResultHandler(DeviceSupportChecker checker) {
		owner = checker;
	}

	@Override
	public void onResult(DeviceSupportChecker.CheckResult result) {
		if (result.status == DeviceSupportChecker.CheckResult.OK) {
			owner.saveCache(result.code == DeviceSupportChecker.SUPPORTED ? true
					: false);
			Log.d(DeviceSupportChecker.TAG, "device: " + Build.MODEL + " support:"
					+ (result.code == DeviceSupportChecker.SUPPORTED ? true : false));
		}

		// The listener is called even on failure, when code is CheckResult.ERROR and the answer is
		// therefore false.
		if (owner.listener != null) {
			owner.listener.onChecked(result.code == DeviceSupportChecker.SUPPORTED ? true
					: false);
		}
	}
}
