package cloner.infocus.phone.clone.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cloner.infocus.phone.clone.R;
import cloner.infocus.phone.clone.utilities.AdsSharPrefUtils;
import cloner.infocus.phone.clone.utilities.SharedPreferenceUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import smsbackup.smsrestore.myapplication.SharedPrefUtils;

/**
 * Base of every screen: interstitial and banner ads (skipped when "hideAds" is set), the location
 * check and dialog, the loading dialog and toasts.
 */
public class BaseActivity extends AppCompatActivity {
    private InterstitialAd interstitial;
    private AlertDialog loadingDialog;

    public InterstitialAd getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    /**
     * Asks for an interstitial with the "inters" ad unit ("no" when unset) and keeps it, or null
     * when none loads.
     */
    public void loadInterstial() {
        if (SharedPreferenceUtils.getBooleanData(this, "hideAds")) {
            return;
        }
        String adUnitId = SharedPrefUtils.getStringData(this, "inters");
        if (adUnitId == null) {
            adUnitId = "no";
        }
        InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitial = null;
                    }
                });
    }

    /**
     * Asks for a banner with the "banner" ad unit ("no" when unset). A loaded banner goes into
     * placeholder; when none comes, or ads are hidden, area is hidden.
     */
    public void refreshAd(FrameLayout placeholder, FrameLayout area) {
        if (SharedPreferenceUtils.getBooleanData(this, "hideAds")) {
            area.setVisibility(View.GONE);
            return;
        }
        String adUnitId = SharedPrefUtils.getStringData(this, "banner");
        if (adUnitId == null) {
            adUnitId = "no";
        }
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                placeholder.removeAllViews();
                placeholder.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                area.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens activity's class, behind the ad rule of runAfterAd.
     */
    public void startNewActivtySplashAds(Activity activity) {
        final Intent intent = new Intent(this, activity.getClass());
        runAfterAd(() -> startActivity(intent));
    }

    /**
     * When ads are not hidden, isShowAd allows and an interstitial is loaded, the ad shows first
     * and open runs when it is dismissed or fails to show; otherwise open runs at once.
     */
    public void runAfterAd(Runnable open) {
        if (!SharedPreferenceUtils.getBooleanData(this, "hideAds")
                && AdsSharPrefUtils.isShowAd(this)
                && interstitial != null) {
            interstitial.show(this);
            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    open.run();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.d("TAG", "onAdFailedToShowFullScreenContent: ");
                    open.run();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitial = null;
                }
            });
        } else {
            open.run();
        }
    }

    /**
     * Whether location services are on through GPS or the network provider.
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks the user to turn location on; OK opens the location settings.
     */
    public void locationEnableDialog() {
        new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialogTheme)
                .setMessage("Location is turned off. Please turn on location to continue.")
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Shows the loading dialog with message, or updates its message when it already shows.
     */
    public void showDialog(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
            return;
        }
        loadingDialog = new AlertDialog.Builder(this)
                .setView(new ProgressBar(this))
                .setMessage(message)
                .setCancelable(false)
                .create();
        loadingDialog.show();
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
