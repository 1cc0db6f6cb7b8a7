/*
 * Builds an Android Path from SVG-style path data and draws it with the inherited paint. The data
 * is either a fixed pathData string, parsed once in init, or a pathDataExp expression, evaluated
 * on every tick. The parsed data lives in an unscaled raw path. doTick copies that raw path into
 * the drawn path, scaling it by the root scale, and rebuilds it only when the data, the scale or a
 * missing drawn path calls for it. finish clears both paths and the cached string.
 */
package com.miui.maml.elements;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.data.Expression;
import com.miui.maml.util.MamlLog;

import graphics.PathDataParser;

import org.w3c.dom.Element;

public class PathElement extends GeometryScreenElement {
    private static final String LOG_TAG = "MAML_PathElement";
    public static final String TAG_NAME = "Path";
    /**
     * Last string the expression produced; an equal string on a later tick skips reparsing.
     */
    private String mLastPathDataValue;
    private float mLastScale = 1.0f;
    private Path mPath;
    private String mPathData;
    private Expression mPathDataExp;
    /**
     * Path in unscaled units; mPath is the scaled copy that getPath returns and onDraw paints.
     */
    private Path mPathRaw;
    private Matrix mScaleMatrix = new Matrix();
    /**
     * WINDING stays in place when fillType is absent or not one of the recognized names.
     */
    private Path.FillType mFillType = Path.FillType.WINDING;

    public PathElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
        this.mPathData = getAttr(ele, "pathData");
        String pathDataExpStr = getAttr(ele, "pathDataExp");
        if (!TextUtils.isEmpty(pathDataExpStr)) {
            // When an expression exists it wins: init then ignores the static pathData.
            this.mPathDataExp = Expression.build(getVariables(), pathDataExpStr);
        }
        String fillType = getAttr(ele, "fillType");
        if (!TextUtils.isEmpty(fillType)) {
            // Matching ignores case, so "EvenOdd" and "EVEN-ODD" both select EVEN_ODD.
            if ("evenOdd".equalsIgnoreCase(fillType) || "even-odd".equalsIgnoreCase(fillType)) {
                this.mFillType = Path.FillType.EVEN_ODD;
            } else if ("winding".equalsIgnoreCase(fillType)) {
                this.mFillType = Path.FillType.WINDING;
            }
        }
    }

    /**
     * Returns null for empty data and for any parser exception; only the exception is logged.
     */
    public static Path parsePath(String pathData) {
        if (TextUtils.isEmpty(pathData)) {
            return null;
        }
        try {
            return PathDataParser.createPathFromPathData(pathData);
        } catch (Exception e) {
            MamlLog.e(LOG_TAG, "Failed to parse path data: " + pathData, e);
            return null;
        }
    }

    /**
     * Writes into a caller-owned path without resetting it, so callers reset first, as doTick
     * does. Returns false for a null path, empty data, an empty node list or a parser exception.
     */
    public static boolean parsePathInto(Path path, String pathData) {
        if (path == null || TextUtils.isEmpty(pathData)) {
            return false;
        }
        try {
            PathDataParser.PathNode[] nodes = PathDataParser.createNodesFromPathData(pathData);
            if (nodes == null || nodes.length <= 0) {
                return false;
            }
            PathDataParser.PathNode.nodesToPath(nodes, path);
            return true;
        } catch (Exception e) {
            MamlLog.e(LOG_TAG, "Failed to parse path data: " + pathData, e);
            return false;
        }
    }

    @Override
    public void doTick(long currentTime) {
        super.doTick(currentTime);
        boolean pathChanged = false;
        if (this.mPathDataExp != null) {
            String pathDataStr = this.mPathDataExp.evaluateStr();
            // A null result leaves the current paths untouched.
            if (pathDataStr != null && !pathDataStr.equals(this.mLastPathDataValue)) {
                this.mLastPathDataValue = pathDataStr;
                if (this.mPathRaw == null) {
                    this.mPathRaw = new Path();
                } else {
                    this.mPathRaw.reset();
                }
                if (parsePathInto(this.mPathRaw, pathDataStr)) {
                    this.mPathRaw.setFillType(this.mFillType);
                    pathChanged = true;
                } else {
                    // The failing string is already cached, so the same bad string is not parsed
                    // again on later ticks.
                    MamlLog.e(LOG_TAG, "Failed to parse dynamic pathData: " + pathDataStr);
                    this.mPathRaw.reset();
                }
            }
        }
        float scale = this.mRoot.getScale();
        // Rebuild the scaled path when it is not built yet, or the raw path or the root scale changed
        if (this.mPathRaw != null && (pathChanged || scale != this.mLastScale || this.mPath == null)) {
            if (this.mPath == null) {
                this.mPath = new Path();
            } else {
                this.mPath.reset();
            }
            // With scale 2, the point (10, 5) becomes (20, 10); at scale 1 the raw path is copied
            // as is.
            if (scale != 1.0f) {
                this.mScaleMatrix.reset();
                this.mScaleMatrix.setScale(scale, scale);
                this.mPathRaw.transform(this.mScaleMatrix, this.mPath);
            } else {
                this.mPath.set(this.mPathRaw);
            }
            this.mPath.setFillType(this.mFillType);
            this.mLastScale = scale;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (this.mPath != null) {
            this.mPath.reset();
            this.mPath = null;
        }
        if (this.mPathRaw != null) {
            this.mPathRaw.reset();
            this.mPathRaw = null;
        }
        this.mLastPathDataValue = null;
    }

    @Override
    public Path getPath() {
        return this.mPath;
    }

    @Override
    public void init() {
        super.init();
        if (!TextUtils.isEmpty(this.mPathData) && this.mPathDataExp == null) {
            // Parsed only once; the scaled mPath is built on the first tick because it is still
            // null.
            this.mPathRaw = parsePath(this.mPathData);
            if (this.mPathRaw == null) {
                MamlLog.e(LOG_TAG, "Failed to parse static pathData: " + this.mPathData);
                return;
            }
            this.mPathRaw.setFillType(this.mFillType);
        }
    }

    @Override
    public void onDraw(Canvas c, GeometryScreenElement.DrawMode drawMode) {
        // Nothing is drawn before the first tick builds mPath, or when no raw path was ever
        // parsed.
        if (this.mPath != null && this.mPaint != null) {
            c.drawPath(this.mPath, this.mPaint);
        }
    }

    @Override
    public void onVisibilityChange(boolean visible) {
        super.onVisibilityChange(visible);
        // Force the dynamic path to be re-evaluated once visible again
        if (!visible && this.mPathDataExp != null) {
            // Clearing the cache makes the next tick reparse even if the expression returns the
            // same string.
            this.mLastPathDataValue = null;
        }
    }
}
