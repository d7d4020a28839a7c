// Stand-in for Google Mobile Ads, which is not served here: a request that nothing sends.
package com.google.android.gms.ads;

public class AdRequest
{
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder
	{
		public Builder addNetworkExtras(Object extras)
		{
			return this;
		}

		public Builder addTestDevice(String deviceId)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
