package edu.zenvero.lgdc.graph;

import java.awt.Color;
import java.awt.Font;

/**
 * The {@code GraphConstants} class defines constants
 * used by some classes of the {@code edu.zenvero.lgdc.graph} package
 */
public class GraphConstants {

	/*******************************************************************************************************************
	 *                                              CONSTANTS
	 ******************************************************************************************************************/

	/** Length of the small tick for coordinates axis */
	public static final int SMALL_TICK = 3;
	/** Length of the big tick for coordinates axis */
	public static final int BIG_TICK = 6;

	/** GUI graphics mode */
	public static final int MODE_DRAW = 0;   // regular drawing by SOLID_LINE
	/** XOR graphics mode */
	public static final int MODE_XOR = 1;	 // drawing by DASHED_LINE as a rubber band

	/** Regular axis */
	public static final int LINEAR_AXIS = 0;
	/** Logarithmic axis */
	public static final int LOGARITHMIC_AXIS = 1;

	/**
	 *  Vertical discrete axis with horizontal labels only (without any regular time grid).
	 *  First value should be considered as a low bound; axis has horizontal (parallel to X) ascendant orientation.
	 */
	public static final int DISCRETE_AXIS = 2;
	/**
	 *  Vertical discrete axis with both (regular time grid) horizontal ticks and labels.
	 *  Values along the axis are spaced uniformly. Otherwise same as DISCRETE_AXIS.
	 */
	public static final int DISCRETE_LINEAR_AXIS = 3;
	/**
	 * Vertical discrete axis with both (logarithmic time grid) horizontal ticks and labels.
	 * Values along the axis are spaced uniformly in logarithmic scale. Otherwise same as DISCRETE_AXIS
	 */
	public static final int DISCRETE_LOGARITHMIC_AXIS = 4;

	/**
	 * Direction codes run counterclockwise from right: 0 right, 1 up, 2 left, 3 down; DIR_MID (4)
	 * is the centre along one axis, not a fifth direction.
	 */
	public static final int DIR_RIGHT = 0;
	public static final int DIR_UP = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_DOWN = 3;
	public static final int DIR_MID = 4;

	/**
	 * Border codes use their own order (down, right, up, left) and must not be mixed with the DIR_
	 * codes, as the same number names a different side.
	 */
	public static final int BORDER_DOWN = 0;
	public static final int BORDER_RIGHT = 1;
	public static final int BORDER_UP = 2;
	public static final int BORDER_LEFT = 3;

	public static final int SIDE_RIGHT = 0;
	public static final int SIDE_LEFT = 1;

	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;
	/**
	 * ALONG and ACROSS share the values of HORIZONTAL and VERTICAL, so a switch cannot tell the
	 * two pairs apart.
	 */
	public static final int ORIENTATION_ALONG = 0;
	public static final int ORIENTATION_ACROSS = 1;

	/** X axis by default is set as horizontal ascendant from 0 to 1 */
	public static final int X_AXIS = 0;
	/** Y axis by default is set as horizontal ascendant from 0 to 1 */
	public static final int Y_AXIS = 1;
	/** Z axis by default is set as vertical ascendant from 0 to 1 */
	public static final int Z_AXIS = 2;

	public static final int ORIGIN_BOTTOM_LEFT = 0;
	public static final int ORIGIN_BOTTOM_RIGHT = 1;
	public static final int ORIGIN_TOP_LEFT = 2;
	public static final int ORIGIN_TOP_RIGHT = 3;

	/** Cartesian coordinates system orientation: right-handed coordinate system */
	public static final int ORIENTATION_RIGHT_HANDED = 0;
	/** Cartesian coordinates system orientation: left-handed coordinate system */
	public static final int ORIENTATION_LEFT_HANDED = 1;

