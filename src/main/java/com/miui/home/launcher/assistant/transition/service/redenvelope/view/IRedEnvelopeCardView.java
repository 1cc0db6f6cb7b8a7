/*
 * Callbacks a view implements so red envelope data can be shown or the card hidden.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.view;

import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.RedEnvelopeBean;

public interface IRedEnvelopeCardView {
    void bindRedEnvelopeInfo(RedEnvelopeBean bean);

    void hideRedEnvelopeCard();
}
