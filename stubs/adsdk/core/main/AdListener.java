// Stand-in for the ad SDK's listener (the real SDK is not a package of any registry).
package adsdk.core.main;

public interface AdListener {
    void onShow();

    void onClick();

    void onClose();
}
