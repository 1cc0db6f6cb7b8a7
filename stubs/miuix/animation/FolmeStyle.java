// Stand-in for miuix.animation.FolmeStyle: runs Folme state transitions of one target on a ValueAnimator.
package miuix.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.animation.LinearInterpolator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.FloatProperty;
import miuix.animation.property.ValueProperty;
import miuix.animation.utils.EaseManager;

public class FolmeStyle implements IStateStyle {
    private static final EaseManager.EaseStyle DEFAULT_EASE = EaseManager.getStyle(-2, 0.95f, 0.35f);
    private static int sAutoTag;

    private final IAnimTarget mTarget;
    private final Map<Object, AnimState> mStates = new HashMap<>();
    private AnimState mSetupState;
    private long mFlags;
    private final List<Transition> mRunning = new ArrayList<>();
    private final ArrayDeque<Runnable> mThen = new ArrayDeque<>();

    public FolmeStyle(IAnimTarget target) {
        mTarget = target;
    }

    @Override
    public IAnimTarget getTarget() {
        return mTarget;
    }

    // ---- building states ----

    @Override
    public FolmeStyle setup(Object tag) {
        AnimState state = mStates.get(tag);
        if (state == null) {
            state = new AnimState(tag);
            mStates.put(tag, state);
        }
        mSetupState = state;
        return this;
    }

    private AnimState setupState() {
        if (mSetupState == null) {
            setup("setup_" + (++sAutoTag));
        }
        return mSetupState;
    }

    @Override
    public FolmeStyle add(FloatProperty property, double value) {
        setupState().add(property, value);
        return this;
    }

    @Override
    public FolmeStyle add(FloatProperty property, float value) {
        return add(property, (double) value);
    }

    @Override
    public FolmeStyle add(FloatProperty property, int value) {
        return add(property, (double) value);
    }

    @Override
    public FolmeStyle setEase(EaseManager.EaseStyle ease, FloatProperty... properties) {
        AnimConfig config = setupState().getConfig();
        if (properties == null || properties.length == 0) {
            config.setEase(ease);
        } else {
            for (FloatProperty p : properties) {
                config.setSpecial(p, ease);
            }
        }
        return this;
    }

    @Override
    public FolmeStyle setFlags(long flags) {
        mFlags = flags;
        return this;
    }

    // ---- transitions ----

    @Override
    public FolmeStyle to(Object... propertyAndValues) {
        start(parse(propertyAndValues));
        return this;
    }

    @Override
    public FolmeStyle setTo(Object... propertyAndValues) {
        Request r = parse(propertyAndValues);
        takeOver(r.state.values.keySet());
        for (Map.Entry<FloatProperty, Double> e : r.state.values.entrySet()) {
            mTarget.set(e.getKey(), e.getValue());
        }
        return this;
    }

    @Override
    public FolmeStyle fromTo(Object fromTag, Object toTag, AnimConfig... configs) {
        setTo(fromTag);
        return to(join(toTag, configs));
    }

    @Override
    public FolmeStyle then(Object... propertyAndValues) {
        final Request r = parse(propertyAndValues);
        if (mRunning.isEmpty()) {
            start(r);
        } else {
            mThen.add(() -> start(r));
        }
        return this;
    }

    @Override
    public void cancel() {
        mThen.clear();
        for (Transition t : new ArrayList<>(mRunning)) {
            t.cancel();
        }
    }

    @Override
    public void end(Object... properties) {
        List<FloatProperty> wanted = new ArrayList<>();
        for (Object o : properties) {
            wanted.add(o instanceof FloatProperty ? (FloatProperty) o : new ValueProperty(String.valueOf(o)));
        }
        for (Transition t : new ArrayList<>(mRunning)) {
            t.end(wanted.isEmpty() ? null : wanted);
        }
    }

    @Override
    public void clean() {
        cancel();
        mStates.clear();
        mSetupState = null;
    }

    /** Whether a transition of this style is running. */
    public boolean isRunning() {
        return !mRunning.isEmpty();
    }

    private static Object[] join(Object tag, AnimConfig[] configs) {
        Object[] args = new Object[1 + (configs == null ? 0 : configs.length)];
        args[0] = tag;
        if (configs != null) {
            System.arraycopy(configs, 0, args, 1, configs.length);
        }
        return args;
    }

    private static final class Request {
        AnimState state;
        final List<AnimConfig> configs = new ArrayList<>();
    }

