/*
 * Bundles motion tuning numbers, split into nine spec objects by gesture or effect, into one
 * scheme object with final fields. Each spec is filled through its own nested Builder of public
 * fields, whose values its constructor copies once. MotionScheme's own Builder then collects the
 * finished specs for the scheme constructor. The static create method is the path every preset
 * here takes: it maps 28 positional arguments onto the spec builders, builds each spec and then
 * the scheme. Class initialization builds DEFAULT first, then the static block builds the other
 * presets in source order, and no constructor checks ranges or ordering.
 */
package miuix.theme.token;

public final class MotionScheme {
    /**
     * Built by a field initializer that runs before the static block, so DEFAULT exists before any
     * other preset. Traced through create's positional order, 0.2f lands in scroll.friction and
     * 50.0f in overscroll.stiffness. The twenty-second argument, 1.5f, becomes zoom.scale, and 30
     * and 500 become count.minCount and count.maxCount. All five array arguments are empty.
     */
    public static final MotionScheme DEFAULT = MotionScheme.create(new float[0], 0.2f, 2.0f, 0.24f, 0.26f, new float[0], 0.05f, new float[0], 0.0f, 0.4f, 1.5f, 50.0f, 4.0f, 60.0f, 600.0f, 2.0f, 0.6f, new float[0], 1.4f, 0.8f, 1.4f, 1.5f, 0.0f, 0.0f, 0.0f, new float[0], 30, 500);
    /**
     * These four are blank finals, so the language requires the static block to assign each
     * exactly once; code that reads one during class initialization, before its assignment runs,
     * sees null.
     */
    public static final MotionScheme SMOOTH;
    public static final MotionScheme SNAPPY;
    public static final MotionScheme GENTLE;
    public static final MotionScheme BOUNCY;
    /**
     * Each spec is held by reference, not copied. Apart from snap's offsets, the array fields
     * inside the specs point at the very arrays passed to create, so changing such an array
     * afterwards changes this scheme too.
     */
    public final ScrollSpec scroll;
    public final FlingSpec fling;
    public final OverscrollSpec overscroll;
    public final PageSpec page;
    public final SnapSpec snap;
    public final ZoomSpec zoom;
    public final DecaySpec decay;
    public final CurveSpec curve;
    public final CountSpec count;

