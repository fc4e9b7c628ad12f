package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.instrument.constants.BeaconType;
import edu.zenvero.lgdc.instrument.constants.TxType;

/**
 * Именованный радио источник с географическими координатами.
 */
public class RFTransmitter implements Comparable<RFTransmitter> {

    /**
     * Codes longer than this are rejected; names longer than MAX_LENGTH_NAME are truncated
     * instead.
     */
    private static final int MAX_LENGTH_CODE = 20;
    private static final int MAX_LENGTH_NAME = 50;

    private final TxType txType;
    private final BeaconType beaconType;
    private final String code;
    private final String name;
    private final double latitude_deg;
    private final double longitude_deg;
    private final int databaseIdent;

    /**
     * Конструктор.
     *
     * @param txType           Тип источника сигнала. не может быть null
     * @param beaconType       Тип маяка, если txType=BEACON.
     *                         Должен быть задан если txType=BEACON, иначе игнорируется
     * @param code             Код источника. не может быть null или пустым
     * @param name             Опционально, имя источника. Если == null, берется как код
     * @param latitude_deg     Широта
     * @param longitude_deg    Долгота
     * @param id               идентификатор в базе данных
     */
    public RFTransmitter(TxType txType, BeaconType beaconType,
                         String code, String name, double latitude_deg, double longitude_deg, int id) {
        // Check tx type code
        if (txType == null) {
            throw new RuntimeException("txType == null");
        }
        this.txType = txType;
        // Check beacon type code
        if (txType == TxType.BEACON) {
            // A BEACON source must carry its beacon type, because equals, hashCode and compareTo
            // rely on it for every type except DIGISONDE.
            if (beaconType == null) {
                throw new RuntimeException("txType is Beacon but beaconType == null");
            }
            else {
                this.beaconType = beaconType;
            }
        }
        else {
            // For any type other than BEACON the given beaconType is discarded, so two such
            // sources never differ by beacon type.
            this.beaconType = null;
        }

        // Check transmitter code
        if (code == null) {
            throw new RuntimeException("code == null");
        }
        // The code is trimmed before the checks, so "  " counts as empty and the length limit
        // applies to the trimmed text.
        code = code.trim();
        if (code.length() == 0) {
            throw new RuntimeException("code is empty string");
        }
        if (code.length() > MAX_LENGTH_CODE) {
            throw new RuntimeException("code.length() > " + MAX_LENGTH_CODE);
        }
        this.code = code;

        // Check transmitter name
        if (name == null) {
            name = code;
        }
        // A name that is blank after trimming falls back to the code, so the name is never empty.
        name = name.trim();
        if (name.length() > MAX_LENGTH_NAME) {
            name = name.substring(0, MAX_LENGTH_NAME);
        }
        else if (name.length() == 0) {
            name = code;
        }
        this.name = name;

        // Check transmitter location
        if (latitude_deg < -90 || latitude_deg > 90) {
            throw new RuntimeException("latitude_deg < -90 || latitude_deg > 90, " + latitude_deg);
        }
        this.latitude_deg = latitude_deg;
        // Longitude must be given as 0..360 east; negative western values such as -75 are
        // rejected, so 285 has to be passed instead.
        if (longitude_deg < 0 || longitude_deg > 360) {
            throw new RuntimeException(
                    "longitude_deg < 0 || longitude_deg > 360, " + longitude_deg);
        }
        this.longitude_deg = longitude_deg;

        databaseIdent = id;
    }

    public TxType getTxType() {
        return txType;
    }

    public BeaconType getBeaconType() {
        return beaconType;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public double getLatitude_deg() {
        return latitude_deg;
    }

    public double getLongitude_deg() {
        return longitude_deg;
    }

    public StationLocation getLoc() {
        StationLocation loc = new StationLocation(getCode(), getName(), getLatitude_deg(), getLongitude_deg(), databaseIdent);
        return loc;
    }

    @Override
    public boolean equals(Object object) {
        // Check reference for equality
        if (this == object)
            return true;
        // Check object for type and null value
        if (object == null || getClass() != object.getClass())
            return false;
        // Identity is type, beacon type (except for DIGISONDE) and the code ignoring case; name,
        // coordinates and database id are ignored.
        RFTransmitter obj = (RFTransmitter) object;
        // Check transmitter type
        if (obj.getTxType() != txType)
            return false;
        // Check beacon type
        if (txType != TxType.DIGISONDE && beaconType != obj.getBeaconType()) {
            return false;
        }
        // Check transmitter code
        return code.equalsIgnoreCase(obj.getCode());
    }

    @Override
    public int hashCode() {
        // Mirrors equals: for non-DIGISONDE sources beaconType is read without a null check, and
        // the lower-cased code keeps the hash consistent with equalsIgnoreCase.
        int hash1 = txType == TxType.DIGISONDE ? txType.getName().hashCode() : beaconType.getName().hashCode();
        int hash2 = code.toLowerCase().hashCode();
        return hash1 ^ hash2;
    }

    @Override
    public int compareTo(RFTransmitter o) {
        if (txType != o.getTxType()) {
            // When the types differ, DIGISONDE sorts after every other type.
            return txType == TxType.DIGISONDE ? 1 : -1;
        }
        // RADAR sorts after other beacon types, OTHERS before them
        if (txType != TxType.DIGISONDE && beaconType != o.getBeaconType()) {
            if (beaconType == BeaconType.RADAR)
                return 1;
            else if (beaconType == BeaconType.OTHERS)
                return -1;
            else {
                // Here neither side is RADAR or OTHERS on this side, so the result depends only on
                // whether the other side is OTHERS.
                return (o.getBeaconType() == BeaconType.OTHERS) ? 1 : -1;
            }
        }
        // Ties are broken by code ignoring case, matching equals.
        return code.compareToIgnoreCase(o.getCode());
    }

    @Override
    public String toString() {
        return "[" +
               txType.getName() + (txType == TxType.BEACON ? "," + beaconType : "") + "," +
               code + "," + name + "," +
               latitude_deg + "," + longitude_deg +
               "]";
    }

}
