// Stand-in for miuix.view.BlurDelegate: what a blurred view tells its blur helper.
package miuix.view;

import miuix.core.util.BlurProvider;

public class BlurDelegate {
    public interface Callback {
        boolean isLightStyle();

        BlurProvider.BlurInfo getBlurInfo(boolean reverse);

        void update(boolean enableBlur);

        void updateBackground(boolean isPreview);

        int getBackgroundColor();
    }
}
