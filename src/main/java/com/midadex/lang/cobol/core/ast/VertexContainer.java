/*
 * Pairs a vertex with a position so that containers sort by that position.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.vertex.Vertex;

public class VertexContainer implements Comparable<VertexContainer> {
    private Vertex _vertex = null;
    private Integer _pos = null;

    public VertexContainer(Vertex vertex,Integer pos) throws Exception {
        // A null vertex is refused here, so getVertex never returns null.
        if (vertex == null) {
            throw new Exception("vertex may not be NULL");
        }
        _vertex = vertex;
        _pos = pos;
    }

    /**
     * Ordering uses only the position: 3 against 5 gives -1, and equal positions give 0 even for
     * different vertices, so sorted sets such as TreeSet keep just one of them.
     */
    public int compareTo(VertexContainer container) {
        int result = 0;
        if (_pos > container._pos) {
            result = 1;
        } else if (_pos < container._pos) {
            result = -1;
        }
        return result;
    }

    public Vertex getVertex() {
        return _vertex;
    }
}
