/*
 * Rewarded video ad contract: a listener, loading with a request, a loaded check and showing.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
  void setRewardedVideoAdListener(RewardedVideoAdListener listener);

  void loadAd(String str, AdRequest request);

  boolean isLoaded();

  void show();
}