	public final static Font BASIC_FONT = new Font("Helvetica", Font.BOLD, 10);
	public final static Font LABEL_FONT = new Font("SansSerif", Font.BOLD, 14);
	public final static Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 15);
	public final static Font SMALL_FONT = new Font("SansSerif", Font.PLAIN, 9);
	public final static Font DIGIT_FONT = new Font("SansSerif", Font.BOLD, 12);
	public final static Font LEGEND_DIGIT_FONT = new Font("Helvetica", Font.PLAIN, 10);
	public final static Font LEGEND_LABEL_FONT = new Font("Helvetica", Font.BOLD, 12);

	public final static int COLOR_BAR_WIDTH = 15;
	public final static int GAUGE_THICKNESS = 4;

	/**
	 * Screen colours assume a black background; each one has a matching _PRN_ colour below for the
	 * white printer background.
	 */
	public static final Color BG_SCR_COLOR = Color.black;
	public static final Color FG_SCR_COLOR = Color.white;
	public static final Color GRID_SCR_COLOR = new Color(120, 120, 120);
	public static final Color PROG_DESC_SCR_COLOR_HIGH = Color.white;
	public static final Color PROG_DESC_SCR_COLOR_LOW = new Color(185, 185, 185);
	public static final Color INSTANT_PARAM_SCR_COLOR = new Color(50, 50, 50);
	public static final Color GAUGE_SCR_COLOR = new Color(150, 150, 150);
	public static final Color XOR_ELEMENT_SCR_COLOR = Color.yellow;
	public static final Color AXIS_HOT_VALUES_SCR_COLOR = Color.yellow;

	/**
	 * Printer counterparts of the screen colours above, used against a white background.
	 */
	public static final Color BG_PRN_COLOR = Color.white;
	public static final Color FG_PRN_COLOR = Color.black;
	public static final Color FRAME_BG_PRN_COLOR = new Color(240, 240, 240);
	public static final Color GRID_PRN_COLOR = new Color(140, 140, 140);
	public static final Color PROG_DESC_PRN_COLOR_HIGH = Color.black;
	public static final Color PROG_DESC_PRN_COLOR_LOW = new Color(85, 85, 85);
	public static final Color INSTANT_PARAM_PRN_COLOR = new Color(200, 200, 200);
	public static final Color GAUGE_PRN_COLOR = new Color(50, 50, 50);
	public static final Color XOR_ELEMENT_PRN_COLOR = Color.blue;
	public static final Color AXIS_HOT_VALUES_PRN_COLOR = Color.blue;

	public static final Color EARTH_COLOR = new Color(70, 80, 90);
	public static final Color SUN_SIDE_COLOR = new Color(180, 190, 210);
	public static final Color ORBIT_COLOR = Color.pink;
	public static final Color SPACECRAFT_COLOR = Color.red;

	public static final Color RES_H_HIT_COLOR = new Color(238, 73, 0);
	public static final Color RES_H_MISS_COLOR = new Color(255, 152, 5);
	public static final Color RES_Q_HIT_COLOR = new Color(29, 146, 255);
	public static final Color RES_Q_MISS_COLOR = new Color(4, 135, 178);
	public static final Color RES_P_HIT_COLOR = new Color(5, 165, 35);
	public static final Color RES_T_HIT_COLOR = new Color(240, 104, 248);
	public static final Color CUTOFF_X_COLOR = new Color(165, 5, 126);
	public static final Color CUTOFF_Z_COLOR = new Color(255, 231, 29);
	public static final Color RES_UNMATCHED_COLOR = new Color(130, 130, 130);
	public static final Color DN_COLOR = new Color(165, 111, 10);

	public static final int PROFILE_BAR_SPACING = 12;
	public static final int PROFILE_BAR_TICK_HEIGHT = 6;

	public static final int SPREAD_DIAMETER = 15;
	public static final Color SPREAD_COLOR_QUIET = new Color(132, 186, 99);
	public static final Color SPREAD_COLOR_MODERATE = Color.orange;
	public static final Color SPREAD_COLOR_SEVERE = new Color(165, 116, 5);
	public static final Color SPREAD_COLOR_TOO_SEVERE = Color.red;
}
