// Stand-in for miuix.animation.Folme: entry point of the animation library (state, touch, visible, hover styles).
package miuix.animation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.FloatProperty;
import miuix.animation.property.ViewProperty;

public class Folme {
    private static final Map<Object, ObjectFolmeImpl> sImpls = new WeakHashMap<>();

    public static IFolme useAt(View... views) {
        return impl(views);
    }

    public static IFolme use(View... views) {
        return impl(views);
    }

    /** A style for free values (or any objects' properties); with no target, a new one each time. */
    public static FolmeStyle useValue(Object... targets) {
        if (targets == null || targets.length == 0) {
            return new ObjectFolmeImpl(new IAnimTarget()).state();
        }
        return impl(targets).state();
    }

    public static IAnimTarget getTarget(Object target) {
        return impl(new Object[]{target}).target;
    }

    public static void clean(Object... targets) {
        if (targets == null) {
            return;
        }
        for (Object t : targets) {
            ObjectFolmeImpl impl;
            synchronized (sImpls) {
                impl = sImpls.remove(t);
            }
            if (t instanceof FolmeObject) {
                impl = ((FolmeObject) t).folme();
                ((FolmeObject) t).setFolmeImpl(null);
            }
            if (impl != null) {
                impl.clean();
            }
        }
    }

    /** The value at {@code per} (0..1) of the way from {@code from} to {@code to}. */
    public static float valueFromPer(float per, float from, float to) {
        return from + (to - from) * per;
    }

    /** Whether the view is held down under its touch style. */
    public static boolean isInDraggingState(View view) {
        ObjectFolmeImpl impl;
        synchronized (sImpls) {
            impl = sImpls.get(view);
        }
        return impl != null && impl.touch != null && impl.touch.down;
    }

    private static ObjectFolmeImpl impl(Object[] targets) {
        if (targets.length == 1 && targets[0] instanceof FolmeObject) {
            FolmeObject fo = (FolmeObject) targets[0];
            ObjectFolmeImpl impl = fo.folme();
            if (impl == null) {
                impl = new ObjectFolmeImpl(new IAnimTarget(fo));
                fo.setFolmeImpl(impl);
            }
            return impl;
        }
        Object key = targets.length == 1 ? targets[0] : Arrays.asList(targets);
        synchronized (sImpls) {
            ObjectFolmeImpl impl = sImpls.get(key);
            if (impl == null) {
                impl = new ObjectFolmeImpl(new IAnimTarget(targets.clone()));
                sImpls.put(key, impl);
            }
            return impl;
        }
    }

    public static class ObjectFolmeImpl implements IFolme {
        final IAnimTarget target;
        private FolmeStyle state;
        TouchStyle touch;
        private VisibleStyle visible;
        private HoverStyle hover;

        public ObjectFolmeImpl(IAnimTarget target) {
            this.target = target;
        }

        @Override
        public FolmeStyle state() {
            if (state == null) {
                state = new FolmeStyle(target);
            }
            return state;
        }

        @Override
        public ITouchStyle touch() {
            if (touch == null) {
                touch = new TouchStyle(this);
            }
            return touch;
        }

        @Override
        public IVisibleStyle visible() {
            if (visible == null) {
                visible = new VisibleStyle(this);
            }
            return visible;
        }

        @Override
        public IHoverStyle hover() {
            if (hover == null) {
                hover = new HoverStyle(this);
            }
            return hover;
        }

        @Override
        public void cancel() {
            if (state != null) {
                state.cancel();
            }
        }

        @Override
        public void clean() {
            if (state != null) {
                state.clean();
            }
        }
    }

    /** Tint over a view, drawn as its foreground; the value is the share of the tint's alpha shown. */
    private static final class TintProperty extends FloatProperty<View> {
        int color = Color.argb(20, 0, 0, 0);
        float shown;

        TintProperty() {
            super("tint");
        }

        @Override
        public float getValue(View view) {
            return shown;
        }

