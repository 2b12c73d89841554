/*
 * Hosts the libGDX game view together with an adaptive banner and a native-ad slot, and implements
 * AdController so game code can show, hide and load those ads. onCreate runs the setup in order:
 * preferences, screen size, ads SDK, game view, banner load, native-ad request with the slot
 * hidden, then the first-run consent check and the one-time copy of the levels file. Visibility
 * requests become messages for two handlers created with the activity, so their view changes run
 * on the main thread whichever thread calls them. The banner follows the activity's pause, resume
 * and destroy.
 */
package it.evnerel.crazybullets;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AndroidApplication implements AdController {

    // our Banner Ad object
    private AdView bannerAd;
    /**
     * Holds the last unified native ad shown, so the next load and onDestroy can destroy it.
     */
    private UnifiedNativeAd nativeAd;
    private FrameLayout bannerLayout;
    private SharedPreferences prefs;
    private CrazyBulletsGame game;
    /**
     * Display size in pixels, set in onCreate; the unified native slot is sized to 80% of each
     * dimension.
     */
    private int screenWidth;
    private int screenHeight;
    private ConsentSDK consentForm = null;
    /**
     * Native-ad container; set in onCreate and again whenever a unified ad loads, and read by
     * nativeAdHandler.
     */
    FrameLayout nativeAdLayout;
    /**
     * The handler is created during construction on the main thread, so handleMessage runs there;
     * message 0 hides the banner, 1 shows it, other codes are ignored, and a message that arrives
     * while bannerAd is null does nothing.
     */
    @SuppressLint("HandlerLeak")
    protected Handler bannerHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0: // hide banner
                    if(bannerAd == null)
                        return;
                    bannerAd.setVisibility(bannerAd.GONE);
                    break;
                case 1: // show banner
                    if(bannerAd == null)
                        return;
                    bannerAd.setVisibility(bannerAd.VISIBLE);
                    break;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    protected Handler nativeAdHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0: // hide native ad layout
                    // nativeAdLayout is set in onCreate, so a hide or show sent before an ad
                    // loads still applies to the slot.
                    if(nativeAdLayout == null)
                        return;
                    nativeAdLayout.setVisibility(nativeAdLayout.GONE);
                    break;
                case 1: // show native ad layout
                    if(nativeAdLayout == null)
                        return;
                    nativeAdLayout.setVisibility(nativeAdLayout.VISIBLE);
                    break;
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons. Only Set
     * records consentinit, with a synchronous commit, which stops the first-run check in onCreate
     * from showing the dialog again.
     */
    private final void showConsentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setIconAttribute(android.R.attr.smallIcon);
        builder.setMessage(R.string.consent_dialog);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton("Set",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.openConsentActivity();
                MainActivity.this.prefs.edit().putBoolean("consentinit", true).commit();
            }
        });
        builder.setNegativeButton("Exit",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishes the activity and then asks the libGDX application to exit.
                MainActivity.this.finish();
                MainActivity.this.exit();
            }
        });
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }
    /**
     * Must run before consentForm is used in onCreate, since the field starts as null; it uses the
     * same settings as ConsentActivity's form.
     */
    private void setupConsentForm(Context context) {
        ConsentSDK.Builder builder = new ConsentSDK.Builder(context);
        builder.addCustomLogTag("CUSTOM_TAG");
        builder.addPrivacyPolicy("http://www.privacy-policy.example/index.php/privacy.html");
        builder.addPublisherId("pub-0000000000000000");
        consentForm = builder.build();
    }

    /**
     * Text assets are read by name. The media area gets the ad's video view when the ad has video;
     * otherwise it gets an ImageView of the MainImage asset, whose clicks are reported back to the
     * ad by asset name.
     */
    private void populateCustomNativeAd(final NativeCustomTemplateAd nativeCustomAd, View adView) {
        TextView headline = (TextView) adView.findViewById(R.id.simplecustom_headline);
        TextView caption = (TextView) adView.findViewById(R.id.simplecustom_caption);
        headline.setText(nativeCustomAd.getText("Headline"));
        caption.setText(nativeCustomAd.getText("Caption"));

        // Container that receives the ad's media asset.
        FrameLayout mediaPlaceholder =
                (FrameLayout) adView.findViewById(R.id.simplecustom_media_placeholder);

        VideoController vc = nativeCustomAd.getVideoController();

        if (vc.hasVideoContent()) {
            // Add the ad's video view to the media container.
            mediaPlaceholder.addView(nativeCustomAd.getVideoMediaView());

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else {
            // Otherwise show the ad's main image in the media container.
            ImageView mainImage = new ImageView(this);
            mainImage.setAdjustViewBounds(true);
            mainImage.setImageDrawable(nativeCustomAd.getImage("MainImage").getDrawable());
            mainImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Report the click on the main image asset.
                    nativeCustomAd.performClick("MainImage");
                }
            });

            mediaPlaceholder.addView(mainImage);
        }
    }


    /**
     * Asset views are registered on the ad view first so its getters return them; each asset is
     * then filled, and setNativeAd is called only after every view is registered and filled.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when missing.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // The icon uses GONE so its space collapses; the other missing assets use INVISIBLE
            // and keep their space in the layout.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        VideoController videoController = nativeAd.getVideoController();

        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
    /**
     * The anchored adaptive size takes a width in dp: a 1080-pixel-wide screen at density 2.625
     * gives 411 dp (411.43 truncated), and the SDK picks the banner height for that width and the
     * current orientation.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // loads the banner ad
    private void loadBannerAd() {
        // create a new ad request builder
        AdRequest.Builder adRequest = new AdRequest.Builder();
        // The size is set before loadAd is called and is recomputed from the display each time
        // this method runs.
        bannerAd.setAdSize(createAdSize());
        // build and load the request
        bannerAd.loadAd(adRequest.build());
    }

    /**
     * Starts ConsentActivity on the UI thread; runOnUiThread runs the Runnable at once when
     * already on that thread and posts it otherwise.
     */
    private void openConsentActivity() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(MainActivity.this, ConsentActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadAds(final boolean loadNative, final boolean loadCustomNative) {
        // Returns before building a loader when neither format is requested.
        if (!loadNative && !loadCustomNative) return;
        // One loader requests every enabled format; whichever ad arrives replaces the content of
        // fl_adplaceholder through removeAllViews.
        AdLoader.Builder builder = new AdLoader.Builder(this,"ca-app-pub-0000000000000000/1111111111");

        if (loadNative) {
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Destroy the previously loaded ad.
                    if (nativeAd!=null) nativeAd.destroy();

                    nativeAd = unifiedNativeAd;

                    // Show the ad.
                    nativeAdLayout = (FrameLayout) MainActivity.this.findViewById(R.id.fl_adplaceholder);
                    UnifiedNativeAdView adView  = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    populateNativeAd(unifiedNativeAd, adView);
                    // The params object is changed in place and picked up on the next layout,
                    // which addView requests; a 1080 by 1920 screen gives a slot of 864 by 1536
                    // pixels.
                    ViewGroup.LayoutParams params = nativeAdLayout.getLayoutParams();
                    params.width = (int)(screenWidth*0.8f);
                    params.height = (int)(screenHeight*0.8f);
                    nativeAdLayout.removeAllViews();
                    nativeAdLayout.addView(adView);
                }

            });
        }
        if (loadCustomNative) {
            final String CUSTOM_TEMPLATE_ID = "00000000";
            builder.forCustomTemplateAd(CUSTOM_TEMPLATE_ID, new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                @Override
                public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                    // The same slot as nativeAdLayout, so setNativeAdVisible applies to this ad
                    // too.
                    FrameLayout frameLayout =
                            (FrameLayout) MainActivity.this.findViewById(R.id.fl_adplaceholder);
                    View adView =
                            (View) getLayoutInflater().inflate(R.layout.ad_simple_custom_template, null);
                    populateCustomNativeAd(ad, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }

            }, new NativeCustomTemplateAd.OnCustomClickListener() {
                @Override
                public void onCustomClick(NativeCustomTemplateAd ad, String assetName) {
                }
            });
        }

        // Videos in native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // Options and the failure listener must be set on the builder before build() makes the
        // loader.
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Handle the failure by logging, altering the UI, and so on.
            }
        });
        builder.build().loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Any thread may call this; the show or hide is sent as message 1 or 0 and applied by
     * bannerHandler on the main thread.
     */
    @Override
    public void setBannerVisible(boolean visible) {
        // send message to handler to make the ad visible
        int param = 1; // show
        if (!visible)
            param = 0; // hide
        bannerHandler.sendEmptyMessage(param);
    }

    /**
     * Uses the same message scheme as setBannerVisible, handled by nativeAdHandler on the main
     * thread.
     */
    @Override
    public void setNativeAdVisible(boolean visible) {
        // send message to handler to make the ad visible
        int param = 1; // show
        if (!visible)
            param = 0; // hide
        nativeAdHandler.sendEmptyMessage(param);
    }

    /**
     * Disposes the game, asks libGDX to exit and finishes the activity, then System.exit(0) ends
     * the process at once.
     */
    @Override
    public void onBackPressed(){
        game.dispose();
        Gdx.app.exit();
        finish();
        System.exit(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.main);

        // init the shared preferences
        this.prefs = this.getSharedPreferences("zombieshootingxx", Context.MODE_PRIVATE);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        config.useAccelerometer = false;
        config.useCompass = false;
        // get the screen size
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        game = new CrazyBulletsGame(this);
        // initializeForView returns the game's view without making it the content view, so it can
        // be added into mainView next to the ad containers.
        View view = initializeForView(game, config);
        bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        bannerLayout.addView(bannerAd);
        loadBannerAd();

        // The rewarded video ad instance is handed to the game through a static field.
        CrazyBulletsGame.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        // Requests both unified and custom-template native ads; either one fills the same slot.
        loadAds(true,true);

        // The slot stays hidden, also after an ad loads into it, until the game shows it.
        nativeAdLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        setNativeAdVisible(false);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainView);

        rl.addView(view);
        // The consent check runs only while consentinit is false, and only the dialog's Set button
        // sets it. Users outside the EEA therefore go through the location check again on every
        // launch, while euarea is stored as false.
        if (!prefs.getBoolean("consentinit", false)) {
            setupConsentForm(this);
            consentForm.isRequestLocationIsEeaOrUnknown(new ConsentSDK.LocationIsEeaOrUnknownCallback() {
                @Override
                public void onResult(boolean inEea) {
                    if (inEea) {
                        MainActivity.this.showConsentDialog();
                    } else {
                        prefs.edit().putBoolean("euarea", false).apply();
                    }
                }
            });
        }
        copyLevelsFile();

    }

    // copies the levels asset to the app's internal storage if it is not there yet
    private void copyLevelsFile() {
        // getFileStreamPath points at the directory that openFileOutput writes to, so the copy
        // happens only once and later launches keep the existing file.
        File file = getFileStreamPath("levels");
        if (!file.exists()) {
            try {
                InputStream is = getAssets().open("levels");
                int size = is.available();
                byte[] buffer = new byte[size];
                // The whole asset is read into a buffer sized by available(); an IOException
                // prints its stack trace and startup continues.
                is.read(buffer);
                is.close();

                FileOutputStream fos = this.openFileOutput("levels", Context.MODE_PRIVATE);
                fos.write(buffer);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause(){
        // The banner is paused before super.onPause and resumed after super.onResume.
        if(bannerAd != null)
            bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bannerAd != null)
            bannerAd.resume();
    }

    @Override
    public void onDestroy() {
        // Both the banner and the last unified native ad are destroyed before the activity itself.
        if(bannerAd != null)
            bannerAd.destroy();
        if (nativeAd!=null)
            nativeAd.destroy();
        super.onDestroy();
    }
}
