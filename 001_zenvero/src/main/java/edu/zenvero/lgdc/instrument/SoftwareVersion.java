/*
 * Holds a version number of up to three parts, whose meaning depends on a Style. In the protocol
 * styles the second and third values are protocol and minor; in the others they are minor and
 * build. The parts can be set directly, parsed from dotted text, printed per style, or packed into
 * one int. Packing gives each part below the major 8 bits, and unpack reverses it using the
 * current style.
 */
package edu.zenvero.lgdc.instrument;

public class SoftwareVersion {

	/**
	 * MAJOR - 1, MAJOR_MINOR - 1.7, MAJOR_PROTOCOL - 1.12, MAJOR_MINOR_BUILD -
	 * 1.0.123, MAJOR_PROTOCOL_MINOR - 1.12.3
	 */
	public static enum Style {
		MAJOR, MAJOR_MINOR, MAJOR_PROTOCOL, MAJOR_MINOR_BUILD, MAJOR_PROTOCOL_MINOR
	};

	private Style versionStyle = Style.MAJOR_MINOR_BUILD;

	private int majorVersion;

	private int minorVersion;

	private int protocolVersion;

	private int buildVersion;

	public SoftwareVersion() {
		this(Style.MAJOR_MINOR_BUILD);
	}

	public SoftwareVersion(Style style) {
		setStyle(style);
	}

	public void setStyle(Style style) {
		this.versionStyle = style;
	}

	public Style getStyle() {
		return versionStyle;
	}

	public void set(int v1) {
		set(v1, 0);
	}

	public void set(int v1, int v2) {
		set(v1, v2, 0);
	}

	public void set(int v1, int v2, int v3) {
		// Fields that the style does not use are zeroed, so after set(1, 12, 3) in MAJOR_PROTOCOL
		// the build is 0.
		if (versionStyle == Style.MAJOR_PROTOCOL_MINOR || versionStyle == Style.MAJOR_PROTOCOL) {
			majorVersion = v1;
			protocolVersion = v2;
			minorVersion = v3;
			buildVersion = 0;
		} else {
			majorVersion = v1;
			minorVersion = v2;
			buildVersion = v3;
			protocolVersion = 0;
		}
	}

	public void set(SoftwareVersion input) {
		// The style is copied first so that unpack decodes the packed value with the same layout
		// it was packed with.
		setStyle(input.versionStyle);
		unpack(input.pack());
	}

	@Override
	public String toString() {
		switch (versionStyle) {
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
		default:
			return "";
		}
	}

	public int pack() {
		switch (versionStyle) {
		case MAJOR:
			return majorVersion;
		case MAJOR_MINOR:
			return (majorVersion << 8) + (minorVersion);
		case MAJOR_PROTOCOL:
			return (majorVersion << 8) + (protocolVersion);
		case MAJOR_MINOR_BUILD:
			// For example, 1.0.123 packs to (1 << 16) + (0 << 8) + 123 = 65659. Parts below the
			// major round-trip only within 0..255.
			return (majorVersion << 16) + (minorVersion << 8) + buildVersion;
		case MAJOR_PROTOCOL_MINOR:
			return (majorVersion << 16) + (protocolVersion << 8) + minorVersion;
		default:
			return 0;
		}
	}

	public void unpack(int packedVersion) {
		switch (versionStyle) {
		case MAJOR:
			set(packedVersion);
			break;
		case MAJOR_MINOR:
		case MAJOR_PROTOCOL:
			set((packedVersion >> 8), packedVersion & 0xFF);
			break;
		// 65659 unpacks to 65659 >> 16 = 1, (65659 >> 8) & 0xFF = 0 and 65659 & 0xFF = 123. set
		// then maps these by style.
		case MAJOR_MINOR_BUILD:
		case MAJOR_PROTOCOL_MINOR:
			set(packedVersion >> 16, (packedVersion >> 8) & 0xFF, packedVersion & 0xFF);
			break;
		default:
			break;
		}
	}

	public void parse(String strValue) {
		int v1, v2, v3;
		v1 = v2 = v3 = 0;

		// Missing parts stay 0 and parts after the third are ignored, so "2" sets 2.0.0. A
		// non-numeric part throws NumberFormatException.
		String[] items = strValue.split("\\.");
		if (items.length > 0) {
			v1 = Integer.valueOf(items[0]);
		}
		if (items.length > 1) {
			v2 = Integer.valueOf(items[1]);
		}
		if (items.length > 2) {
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
