/*
 * Names the six places a label can sit: left or right, each paired with up, middle or down. Both
 * parts are stored as GraphConstants DIR codes and read back through the getters.
 */
package edu.zenvero.lgdc.graph;

public enum Anchor {
	LEFT_UP(GraphConstants.DIR_LEFT, GraphConstants.DIR_UP),
	LEFT_MID(GraphConstants.DIR_LEFT, GraphConstants.DIR_MID),
	LEFT_DOWN(GraphConstants.DIR_LEFT, GraphConstants.DIR_DOWN),
	RIGHT_UP(GraphConstants.DIR_RIGHT, GraphConstants.DIR_UP),
	RIGHT_MID(GraphConstants.DIR_RIGHT, GraphConstants.DIR_MID),
	RIGHT_DOWN(GraphConstants.DIR_RIGHT, GraphConstants.DIR_DOWN);

	int horizontalAnchor;
	int verticalAnchor;

	Anchor(int h, int v) {
		horizontalAnchor = h;
		verticalAnchor = v;
	}

	public int getHorizontal() {
		return horizontalAnchor;
	}

	public int getVertical() {
		return verticalAnchor;
	}
}
