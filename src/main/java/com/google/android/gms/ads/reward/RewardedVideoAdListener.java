/*
 * Callbacks a rewarded video ad reports its loading, playback, reward and closing through; only
 * onRewarded and onRewardedVideoAdFailedToLoad carry data.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
  void onRewardedVideoAdClosed();

  void onRewardedVideoAdLeftApplication();

  void onRewardedVideoAdOpened();

  void onRewarded(RewardItem item);

  void onRewardedVideoAdFailedToLoad(int i);

  void onRewardedVideoAdLoaded();

  void onRewardedVideoStarted();

  void onRewardedVideoCompleted();
}
