package it.evnerel.crazybullets;

/**
 * Implemented by MainActivity; lets game code toggle banner and native-ad visibility and request
 * native ads.
 */
public interface AdController {
	void setNativeAdVisible(boolean visible);
	void loadAds(boolean loadNative, boolean loadCustomNative);
	void setBannerVisible(boolean visible);
}
