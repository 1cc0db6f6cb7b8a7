/*
 * Draws a live copy of another view inside a different parent. attachTo makes one ghost per source
 * view, cached in the view's tag. It sizes a RenderNode to the source, records the source's
 * drawing into it and adds the ghost to the given ViewGroup at the source's window position. On
 * each hardware-accelerated draw the source is recorded again and drawn through the node.
 * setBounds resizes both the ghost and the recorded area.
 */
package miuix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.miui.personalassistant.R;

@RequiresApi
public class GhostView extends View {
    public int bottom;
    public int left;
    public RenderNode renderNode;
    public int right;
    public View sourceView;
    public int top;
    public ViewGroup hostParent;

    public final void recordTarget() {
        // Sizes the node from the stored bounds before recording, so the recorded area follows the
        // last setBounds; at first right and bottom are the source width and height, with left and
        // top zero.
        this.renderNode.setPosition(0, 0, this.right - this.left, this.bottom - this.top);
        RenderNode renderNode = this.renderNode;
        if (renderNode != null && this.sourceView != null) {
            RecordingCanvas canvasBeginRecording = renderNode.beginRecording();
            this.sourceView.draw(canvasBeginRecording);
            this.renderNode.endRecording();
        }
    }

    @NonNull
    public static GhostView attachTo(@NonNull View view, @NonNull ViewGroup viewGroup) {
        // Returns the existing ghost for this view instead of adding a second one.
        if (view.getTag(R.id.miuix_ghost_view_tag) instanceof GhostView) {
            return (GhostView) view.getTag(R.id.miuix_ghost_view_tag);
        }
        GhostView ghostView = new GhostView(view.getContext());
        ghostView.sourceView = view;
        ghostView.renderNode = new RenderNode("GhostView");
        int measuredWidth = view.getWidth();
        int measuredHeight = view.getHeight();
        ghostView.right = measuredWidth;
        ghostView.bottom = measuredHeight;
        ghostView.renderNode.setPosition(0, 0, measuredWidth, measuredHeight);
        ghostView.recordTarget();
        view.setTag(R.id.miuix_ghost_view_tag, ghostView);
        int[] location = new int[2];
        // Window coordinates become the margins, which matches the source's on-screen spot when
        // viewGroup's origin is the window origin.
        view.getLocationInWindow(location);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
        layoutParams.leftMargin = location[0];
        layoutParams.topMargin = location[1];
        // 51 is Gravity.TOP | Gravity.LEFT (48 | 3), so the margins count from the top-left
        // corner.
        layoutParams.gravity = 51;
        ghostView.setLayoutParams(layoutParams);
        viewGroup.addView(ghostView);
        ghostView.hostParent = viewGroup;
        return ghostView;
    }

    public GhostView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A software canvas draws nothing here, since drawRenderNode needs hardware acceleration.
        if (canvas.isHardwareAccelerated() && this.renderNode != null) {
            recordTarget();
            // Invalidating inside every draw requests another frame, so the ghost keeps
            // re-recording the source while it is attached.
            invalidate();
            canvas.drawRenderNode(this.renderNode);
        }
    }

    public void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Stores the bounds for recordTarget, then places this view with the same values.
        setLeftTopRightBottom(left, top, right, bottom);
    }
}
