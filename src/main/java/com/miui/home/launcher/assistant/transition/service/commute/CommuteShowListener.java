/*
 * Callbacks the receiver uses to show one of five commute cards or change the card's visibility.
 */
package com.miui.home.launcher.assistant.transition.service.commute;

public interface CommuteShowListener {

    void showGuideCard();

    void showCorrectionCard(boolean support);

    void showArrivedCard();

    void showServiceCard();

    void showPermissionCard();

    void setVisibility(boolean visible);

}
