// Stand-in for the MAML engine's VideoElement: a theme element that plays a video through its
// video holder (a view such as TextureVideoView); its first frame serves as its thumbnail.
package com.miui.maml.elements.video;

import android.graphics.Bitmap;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.elements.AnimatedScreenElement;

import org.w3c.dom.Element;

public class VideoElement extends AnimatedScreenElement {
    /** What the video holder reports to its element. */
    public interface VideoListener {
        void onPrepared();

        void onComplete();
    }

    protected IVideoHolder mVideoHolder;

    public VideoElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
    }

    /** The holder's current frame, or null before a video is open. */
    public Bitmap getVideoThumbnail() {
        return mVideoHolder != null ? mVideoHolder.getVideoThumbnail() : null;
    }
}
