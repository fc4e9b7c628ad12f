package edu.zenvero.lgdc.gui.config;

import java.util.EventObject;

/**
 * This event assists the user interface to change between operational and
 * develop mode.
 */
public class InterfaceChangedEvent extends EventObject {
	/** Operator interface type. */
	public static final int INTERFACE_OPERATOR = 0;
	/** Developer interface type. */
	public static final int INTERFACE_DEVELOPER = 1;
	
	/**
	 * If 0 then {@link InterfaceChangedEvent#INTERFACE_OPERATOR} if 1 then
	 * {@link InterfaceChangedEvent#INTERFACE_DEVELOPER}.
	 */
	private int interfaceType;
			
	/**
	 * Constructor.
	 * @param interfaceType If 0 then <code>OPERATOR</code> if 1 then
	 * <code>DEVELOPER</code>.
	 */
	public InterfaceChangedEvent(
		Object source, int interfaceType) {
		super(source);
		
		// Only the two defined constants are accepted, so listeners can switch on exactly those
		// values.
		if (interfaceType != INTERFACE_OPERATOR &&
			interfaceType != INTERFACE_DEVELOPER) {
			throw new IllegalArgumentException(
				"illegal *interfaceType*, " + interfaceType);
		}
		
		this.interfaceType = interfaceType;
	}

	/**
	 * Returns the interface type.
	 */
	public int getInterfaceType() {
		return interfaceType;
	}
}