        @Override
        public void setValue(View view, float value) {
            shown = value;
            int alpha = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, value)));
            Drawable fg = view.getForeground();
            if (alpha == 0) {
                if (fg instanceof ColorDrawable) {
                    view.setForeground(null);
                }
                return;
            }
            int c = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
            if (fg instanceof ColorDrawable) {
                ((ColorDrawable) fg).setColor(c);
            } else if (fg == null) {
                view.setForeground(new ColorDrawable(c));
            }
        }
    }

    private static Object[] join(Object first, AnimConfig[] configs) {
        Object[] args = new Object[1 + (configs == null ? 0 : configs.length)];
        args[0] = first;
        if (configs != null) {
            System.arraycopy(configs, 0, args, 1, configs.length);
        }
        return args;
    }

    private static int argb(float a, float r, float g, float b) {
        return Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    private static final class TouchStyle implements ITouchStyle {
        private final ObjectFolmeImpl impl;
        private final TintProperty tint = new TintProperty();
        private float downScale = 0.9f;
        private float upScale = 1f;
        private int tintMode;
        private float radius;
        boolean down;

        TouchStyle(ObjectFolmeImpl impl) {
            this.impl = impl;
        }

        @Override
        public ITouchStyle setScale(float scale, TouchType... types) {
            if (types == null || types.length == 0) {
                downScale = scale;
            }
            for (TouchType t : types) {
                if (t == TouchType.DOWN) {
                    downScale = scale;
                } else {
                    upScale = scale;
                }
            }
            return this;
        }

        @Override
        public ITouchStyle setTint(float a, float r, float g, float b) {
            tint.color = argb(a, r, g, b);
            return this;
        }

        @Override
        public ITouchStyle setTint(int color) {
            tint.color = color;
            return this;
        }

        @Override
        public ITouchStyle setTintMode(int mode) {
            tintMode = mode;
            return this;
        }

        @Override
        public ITouchStyle setBackgroundColor(float a, float r, float g, float b) {
            return setTint(a, r, g, b);
        }

        @Override
        public ITouchStyle clearTintColor() {
            tint.color = 0;
            return this;
        }

        @Override
        public ITouchStyle setTouchRadius(float radius) {
            this.radius = radius;
            return this;
        }

        @Override
        public void handleTouchOf(View view, AnimConfig... configs) {
            handleTouchOf(view, null, configs);
        }

        @Override
        public void handleTouchOf(View view, View.OnClickListener click, AnimConfig... configs) {
            view.setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchDown(configs);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    touchUp(configs);
                }
                return false;
            });
            if (click != null) {
                view.setOnClickListener(click);
            }
        }

        @Override
        public void onMotionEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchUp();
            }
        }

        private AnimState state(TouchType type, boolean pressed) {
            AnimState s = new AnimState(type)
                    .add(ViewProperty.SCALE_X, pressed ? downScale : upScale)
                    .add(ViewProperty.SCALE_Y, pressed ? downScale : upScale);
            if (impl.target.objects.length > 0 && impl.target.objects[0] instanceof View) {
                s.add(tint, pressed ? 1f : 0f);
            }
            return s;
        }

        @Override
        public void touchDown(AnimConfig... configs) {
            down = true;
            impl.state().to(join(state(TouchType.DOWN, true), configs));
        }

        @Override
        public void touchUp(AnimConfig... configs) {
            down = false;
            impl.state().to(join(state(TouchType.UP, false), configs));
        }

        @Override
        public void setTouchDown() {
            down = true;
            impl.state().setTo(state(TouchType.DOWN, true));
        }

        @Override
        public void setTouchUp() {
            down = false;
            impl.state().setTo(state(TouchType.UP, false));
        }

        @Override
        public void cancel() {
            impl.state().cancel();
        }

        @Override
        public void clean() {
            down = false;
            impl.state().clean();
        }
    }

    private static final class VisibleStyle implements IVisibleStyle {
        private final ObjectFolmeImpl impl;
        private float showScale = 1f;
        private float hideScale = 1f;

        VisibleStyle(ObjectFolmeImpl impl) {
            this.impl = impl;
        }

        @Override
        public IVisibleStyle setScale(float scale, VisibleType... types) {
            if (types == null || types.length == 0) {
                showScale = scale;
                hideScale = scale;
            }
            for (VisibleType t : types) {
                if (t == VisibleType.SHOW) {
                    showScale = scale;
                } else {
                    hideScale = scale;
                }
            }
            return this;
        }

        private AnimState state(VisibleType type) {
            boolean show = type == VisibleType.SHOW;
            return new AnimState(type)
                    .add(ViewProperty.ALPHA, show ? 1f : 0f)
                    .add(ViewProperty.SCALE_X, show ? showScale : hideScale)
                    .add(ViewProperty.SCALE_Y, show ? showScale : hideScale);
        }

        @Override
        public IVisibleStyle setShow() {
            impl.state().setTo(state(VisibleType.SHOW));
            return this;
        }

        @Override
        public IVisibleStyle setHide() {
            impl.state().setTo(state(VisibleType.HIDE));
            return this;
        }

        @Override
        public void show(AnimConfig... configs) {
            for (Object o : impl.target.objects) {
                if (o instanceof View) {
                    ((View) o).setVisibility(View.VISIBLE);
                }
            }
            impl.state().to(join(state(VisibleType.SHOW), configs));
        }

        @Override
        public void hide(AnimConfig... configs) {
            impl.state().to(join(state(VisibleType.HIDE), configs));
        }

        @Override
        public void cancel() {
            impl.state().cancel();
        }
    }

    private static final class HoverStyle implements IHoverStyle {
        private final ObjectFolmeImpl impl;
        private final TintProperty tint = new TintProperty();
        private HoverEffect effect = HoverEffect.NORMAL;
        private float radius;

        HoverStyle(ObjectFolmeImpl impl) {
            this.impl = impl;
        }

        @Override
        public IHoverStyle setEffect(HoverEffect effect) {
            this.effect = effect;
            return this;
        }

        @Override
        public IHoverStyle setFeedbackRadius(float radius) {
            this.radius = radius;
            return this;
        }

        @Override
        public void handleHoverOf(View view) {
            view.setOnHoverListener((v, event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_EXIT) {
                    boolean enter = action == MotionEvent.ACTION_HOVER_ENTER;
                    float scale = enter && effect != HoverEffect.NORMAL ? 1.05f : 1f;
                    AnimState s = new AnimState(enter ? "hoverEnter" : "hoverExit")
                            .add(ViewProperty.SCALE_X, scale)
                            .add(ViewProperty.SCALE_Y, scale);
                    if (impl.target.objects.length > 0 && impl.target.objects[0] instanceof View) {
                        s.add(tint, enter ? 1f : 0f);
                    }
                    impl.state().to(s);
                }
                return false;
            });
        }
    }
}
