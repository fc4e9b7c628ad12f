package edu.zenvero.lgdc.instrument;

/** A general-purpose version string handler. Only the following formats
 * are supported (where n is a number):
 *     n
 *     n.n
 *     n.p
 *     n.n.n
 *     n.p.n
 * A format is chosen upon creation and used until the style is changed.
 */
public class SoftwareVersion {
	/** Each version is one of five formats. Taken together, these
	 * constitute all categories of output the class can handle.
	 */
	public enum Style {
		MAJOR, // n
		MAJOR_MINOR, // n.n
		MAJOR_PROTOCOL, // n.p
		MAJOR_MINOR_BUILD, // n.n.n
		MAJOR_PROTOCOL_MINOR, // n.p.n
	}

	private Style versionStyle = Style.MAJOR_MINOR_BUILD;
	private int majorVersion;
	private int minorVersion;
	private int protocolVersion;
	private int buildVersion;
	
	/**
	 * Constructs and instance of SoftwareVersion defaulting to
	 * MAJOR_MINOR_BUILD
	 */
	public SoftwareVersion() {
		this(Style.MAJOR_MINOR_BUILD);
	}
	/**
	 * Constructs and instance of SoftwareVersion using the given sytle
	 * @param style The version output style
	 */
	public SoftwareVersion(Style style) {
		setStyle(style);
	}
	
	public void setStyle(Style style) {
		this.versionStyle = style;
	}
	
	public Style getStyle() {
		return versionStyle;
	}
	
	public void set(int version1) {
		set(version1, 0);
	}
	
	public void set(int version1, int version2) {
		set(version1, version2, 0);
	}
	
	/**
	 * The second argument means the protocol in the PROTOCOL styles and the minor version
	 * otherwise; fields unused by the style are set to 0.
	 */
	public void set(int version1, int version2, int version3) {
		switch(versionStyle) {
		case MAJOR_PROTOCOL_MINOR :
		case MAJOR_PROTOCOL :
			majorVersion = version1;
			protocolVersion = version2;
			minorVersion = version3;
			buildVersion = 0;
			break;
		default:
			majorVersion = version1;
			minorVersion = version2;
			buildVersion = version3;
			protocolVersion = 0;
		}
	}
	
	public void set(SoftwareVersion input) {
		// The style is copied first so that unpack decodes the fields the way the input packed
		// them.
		setStyle(input.versionStyle);
		unpack(input.pack());
	}
	
	@Override
	public String toString() {
		switch(versionStyle) {
		case MAJOR:
			return majorVersion + "";
		case MAJOR_MINOR:
			return majorVersion + "." + minorVersion;
		case MAJOR_PROTOCOL:
			return majorVersion + "." + protocolVersion;
		case MAJOR_MINOR_BUILD:
			return majorVersion + "." + minorVersion + "." + buildVersion;
		case MAJOR_PROTOCOL_MINOR:
			return majorVersion + "." + protocolVersion + "." + minorVersion;
		}
		return "";
	}
	
	public int pack() {
		switch(versionStyle) {
		case MAJOR:
			return majorVersion;
		case MAJOR_MINOR:
			// Each part below the major takes 8 bits; for example 2.3.7 in MAJOR_MINOR_BUILD packs
			// as 0x020307 = 131847. Parts above 255 spill into the next field.
			return (majorVersion << 8) + minorVersion;
		case MAJOR_PROTOCOL:
			return (majorVersion << 8) + protocolVersion;
		case MAJOR_MINOR_BUILD:
			return (majorVersion << 16) + (minorVersion << 8) + buildVersion;
		case MAJOR_PROTOCOL_MINOR:
			return (majorVersion << 16) + (protocolVersion << 8) + minorVersion;
		}
		return 0;
	}
	
	public void unpack(int packedVersion) {
		switch(versionStyle) {
		case MAJOR:
			set(packedVersion);
			break;
		case MAJOR_MINOR:
		case MAJOR_PROTOCOL:
			set(packedVersion >> 8, packedVersion & 255);
			break;
		case MAJOR_MINOR_BUILD:
		case MAJOR_PROTOCOL_MINOR:
			set(packedVersion >> 16, (packedVersion >> 8) & 255, packedVersion & 255);
			break;
		}
	}
	
	public void parse(String strValue) {
		int v1 = 0;
		int v2 = 0;
		int v3 = 0;
		// Missing parts default to 0 and parts beyond the third are ignored; a part that is not a
		// number throws NumberFormatException.
		String[] items = strValue.split("\\.");
		if(items.length > 0) {
			v1 = Integer.valueOf(items[0]);
		}
		if(items.length > 1) {
			v2 = Integer.valueOf(items[1]);
		}
		if(items.length > 2) {
			v3 = Integer.valueOf(items[2]);
		}
		set(v1, v2, v3);
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public int getBuildVersion() {
		return buildVersion;
	}
}
