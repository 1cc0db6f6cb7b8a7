// Stand-in for the payment UI render engine's com.alipay.birdnest.api.BirdNestEngine: only its emoji
// provider contract (prepare a text, render emoji into a text and count them), which the engine's
// text views are handed.
package com.alipay.birdnest.api;

import android.content.Context;
import android.text.SpannableStringBuilder;

public final class BirdNestEngine {
    public interface EmojiProvider {
        String prepareContent(String text);

        int renderEmojiReturncount(Context context, SpannableStringBuilder text, int size);
    }
}