    static {
        // Presets whose results are not kept are still built here, in order.
        MotionScheme.create(new float[0], 0.15f, 2.0f, 0.26f, 0.26f, new float[0], 0.0f, new float[0], 0.15f, 0.4f, 1.2f, 14.0f, 1.4f, 100.0f, 1000.0f, 0.75f, 1.5f, new float[0], 1.0f, 1.4f, 0.8f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 150, 500);
        MotionScheme.create(new float[0], 0.24f, 1.6f, 0.14f, 0.2f, new float[0], 0.01f, new float[0], 0.3f, 0.5f, 1.5f, 20.0f, 1.6f, 100.0f, 110.0f, 1.2f, 1.4f, new float[0], 1.1f, 0.5f, 0.3f, 1.4f, 1.5f, 0.08f, 0.0f, new float[0], 8, 500);
        // SMOOTH differs from DEFAULT in, among others, scroll damping 2.6 instead of 2.0 and
        // scroll stiffness 0.06 instead of 0.24. It also has fling limit 0.97 instead of 1.5,
        // overscroll stiffness 60 instead of 50, page ratio 0.8 instead of 0.6, zoom scale 3.0
        // instead of 1.5 and minCount 36 instead of 30.
        SMOOTH = MotionScheme.create(new float[0], 0.2f, 2.6f, 0.06f, 0.1f, new float[0], 0.05f, new float[0], 0.0f, 0.4f, 0.97f, 60.0f, 4.0f, 60.0f, 600.0f, 2.0f, 0.8f, new float[0], 1.2f, 0.8f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        MotionScheme.create(new float[0], 0.24f, 1.4f, 0.28f, 0.4f, new float[0], 0.05f, new float[0], 0.2f, 0.3f, 1.0f, 60.0f, 4.0f, 80.0f, 1200.0f, 1.2f, 1.0f, new float[0], 1.6f, 0.8f, 1.4f, 4.0f, 2.6f, 0.0f, 0.0f, new float[0], 120, 120);
        MotionScheme.create(new float[0], 0.16f, 1.5f, 0.2f, 0.12f, new float[0], 0.05f, new float[0], 0.0f, 0.2f, 1.4f, 60.0f, 4.0f, 60.0f, 600.0f, 1.0f, 0.6f, new float[0], 1.2f, 0.8f, 1.4f, 2.0f, 1.0f, 0.0f, 0.0f, new float[0], 36, 500);
        MotionScheme.create(new float[0], 0.2f, 1.5f, 0.24f, 0.1f, new float[0], 0.05f, new float[0], 0.0f, 0.3f, 1.2f, 60.0f, 4.0f, 60.0f, 600.0f, 1.0f, 0.6f, new float[0], 0.9f, 0.3f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        // SNAPPY and GENTLE, just below, pass the same arguments except scroll stiffness (0.2
        // here, 0.1 for GENTLE) and fling weight (0.04 here, 0.02 for GENTLE).
        SNAPPY = MotionScheme.create(new float[0], 0.2f, 2.0f, 0.2f, 0.0f, new float[0], 0.04f, new float[0], 0.0f, 1.0f, 1.0f, 60.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.8f, new float[0], 1.4f, 0.8f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        GENTLE = MotionScheme.create(new float[0], 0.2f, 2.0f, 0.1f, 0.0f, new float[0], 0.02f, new float[0], 0.0f, 1.0f, 1.0f, 60.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.8f, new float[0], 1.4f, 0.8f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        // BOUNCY matches SNAPPY except scroll damping 3.0 instead of 2.0, fling velocity 0.8
        // instead of 1.0, fling limit 1.5 instead of 1.0, snap tension 2.4 instead of 1.4 and snap
        // slack 1.6 instead of 0.8.
        BOUNCY = MotionScheme.create(new float[0], 0.2f, 3.0f, 0.2f, 0.0f, new float[0], 0.04f, new float[0], 0.0f, 0.8f, 1.5f, 60.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.8f, new float[0], 2.4f, 1.6f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        MotionScheme.create(new float[0], 0.5f, 1.2f, 0.06f, 0.1f, new float[0], 0.05f, new float[0], 0.0f, 0.3f, 1.2f, 72.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.8f, new float[0], 1.0f, 0.6f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 40, 500);
        MotionScheme.create(new float[0], 0.2f, 2.0f, 0.14f, 0.1f, new float[0], 0.02f, new float[0], 0.0f, 0.2f, 1.2f, 72.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.8f, new float[0], 2.2f, 1.6f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 40, 500);
        MotionScheme.create(new float[0], 0.2f, 1.2f, 0.0f, 0.4f, new float[0], 0.02f, new float[0], 0.26f, 0.3f, 1.8f, 40.0f, 4.0f, 80.0f, 1000.0f, 1.0f, 0.8f, new float[0], 1.4f, 0.8f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 40, 500);
        MotionScheme.create(new float[0], 0.15f, 2.2f, 0.08f, 0.2f, new float[0], 0.05f, new float[0], 0.15f, 0.4f, 1.2f, 50.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.8f, new float[0], 1.6f, 0.8f, 1.0f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 80, 500);
        MotionScheme.create(new float[0], 0.56f, 2.0f, 0.18f, 0.26f, new float[0], 0.05f, new float[0], 0.6f, 0.9f, 1.2f, 50.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.8f, new float[0], 2.0f, 1.0f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 50, 500);
        MotionScheme.create(new float[0], 0.15f, 1.4f, 0.08f, 0.2f, new float[0], 0.05f, new float[0], 0.15f, 0.4f, 1.2f, 60.0f, 4.0f, 60.0f, 1000.0f, 1.0f, 0.8f, new float[0], 1.2f, 0.8f, 1.4f, 3.0f, 2.4f, 0.0f, 0.0f, new float[0], 40, 500);
        MotionScheme.create(new float[0], 0.24f, 1.4f, -0.02f, 0.3f, new float[0], 0.05f, new float[0], 0.2f, 0.3f, 1.0f, 60.0f, 4.0f, 80.0f, 1200.0f, 1.2f, 1.0f, new float[0], 1.6f, 0.8f, 1.4f, 4.0f, 2.6f, 0.0f, 0.0f, new float[0], 120, 120);
        MotionScheme.create(new float[0], 0.24f, 1.4f, -0.02f, 0.3f, new float[0], 0.05f, new float[0], 0.2f, 0.3f, 1.0f, 60.0f, 4.0f, 80.0f, 1200.0f, 1.2f, 1.0f, new float[0], 1.6f, 0.8f, 1.4f, 4.0f, 2.6f, 0.0f, 0.0f, new float[0], 120, 120);
        MotionScheme.create(new float[0], 0.3f, 1.8f, -0.18f, 0.1f, new float[0], 0.1f, new float[0], 0.16f, 0.3f, 1.1f, 60.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.8f, new float[0], 1.8f, 1.2f, 1.4f, 3.0f, 2.0f, -0.2f, 1.0f, new float[0], 36, 500);
        MotionScheme.create(new float[0], 0.2f, 2.0f, -0.02f, 0.3f, new float[0], 0.05f, new float[0], 0.0f, 0.2f, 0.4f, 60.0f, 4.0f, 80.0f, 1200.0f, 1.2f, 1.0f, new float[0], 3.0f, 2.0f, 1.4f, 4.0f, 2.6f, 0.0f, 0.0f, new float[0], 120, 120);
        MotionScheme.create(new float[0], 0.52f, 2.0f, -0.02f, 0.3f, new float[0], 0.05f, new float[0], 0.15f, 0.9f, 0.4f, 60.0f, 4.0f, 80.0f, 1200.0f, 1.2f, 1.0f, new float[0], 3.0f, 2.0f, 1.4f, 4.0f, 2.6f, 0.0f, 0.0f, new float[0], 120, 120);
        MotionScheme.create(new float[0], 0.3f, 1.0f, 1.0f, 0.6f, new float[0], 0.0f, new float[0], 0.5f, 0.8f, 1.8f, 60.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.6f, new float[0], 1.4f, 1.0f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        MotionScheme.create(new float[0], 0.3f, 1.0f, 1.0f, 0.6f, new float[0], 0.0f, new float[0], 0.5f, 0.7f, 1.8f, 60.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.6f, new float[0], 1.0f, 0.8f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        MotionScheme.create(new float[0], 0.3f, 1.5f, 1.0f, 0.0f, new float[0], 0.05f, new float[0], 0.5f, 0.6f, 1.6f, 60.0f, 4.0f, 80.0f, 600.0f, 0.75f, 0.8f, new float[0], 1.4f, 1.0f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        MotionScheme.create(new float[0], 0.3f, 1.0f, 0.7f, 0.2f, new float[0], 0.05f, new float[0], 0.5f, 0.8f, 1.45f, 60.0f, 4.0f, 80.0f, 600.0f, 0.75f, 0.8f, new float[0], 1.0f, 0.6f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        MotionScheme.create(new float[0], 0.3f, 2.0f, 0.8f, 0.2f, new float[0], 0.05f, new float[0], 0.5f, 0.6f, 1.45f, 60.0f, 4.0f, 80.0f, 600.0f, 0.75f, 0.8f, new float[0], 1.8f, 1.2f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 36, 500);
        MotionScheme.create(new float[0], 0.15f, 2.0f, 0.18f, 0.26f, new float[0], 0.05f, new float[0], 0.15f, 0.4f, 1.2f, 50.0f, 4.0f, 80.0f, 600.0f, 1.0f, 0.8f, new float[0], 2.0f, 1.6f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 50, 500);
        MotionScheme.create(new float[0], 0.15f, 1.0f, 0.3f, 0.2f, new float[0], 0.02f, new float[0], 0.15f, 0.4f, 1.36f, 72.0f, 4.0f, 80.0f, 1000.0f, 1.4f, 0.8f, new float[0], 2.0f, 1.6f, 1.4f, 3.0f, 3.0f, 0.0f, 0.0f, new float[0], 40, 500);
        MotionScheme.create(new float[0], 0.2f, 1.4f, 0.1f, 0.3f, new float[0], 0.02f, new float[0], 0.2f, 0.3f, 1.0f, 60.0f, 4.0f, 80.0f, 1200.0f, 1.2f, 1.0f, new float[0], 1.8f, 1.4f, 1.4f, 3.0f, 4.0f, 0.0f, 0.0f, new float[0], 120, 120);
        MotionScheme.create(new float[0], 0.15f, 3.0f, 0.3f, 0.2f, new float[0], 0.0f, new float[0], 0.15f, 0.4f, 1.36f, 60.0f, 4.0f, 80.0f, 1000.0f, 1.2f, 0.6f, new float[0], 2.0f, 1.8f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 40, 500);
        MotionScheme.create(new float[0], 0.2f, 1.2f, 0.15f, 0.4f, new float[0], 0.02f, new float[0], 0.26f, 0.3f, 1.8f, 72.0f, 4.0f, 80.0f, 1000.0f, 1.0f, 0.8f, new float[0], 1.6f, 1.0f, 1.4f, 3.0f, 0.0f, 0.0f, 0.0f, new float[0], 40, 500);
        MotionScheme.create(new float[0], 0.8f, 1.8f, 1.0f, 0.6f, new float[0], 0.02f, new float[0], 0.4f, 1.0f, 1.4f, 60.0f, 4.0f, 80.0f, 1200.0f, 1.2f, 1.0f, new float[0], 3.0f, 1.0f, 1.4f, 4.0f, 0.0f, 0.0f, 0.0f, new float[0], 120, 120);
        MotionScheme.create(new float[0], 0.8f, 2.0f, 0.8f, 0.6f, new float[0], 0.02f, new float[0], 0.3f, 1.0f, 1.4f, 60.0f, 4.0f, 80.0f, 1200.0f, 1.2f, 1.0f, new float[0], 1.6f, 1.0f, 1.4f, 4.0f, 0.0f, 0.0f, 0.0f, new float[0], 120, 120);
        MotionScheme.create(new float[0], 0.8f, 2.0f, 0.2f, 0.6f, new float[0], 0.02f, new float[0], 0.3f, 1.0f, 1.4f, 60.0f, 4.0f, 80.0f, 1200.0f, 1.2f, 1.0f, new float[0], 2.0f, 1.0f, 1.4f, 4.0f, 0.0f, 0.0f, 0.0f, new float[0], 120, 120);
        MotionScheme.create(new float[0], 0.2f, 2.0f, 1.0f, 0.0f, new float[0], 0.0f, new float[0], 0.0f, 0.4f, 0.92f, 60.0f, 4.0f, 60.0f, 600.0f, 2.0f, 0.6f, new float[0], 1.8f, 1.2f, 1.4f, 1.5f, 0.0f, 0.0f, 0.0f, new float[0], 30, 500);
    }

    /**
     * Copies the nine spec references exactly as the builder holds them; any the builder left
     * unset stay null here. Because each reference is read only once, later reassignments on the
     * builder do not reach this scheme.
     */
    public MotionScheme(Builder builder) {
        this.scroll = builder.scroll;
        this.fling = builder.fling;
        this.overscroll = builder.overscroll;
        this.page = builder.page;
        this.snap = builder.snap;
        this.zoom = builder.zoom;
        this.decay = builder.decay;
        this.curve = builder.curve;
        this.count = builder.count;
    }

    /**
     * Arguments are grouped by spec in the order scroll, fling, overscroll, page, snap, zoom,
     * decay, curve, count, so a value placed one slot off silently lands in the wrong field. The
     * only input that makes this throw is a null snapOffsets, because SnapSpec clones it; null
     * arrays in the other array slots are stored as null.
     */
    public static MotionScheme create(float[] scrollWeights, float scrollFriction, float scrollDamping, float scrollStiffness, float scrollThreshold, float[] scrollBounds, float flingWeight, float[] flingGains, float flingFriction, float flingVelocity, float flingLimit, float overscrollStiffness, float overscrollDamping, float overscrollMass, float overscrollLimit, float pageDuration, float pageRatio, float[] snapOffsets, float snapTension, float snapSlack, float snapRange, float zoomScale, float decayRate, float decayFloor, float decayCeiling, float[] curveValues, int minCount, int maxCount) {
        // A fresh builder per call, so successive calls share no builder state; each spec builder
        // below is likewise local and dropped once its spec is built.
        Builder builder = new Builder();
        ScrollSpec.Builder scrollBuilder = new ScrollSpec.Builder();
        scrollBuilder.weights = scrollWeights;
        scrollBuilder.friction = scrollFriction;
        scrollBuilder.damping = scrollDamping;
        scrollBuilder.stiffness = scrollStiffness;
        scrollBuilder.threshold = scrollThreshold;
        scrollBuilder.bounds = scrollBounds;
        builder.scroll = new ScrollSpec(scrollBuilder);
        FlingSpec.Builder flingBuilder = new FlingSpec.Builder();
        flingBuilder.weight = flingWeight;
        flingBuilder.gains = flingGains;
        flingBuilder.friction = flingFriction;
        flingBuilder.velocity = flingVelocity;
        flingBuilder.limit = flingLimit;
        builder.fling = new FlingSpec(flingBuilder);
        OverscrollSpec.Builder overscrollBuilder = new OverscrollSpec.Builder();
        overscrollBuilder.stiffness = overscrollStiffness;
        overscrollBuilder.damping = overscrollDamping;
        overscrollBuilder.mass = overscrollMass;
        overscrollBuilder.limit = overscrollLimit;
        builder.overscroll = new OverscrollSpec(overscrollBuilder);
        PageSpec.Builder pageBuilder = new PageSpec.Builder();
        pageBuilder.duration = pageDuration;
        pageBuilder.ratio = pageRatio;
        builder.page = new PageSpec(pageBuilder);
        // Snap is the one spec whose array is copied, so the caller may change snapOffsets
        // afterwards without effect on this scheme.
        SnapSpec.Builder snapBuilder = new SnapSpec.Builder();
        snapBuilder.offsets = snapOffsets;
        snapBuilder.tension = snapTension;
        snapBuilder.slack = snapSlack;
        snapBuilder.range = snapRange;
        builder.snap = new SnapSpec(snapBuilder);
        // zoomScale feeds ZoomSpec.scale only; SnapSpec.scale never receives it.
        ZoomSpec.Builder zoomBuilder = new ZoomSpec.Builder();
        zoomBuilder.scale = zoomScale;
        builder.zoom = new ZoomSpec(zoomBuilder);
        DecaySpec.Builder decayBuilder = new DecaySpec.Builder();
        decayBuilder.rate = decayRate;
        decayBuilder.floor = decayFloor;
        decayBuilder.ceiling = decayCeiling;
        builder.decay = new DecaySpec(decayBuilder);
        CurveSpec.Builder curveBuilder = new CurveSpec.Builder();
        curveBuilder.curve = curveValues;
        builder.curve = new CurveSpec(curveBuilder);
        // No check that minCount is at most maxCount. Every preset in this file keeps minCount no
        // greater than maxCount, and some set both to 120.
        CountSpec.Builder countBuilder = new CountSpec.Builder();
        countBuilder.minCount = minCount;
        countBuilder.maxCount = maxCount;
        builder.count = new CountSpec(countBuilder);
        return new MotionScheme(builder);
    }

    /**
     * Plain holder for finished specs whose public fields default to null. All nine have to be
     * filled before it is passed to the constructor, or the scheme ends up with null specs.
     */
    public static final class Builder {
        public CountSpec count;
        public CurveSpec curve;
        public DecaySpec decay;
        public FlingSpec fling;
        public OverscrollSpec overscroll;
        public PageSpec page;
        public ScrollSpec scroll;
        public SnapSpec snap;
        public ZoomSpec zoom;

        public Builder() {
        }
    }

    /**
     * Holds the int pair read from the builder as is; DEFAULT gives 30 and 500, and equal values
     * are accepted.
     */
    public static final class CountSpec {
        public final int maxCount;
        public final int minCount;

        /**
         * Inside each spec, the name Builder resolves to that spec's own nested Builder rather
         * than MotionScheme.Builder, so this constructor takes a CountSpec.Builder.
         */
        public CountSpec(Builder builder) {
            this.minCount = builder.minCount;
            this.maxCount = builder.maxCount;
        }

        public static final class Builder {
            public int maxCount;
            public int minCount;

            public Builder() {
            }
        }
    }

    /**
     * Keeps the given array itself rather than a copy, so its length and contents are whatever the
     * caller passed. Every preset here passes an empty array, and a null passes through unchanged.
     */
    public static final class CurveSpec {
        public final float[] curve;

        public CurveSpec(Builder builder) {
            this.curve = builder.curve;
        }

        public static final class Builder {
            public float[] curve;

            public Builder() {
            }
        }
    }

    /**
     * Three floats copied from the builder with no check that floor lies below ceiling; DEFAULT
     * passes 0.0 for all three.
     */
    public static final class DecaySpec {
        public final float ceiling;
        public final float floor;
        public final float rate;

        public DecaySpec(Builder builder) {
            this.rate = builder.rate;
            this.floor = builder.floor;
            this.ceiling = builder.ceiling;
        }

        public static final class Builder {
            public float ceiling;
            public float floor;
            public float rate;

            public Builder() {
            }
        }
    }

    /**
     * gains is kept by reference and the four floats by value; DEFAULT gives weight 0.05, friction
     * 0.0, velocity 0.4 and limit 1.5.
     */
    public static final class FlingSpec {
        public final float[] gains;
        public final float friction;
        public final float limit;
        public final float velocity;
        public final float weight;

        public FlingSpec(Builder builder) {
            this.weight = builder.weight;
            this.gains = builder.gains;
            this.friction = builder.friction;
            this.velocity = builder.velocity;
            this.limit = builder.limit;
        }

        public static final class Builder {
            public float friction;
            public float[] gains;
            public float limit;
            public float velocity;
            public float weight;

            public Builder() {
            }
        }
    }

    /**
     * Four floats copied exactly as passed, with no range check on any of them; DEFAULT passes
     * stiffness 50, damping 4, mass 60 and limit 600.
     */
    public static final class OverscrollSpec {
        public final float damping;
        public final float limit;
        public final float mass;
        public final float stiffness;

        public OverscrollSpec(Builder builder) {
            this.stiffness = builder.stiffness;
            this.damping = builder.damping;
            this.mass = builder.mass;
            this.limit = builder.limit;
        }

        public static final class Builder {
            public float damping;
            public float limit;
            public float mass;
            public float stiffness;

            public Builder() {
            }
        }
    }

    /**
     * Two floats stored without unit conversion or scaling; DEFAULT passes 2.0 for duration and
     * 0.6 for ratio.
     */
    public static final class PageSpec {
        public final float duration;
        public final float ratio;

        public PageSpec(Builder builder) {
            this.duration = builder.duration;
            this.ratio = builder.ratio;
        }

        public static final class Builder {
            public float duration;
            public float ratio;

            public Builder() {
            }
        }
    }

    public static final class ScrollSpec {
        public final float[] bounds;
        public final float damping;
        public final float friction;
        public final float stiffness;
        public final float threshold;
        public final float[] weights;

        /**
         * Both arrays keep the caller's references. In every preset here they are empty, so code
         * reading them has to cope with zero length.
         */
        public ScrollSpec(Builder builder) {
            this.weights = builder.weights;
            this.friction = builder.friction;
            this.damping = builder.damping;
            this.stiffness = builder.stiffness;
            this.threshold = builder.threshold;
            this.bounds = builder.bounds;
        }

        public static final class Builder {
            public float[] bounds;
            public float damping;
            public float friction;
            public float stiffness;
            public float threshold;
            public float[] weights;

            public Builder() {
            }
        }
    }

    /**
     * Unlike the other specs, carries a field with no builder counterpart: scale is set to a fixed
     * value by the constructor.
     */
    public static final class SnapSpec {
        public final float[] offsets;
        public final float range;
        public final float scale;
        public final float slack;
        public final float tension;

        public SnapSpec(Builder builder) {
            // Cloning gives this spec its own copy, so later writes to the caller's array or to
            // builder.offsets do not reach it. A null offsets throws NullPointerException here; if
            // that happened while the static presets are built, class initialization would fail
            // with ExceptionInInitializerError.
            this.offsets = (float[])builder.offsets.clone();
            this.tension = builder.tension;
            this.slack = builder.slack;
            this.range = builder.range;
            // Always 1.0 for every SnapSpec, whatever zoomScale create received.
            this.scale = 1.0f;
        }

        /**
         * Has no scale field, which is why SnapSpec.scale cannot be set through it.
         */
        public static final class Builder {
            public float[] offsets;
            public float range;
            public float slack;
            public float tension;

            public Builder() {
            }
        }
    }

    /**
     * Holds the single float from create's zoomScale; DEFAULT passes 1.5, and SMOOTH, SNAPPY,
     * GENTLE and BOUNCY each pass 3.0.
     */
    public static final class ZoomSpec {
        public final float scale;

        public ZoomSpec(Builder builder) {
            this.scale = builder.scale;
        }

        public static final class Builder {
            public float scale;

            public Builder() {
            }
        }
    }

}
