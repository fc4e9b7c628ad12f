/*
 * Holds how one local data type is drawn on a chart (color, line style, element style) and
 * converts it to and from text of five comma-separated integers: red, green, blue, line style,
 * element style. parse reads that text, append and toString write it back in the same order, and
 * createEmpty supplies the fallback when the text is too short.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.LocalDataType;

import java.awt.Color;

public class ChartAttributes {

	LocalDataType dataType;
	Color color;
	int lineStyle;
	int elementStyle;
	
	public static final int
		ELEMENT_BAR = 0,
		ELEMENT_LINE = 1,
		ELEMENT_DOTS = 2,
		ELEMENT_SQUARE = 3;
	
	public static final int
		LINE_BOLD = 0,
		LINE_THIN = 1,
		LINE_FAINT = 2,
		LINE_DASHED = 3,
		LINE_DOTTED = 4;
	
	public LocalDataType getDataType() { return dataType; }
	public Color getColor() { return color; }
	public int getLineStyle() { return lineStyle; }
	public int getElementStyle() { return elementStyle; }
	
	public ChartAttributes(LocalDataType dataType, Color color, int lineStyle, int elementStyle){
		this.dataType = dataType;
		this.color = color;
		this.lineStyle = lineStyle;
		this.elementStyle = elementStyle;
	}
	
	public static ChartAttributes createEmpty(){
		return new ChartAttributes(LocalDataType.UNKNOWN, Color.white, LINE_BOLD, ELEMENT_BAR);
	}
	
	/**
	 * When there are fewer than five tokens, this returns createEmpty, whose type is UNKNOWN
	 * rather than the type named by optionName. For example, "0,0,255,0,3" gives blue, LINE_BOLD
	 * and ELEMENT_SQUARE. Tokens past the fifth are ignored, and a non-numeric token or a color
	 * part outside 0..255 throws.
	 */
	public static ChartAttributes parse(String optionName, String attributesAsStr){
		assert(attributesAsStr != null);
		Color color;
		int lineStyle, elementStyle;
		LocalDataType type = LocalDataType.fromString(optionName);
		attributesAsStr = attributesAsStr.trim();
		String[] tokens = attributesAsStr.split(",");
		if (tokens.length < 5){
			return createEmpty();
		}
		color = new Color(Integer.parseInt(tokens[0]),
						  Integer.parseInt(tokens[1]),
						  Integer.parseInt(tokens[2]));
		lineStyle = Integer.parseInt(tokens[3]);
		elementStyle = Integer.parseInt(tokens[4]);	
		return new ChartAttributes(type, color, lineStyle, elementStyle);
	}
	
	/**
	 * A comma follows the fifth value as well, giving text like "0,0,255,0,3,". parse still reads
	 * it, because split drops the trailing empty token.
	 */
	public StringBuilder append(StringBuilder sb){
		sb.append(color.getRed()).append(',');
		sb.append(color.getGreen()).append(',');
		sb.append(color.getBlue()).append(',');
		sb.append(lineStyle).append(',');
		sb.append(elementStyle).append(',');
		return sb;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(128); 
		return append(sb).toString();
	}
}
