/*
 * Represents a polyline as a cloned vertex array, edge i running from vertex i to vertex i+1;
 * containment, inclusion and intersection are each answered by building a LineSegment2D for every
 * edge in turn and delegating to it.
 */
package edu.zenvero.lgdc.datatype.geom;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A polyline of the plane through its vertices.
 */
public class ZigzagLine2D extends SetR2Analytical {
	private final R2[] vertices;

	public ZigzagLine2D(R2... vertices) {
		this.vertices = vertices.clone();
	}

	public int qtyOfVertices() {
		return vertices.length;
	}

	public R2 getVertex(int i) {
		return vertices[i];
	}

	private LineSegment2D edge(int i) {
		return new LineSegment2D(vertices[i], vertices[i + 1]);
	}

	@Override
	public boolean contains(Object element) {
		if (!(element instanceof R2))
			return false;
		// A single vertex has no edges, so the point must equal it exactly; with no vertices the
		// loop below finds nothing and the result is false.
		if (vertices.length == 1)
			return vertices[0].equals(element);
		for (int i = 0; i + 1 < vertices.length; i++) {
			if (edge(i).contains(element))
				return true;
		}
		return false;
	}

	@Override
	public boolean includes(Object object) {
		Objects.requireNonNull(object);
		if (object instanceof R2)
			return contains(object);
		if (object instanceof SetR2Finite)
			return super.includes((SetR2Finite) object);
		// A segment counts as included only when one edge alone includes it, so a segment that
		// spans a bend is not included.
		if (object instanceof LineSegment2D) {
			for (int i = 0; i + 1 < vertices.length; i++) {
				if (edge(i).includes(object))
					return true;
			}
			return false;
		}
		if (object instanceof SetR2Analytical)
			return false;
		throw new IllegalArgumentException("illegal type: " + object.getClass().getName());
	}

	/** the intersections (points or segments) of the segment with each edge */
	public Set<Object> intersection(LineSegment2D seg) {
		Set<Object> result = new LinkedHashSet<>();
		for (int i = 0; i + 1 < vertices.length; i++) {
			Object o = seg.intersection(edge(i));
			if (o != null)
				result.add(o);
		}
		return result;
	}
}
