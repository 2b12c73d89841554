package com.google.android.gms.ads.reward;

/**
 * Item passed to RewardedVideoAdListener.onRewarded: an amount and a type string.
 */
public interface RewardItem {
    int getAmount();

    String getType();
}
