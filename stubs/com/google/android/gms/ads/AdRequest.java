/*
 * Stand-in for Google Play services' ad request, which no reachable registry serves. It only keeps
 * the test devices that the builder was given; no ad server is asked for anything.
 */
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private final Set<String> testDevices;

	private AdRequest (Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	public boolean isTestDevice (String deviceId) {
		return testDevices.contains(deviceId);
	}

	/**
	 * Only test devices here; the real builder takes more.
	 */
	public static class Builder {
		private final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice (String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build () {
			return new AdRequest(new HashSet<String>(testDevices));
		}
	}
}
