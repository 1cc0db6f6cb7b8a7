// Stand-in for miuix.animation.IStateStyle: moves a target between states (or property/value lists).
package miuix.animation;

import miuix.animation.base.AnimConfig;
import miuix.animation.property.FloatProperty;
import miuix.animation.utils.EaseManager;

public interface IStateStyle extends ICancelableStyle {
    IStateStyle to(Object... propertyAndValues);

    IStateStyle setTo(Object... propertyAndValues);

    IStateStyle fromTo(Object fromTag, Object toTag, AnimConfig... configs);

    IStateStyle then(Object... propertyAndValues);

    IStateStyle setup(Object tag);

    IStateStyle add(FloatProperty property, double value);

    IStateStyle add(FloatProperty property, float value);

    IStateStyle add(FloatProperty property, int value);

    IStateStyle setEase(EaseManager.EaseStyle ease, FloatProperty... properties);

    IStateStyle setFlags(long flags);

    void end(Object... properties);

    IAnimTarget getTarget();

    void clean();
}
