// Stand-in for the MAML engine's path-data parser (SVG path strings such as "M0,0 L10,10 Z"),
// done by androidx.core's PathParser.
package graphics;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

public final class PathDataParser {
    private PathDataParser() {
    }

    /** One command of a path string with its numbers. */
    public static final class PathNode {
        final PathParser.PathDataNode mNode;

        PathNode(PathParser.PathDataNode node) {
            mNode = node;
        }

        /** Adds the commands of [nodes] to [path]. */
        public static void nodesToPath(PathNode[] nodes, Path path) {
            PathParser.PathDataNode[] list = new PathParser.PathDataNode[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
                list[i] = nodes[i].mNode;
            }
            PathParser.nodesToPath(list, path);
        }
    }

    public static Path createPathFromPathData(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }

    public static PathNode[] createNodesFromPathData(String pathData) {
        PathParser.PathDataNode[] list = PathParser.createNodesFromPathData(pathData);
        if (list == null) {
            return null;
        }
        PathNode[] nodes = new PathNode[list.length];
        for (int i = 0; i < list.length; i++) {
            nodes[i] = new PathNode(list[i]);
        }
        return nodes;
    }
}
