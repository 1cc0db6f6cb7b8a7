package ai.assistant;

import java.util.ArrayList;
import java.util.function.Function;

// 忽略输入，每次返回新的空 ArrayList
public final class ArrayListFactory implements Function { @Override public final Object apply(Object object) { return new ArrayList(); } }
