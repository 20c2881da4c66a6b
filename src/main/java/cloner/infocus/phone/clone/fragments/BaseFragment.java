package cloner.infocus.phone.clone.fragments;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import cloner.infocus.phone.clone.activities.BaseActivity;
import cloner.infocus.phone.clone.models.SenderModel;
import cloner.infocus.phone.clone.utilities.AdsSharPrefUtils;
import cloner.infocus.phone.clone.utilities.SharedPreferenceUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

/**
 * Base of every fragment: its root view, the send list of the send tabs, and the ad, location and
 * dialog helpers of the BaseActivity that hosts it.
 */
public class BaseFragment extends Fragment {
    private View rootView;
    private ArrayList<SenderModel> senderModelList;

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public ArrayList<SenderModel> getSenderModelList() {
        return senderModelList;
    }

    public void setSenderModelList(ArrayList<SenderModel> senderModelList) {
        this.senderModelList = senderModelList;
    }

    public void showDialog(String message) {
        ((BaseActivity) requireActivity()).showDialog(message);
    }

    public void hideDialog() {
        ((BaseActivity) requireActivity()).hideDialog();
    }

    /**
     * Opens activity's class from the host, behind its ad rule.
     */
    public void startNewActivtyAds(Activity activity) {
        ((BaseActivity) requireActivity()).startNewActivtySplashAds(activity);
    }

    /**
     * Opens activity's class from the host, behind its ad rule.
     */
    public void startNewActivtyAdsMain(Activity activity) {
        ((BaseActivity) requireActivity()).startNewActivtySplashAds(activity);
    }

    /**
     * Navigates the nav host to destinationId. When ads are not hidden, isShowAd allows and the
     * host has an interstitial loaded, the ad shows first and navigation follows its dismissal.
     */
    public void openFragmentAds(final int destinationId) {
        final BaseActivity host = (BaseActivity) requireActivity();
        final InterstitialAd interstitial = host.getInterstitial();
        if (!SharedPreferenceUtils.getBooleanData(host, "hideAds")
                && AdsSharPrefUtils.isShowAd(host)
                && interstitial != null) {
            interstitial.show(host);
            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    NavHostFragment.findNavController(BaseFragment.this).navigate(destinationId);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.d("TAG", "onAdFailedToShowFullScreenContent: ");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    host.setInterstitial(null);
                }
            });
        } else {
            NavHostFragment.findNavController(this).navigate(destinationId);
        }
    }

    public boolean isLocationEnabled() {
        return ((BaseActivity) requireActivity()).isLocationEnabled();
    }

    public void locationEnableDialog() {
        ((BaseActivity) requireActivity()).locationEnableDialog();
    }

    public void loadInterstial() {
        ((BaseActivity) requireActivity()).loadInterstial();
    }

    public void refreshAd(FrameLayout placeholder, FrameLayout area) {
        ((BaseActivity) requireActivity()).refreshAd(placeholder, area);
    }
}
