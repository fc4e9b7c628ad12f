/*
 * Describes one radio path from an RFTransmitter to a receiving Platform. The constructor computes
 * the ground distance and midpoint once through EarthSphere, and the getters return those stored
 * results. Identity rests only on the two station codes, compared ignoring case, so equals,
 * hashCode and compareTo agree on which links are the same, and sorting groups links by receiver
 * first, then by transmitter.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.geospace.EarthSphere;
import edu.zenvero.lgdc.geospace.GroundCoord;

import java.util.Objects;

/**
 * Контейнер для передачи и хранения информации о радио трассах Tx->Rx
 */
public class StationLink implements Comparable<StationLink> {
    private final Platform rx;
    private final RFTransmitter tx;
    private GroundCoord midpointLocation;
    private double groundDistance_km;
    private EarthSphere earthSphere = new EarthSphere();
    private transient int hash = 0;

    /**
     * Конструктор радио трассы Tx->Rx.
     *
     * @param rx приемник
     * @param tx передатчик
     */
    public StationLink(final Platform rx,
                       final RFTransmitter tx) {
        // Both fields must be set before the calculations below, since they are read back through
        // getRxStation and getTxStation; a null rx or tx throws NullPointerException there.
        this.tx = tx;
        this.rx = rx;
        /* Recalculate distance */
        groundDistance_km =
                earthSphere.distanceOnEarth_km(
                        getRxStation().getLatitude(),
                        getRxStation().getLongitude(),
                        getTxStation().getLatitude_deg(),
                        getTxStation().getLongitude_deg());
        // The midpoint is computed here only, so getMidpointLocation always returns this
        // construction-time result.
        double[] midpointCoord =
                new EarthSphere().midpointOnEarth(
                        getRxStation().getLatitude(),
                        getRxStation().getLongitude(),
                        getTxStation().getLatitude_deg(),
                        getTxStation().getLongitude_deg());
        midpointLocation = new GroundCoord(midpointCoord[0], midpointCoord[1]);
    }

    public String getTxCode() {
        return tx.getCode();
    }

    public String getRxCode() {
        return rx.getUrsi();
    }

    @Override
    public String toString() {
        return getTxCode() + "-->" + getRxCode();
    }

    @Override
    public int compareTo(StationLink stationLink) {
        // A null argument fails with NullPointerException instead of being ordered.
        Objects.requireNonNull(stationLink, "radioLink must not be null");

        // Codes are lower-cased, so "AB123" and "ab123" tie on the receiver and the transmitter
        // code decides; a differing receiver code ends the comparison at once.
        int comp;

        // сравнить по радиоприемнику
        comp = getRxCode().toLowerCase().compareTo(stationLink.getRxCode().toLowerCase());
        if (comp != 0)
            return comp;

        // приемники одинаковы, сравнить по радиопередатчику
        comp = getTxCode().toLowerCase().compareTo(stationLink.getTxCode().toLowerCase());
        return comp;
    }

    @Override
    public boolean equals(Object obj) {
        // Check reference for equality
        if (this == obj)
            return true;
        // Check object for type and null value
        if (obj == null || getClass() != obj.getClass())
            return false;
        StationLink link = (StationLink) obj;
        // Only the two codes count, ignoring case; coordinates, distance and midpoint play no
        // part, so two links built from different objects with matching codes are equal.
        if (!getRxCode().equalsIgnoreCase(link.getRxCode())
                || !getTxCode().equalsIgnoreCase(link.getTxCode()))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // case-insensitive hash of the codes, cached after first computation
        int h = hash;
        // Zero marks the hash as not yet computed; a result that itself comes out as 0 is simply
        // recomputed on each call. Lower-casing matches the case-insensitive equals, so equal
        // links hash alike.
        if (h == 0) {
	            h = 31*h + getTxCode().toLowerCase().hashCode();
	            h = 31*h + getRxCode().toLowerCase().hashCode();
	            hash = h;
	        }
        return h;
	    }
    /**
     * Returns a new {latitude, longitude} array on each call, so callers may change it without
     * affecting the link.
     */
    public double[] getRxCoordinates() {
        return new double[]{rx.getLatitude(), rx.getLongitude()};
    }

    public double[] getTxCoordinates() {
        return new double[]{tx.getLatitude_deg(), tx.getLongitude_deg()};
    }

    public Platform getRxStation() {
        return rx;
    }

    public RFTransmitter getTxStation() {
        return tx;
    }

    public GroundCoord getMidpointLocation() {
        return midpointLocation;
    }

    public double getGroundDistance_km() {
        return groundDistance_km;
    }
}
