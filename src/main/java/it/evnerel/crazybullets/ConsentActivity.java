/*
 * Shows whether the user's ad consent is personalized and lets them reopen the consent form or
 * leave. onCreate sets up a full-screen window, opens the same preferences file MainActivity uses,
 * builds the consent form and starts checkConsent. Its callback writes the status label, stores
 * euarea as true and wires the settings and exit buttons. When the stored location is already
 * inside the EEA, onCreate also writes the label and wires the settings button directly, without
 * waiting for that callback.
 */
package it.evnerel.crazybullets;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;

public class ConsentActivity extends AppCompatActivity {
  private Button exitButton;
  private Button settingsButton;
  private TextView messageView;
  private SharedPreferences prefs;
  private ConsentSDK consentForm = null;
  /**
   * Must run before consentForm is used, since the field starts as null; the builder settings
   * match MainActivity's form.
   */
  private void setupConsentForm(Context context) {
    ConsentSDK.Builder builder = new ConsentSDK.Builder(context);
    builder.addCustomLogTag("CUSTOM_TAG");
    builder.addPrivacyPolicy("http://www.privacy-policy.example/index.php/privacy.html");
    builder.addPublisherId("pub-0000000000000000");
    consentForm = builder.build();
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to come before setContentView, which Android enforces by throwing
    // otherwise.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    setContentView(R.layout.activity_consent);
    // Uses the same file name as MainActivity, so the euarea and consentinit flags are shared
    // between the two activities.
    this.prefs = this.getSharedPreferences("zombieshootingxx", Context.MODE_PRIVATE);
    messageView = (TextView) findViewById(R.id.message);
    setupConsentForm(this);

    consentForm.checkConsent(new ConsentSDK.ConsentCallback() {
      @Override
      public void onResult(boolean userWithinEea) {
        String type = "";
        // The label comes from isConsentPersonalized, not from the callback's boolean, and euarea
        // is stored as true either way.
        if (ConsentSDK.isConsentPersonalized(ConsentActivity.this)) {
          type = "Personalize";
        } else {
          type = "Non-Personalize";
        }
        messageView.setText(getString(R.string.user_within_eea_msg) + type);
        ConsentActivity.this.prefs.edit().putBoolean("euarea",  true).apply();
        // The buttons are looked up only inside this callback, so the exit button has no listener
        // until checkConsent reports a result.
        exitButton = (Button) findViewById(R.id.consent_exit_btn);
        settingsButton = (Button) findViewById(R.id.consent_setting_btn);
        settingsButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            consentForm.requestConsent(null);
            consentForm.requestConsent(new ConsentSDK.ConsentStatusCallback(){
              @Override
              public void onResult(boolean inEea, int status) {
                String r;
                // Status 0 maps to non-personalized, 1 to personalized, -1 to an error label, and
                // any other value to an empty label appended to the message.
                switch (status) {
                  case 0:
                    r = "Non-Personalize";
                    break;
                  case 1:
                    r = "Personalized";
                    break;
                  case -1:
                    r = "Error accrued";
                    break;

                  default:
                    r = "";
                    break;
                }
                messageView.setText(getString(R.string.user_within_eea_msg) + r);
              }
            });
          }
        });
        exitButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            finish();
          }
        });
      }
    });

    // This branch does not wait for checkConsent; it reads the stored location and consent state
    // at once.
    if (ConsentSDK.isUserLocationWithinEea(this)) {
      String type = "";
      if (ConsentSDK.isConsentPersonalized(this)) {
        type = "Personalize";
      } else {
        type = "Non-Personalize";
      }
      messageView.setText(getString(R.string.user_within_eea_msg) + type);
      settingsButton = (Button) findViewById(R.id.consent_setting_btn);
      // This call and the callback's setOnClickListener target the same button, and each call
      // replaces the previous listener, so whichever runs last decides the handler.
      settingsButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          consentForm.requestConsent(null);
          consentForm.requestConsent(new ConsentSDK.ConsentStatusCallback(){
            @Override
            public void onResult(boolean inEea, int status) {
              String r = "";
              switch (status) {
                case 0:
                  r = "Non-Personalize";
                  break;
                case 1:
                  r = "Personalized";
                  break;
                // Unlike the callback's handler, an error status here leaves the label empty.
                case -1:
                  r = "";
                  break;

                default:
                  r = "";
                  break;
              }
              messageView.setText(getString(R.string.user_within_eea_msg) + r);
              ConsentActivity.this.prefs.getBoolean("consentinit", false);
            }
          });
        }
      });
    }
  }
}
