package cloner.infocus.phone.clone.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import cloner.infocus.phone.clone.activities.BaseActivity;
import cloner.infocus.phone.clone.models.SenderModel;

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
     * Navigates the nav host to destinationId, behind the host's ad rule.
     */
    public void openFragmentAds(final int destinationId) {
        ((BaseActivity) requireActivity()).runAfterAd(
                () -> NavHostFragment.findNavController(this).navigate(destinationId));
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