    private Request parse(Object[] args) {
        Request r = new Request();
        int i = 0;
        if (args.length > 0 && args[0] instanceof AnimState) {
            r.state = (AnimState) args[0];
            i = 1;
        } else if (args.length > 0 && !(args[0] instanceof FloatProperty) && mStates.containsKey(args[0])
                && (args.length == 1 || !(args[1] instanceof Number))) {
            r.state = mStates.get(args[0]);
            i = 1;
        } else {
            r.state = mSetupState != null ? new AnimState(mSetupState.getTag()) : new AnimState();
            while (i + 1 < args.length && (args[i] instanceof FloatProperty || args[i] instanceof String)
                    && args[i + 1] instanceof Number) {
                FloatProperty p = args[i] instanceof FloatProperty ? (FloatProperty) args[i] : new ValueProperty((String) args[i]);
                r.state.add(p, ((Number) args[i + 1]).doubleValue());
                i += 2;
            }
        }
        r.configs.add(r.state.getConfig());
        for (; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof AnimConfig) {
                r.configs.add((AnimConfig) a);
            } else if (a instanceof AnimConfig[]) {
                Collections.addAll(r.configs, (AnimConfig[]) a);
            } else if (a instanceof AnimState) {
                r.configs.add(((AnimState) a).getConfig());
            }
        }
        return r;
    }

    /** Removes {@code properties} from running transitions; a transition left with none is cancelled. */
    private void takeOver(Collection<FloatProperty> properties) {
        for (Transition t : new ArrayList<>(mRunning)) {
            t.props.keySet().removeAll(properties);
            if (t.props.isEmpty()) {
                t.cancel();
            }
        }
    }

    private void start(Request r) {
        takeOver(r.state.values.keySet());
        Transition t = new Transition(r.state.getTag());
        for (AnimConfig c : r.configs) {
            for (TransitionListener l : c.listeners) {
                if (!t.listeners.contains(l)) {
                    t.listeners.add(l);
                }
            }
        }
        long total = 0;
        for (Map.Entry<FloatProperty, Double> e : r.state.values.entrySet()) {
            FloatProperty p = e.getKey();
            Prop prop = new Prop(p, mTarget.get(p), e.getValue());
            EaseManager.EaseStyle ease = null;
            for (AnimConfig c : r.configs) {
                AnimConfig pc = c.forProperty(p, p.getName());
                if (pc.ease != null) {
                    ease = pc.ease;
                }
                prop.delay = Math.max(prop.delay, pc.delay + (pc != c ? c.delay : 0));
            }
            if (ease == null) {
                ease = DEFAULT_EASE;
            }
            prop.duration = ease.getDuration();
            prop.interpolator = ease.getInterpolator();
            prop.minChange = mTarget.getMinVisibleChange(p);
            t.props.put(p, prop);
            total = Math.max(total, prop.delay + prop.duration);
        }
        mRunning.add(t);
        t.run(total);
    }

    private static final class Prop {
        final FloatProperty property;
        final double from;
        final double to;
        final UpdateInfo info;
        long delay;
        long duration;
        TimeInterpolator interpolator;
        float minChange;
        double applied;
        long lastTime;

        Prop(FloatProperty property, double from, double to) {
            this.property = property;
            this.from = from;
            this.to = to;
            this.info = new UpdateInfo(property);
            this.info.value = from;
            this.applied = from;
        }
    }

    private final class Transition extends AnimatorListenerAdapter implements AnimatorUpdateListener {
        final Object tag;
        final Map<FloatProperty, Prop> props = new LinkedHashMap<>();
        final List<TransitionListener> listeners = new ArrayList<>();
        ValueAnimator animator;
        boolean finished;

        Transition(Object tag) {
            this.tag = tag;
        }

        List<UpdateInfo> infos() {
            List<UpdateInfo> list = new ArrayList<>();
            for (Prop p : props.values()) {
                list.add(p.info);
            }
            return list;
        }

        void run(long duration) {
            List<UpdateInfo> infos = infos();
            for (TransitionListener l : new ArrayList<>(listeners)) {
                l.onBegin(tag);
                l.onBegin(tag, infos);
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
            animator.addListener(this);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            long now = animation.getCurrentPlayTime();
            boolean last = animation.getAnimatedFraction() >= 1f;
            for (Prop p : props.values()) {
                float local = p.duration <= 0 ? (now >= p.delay ? 1f : 0f)
                        : Math.max(0f, Math.min(1f, (now - p.delay) / (float) p.duration));
                if (last) {
                    local = 1f;
                }
                double v = local >= 1f ? p.to : p.from + (p.to - p.from) * p.interpolator.getInterpolation(local);
                long dt = now - p.lastTime;
                p.info.velocity = dt > 0 ? (v - p.info.value) * 1000.0 / dt : 0;
                p.lastTime = now;
                p.info.value = v;
                p.info.isCompleted = local >= 1f;
                if (Math.abs(v - p.applied) >= p.minChange || p.info.isCompleted) {
                    mTarget.set(p.property, v);
                    p.applied = v;
                }
            }
            List<UpdateInfo> infos = infos();
            for (TransitionListener l : new ArrayList<>(listeners)) {
                l.onUpdate(tag, infos);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (finished) {
                return;
            }
            finished = true;
            mRunning.remove(this);
            for (Prop p : props.values()) {
                p.info.isCompleted = true;
                p.info.value = p.to;
                p.info.velocity = 0;
                mTarget.set(p.property, p.to);
            }
            for (TransitionListener l : new ArrayList<>(listeners)) {
                for (Prop p : props.values()) {
                    l.onComplete(tag, p.info);
                }
                l.onComplete(tag);
            }
            Runnable next = mThen.poll();
            if (next != null) {
                next.run();
            }
        }

        void cancel() {
            if (finished) {
                return;
            }
            finished = true;
            mRunning.remove(this);
            if (animator != null) {
                animator.cancel();
            }
            for (TransitionListener l : new ArrayList<>(listeners)) {
                l.onCancel(tag);
            }
        }

        /** Jumps {@code which} (all when null) to their end values. */
        void end(List<FloatProperty> which) {
            if (which == null || which.containsAll(props.keySet())) {
                if (animator != null) {
                    animator.end();
                }
                return;
            }
            for (FloatProperty p : which) {
                Prop prop = props.remove(p);
                if (prop != null) {
                    mTarget.set(p, prop.to);
                }
            }
        }
    }
}
