# Writes the SAMPLE IONEX files served by the VTEC file-server stand-in (made for this project:
# a smooth day-side pattern, not real TEC) on the 4 x 8 degree grid of the GAMBIT maps.
# Run: python3 make_ionex.py
import math, os

def ionex(path, kind, scale, date=(2015, 3, 17), hours=range(0, 25, 6)):
    lat1, lat2, dlat = 86.0, -86.0, -4.0
    lon1, lon2, dlon = -180.0, 180.0, 8.0
    lats = [lat1 + i * dlat for i in range(int(round((lat2 - lat1) / dlat)) + 1)]
    lons = [lon1 + i * dlon for i in range(int(round((lon2 - lon1) / dlon)) + 1)]
    hours = list(hours)
    step = (hours[1] - hours[0]) * 3600 if len(hours) > 1 else 0
    def hdr(data, label):
        return data.ljust(60)[:60] + label.ljust(20) + "\n"
    def epoch(h):
        d, h = (date[2], h) if h < 24 else (date[2] + 1, 0)
        return "".join("%6d" % v for v in (date[0], date[1], d, h, 0, 0))
    out = [hdr("     1.0            IONOSPHERE MAPS     SAMPLE", "IONEX VERSION / TYPE"),
           hdr("SAMPLE              PROJECT             2015_03_18 00:00", "PGM / RUN BY / DATE"),
           hdr("SAMPLE FILE MADE FOR THIS PROJECT, NOT REAL TEC (" + kind + ")", "COMMENT"),
           hdr(epoch(hours[0]), "EPOCH OF FIRST MAP"),
           hdr(epoch(hours[-1]), "EPOCH OF LAST MAP"),
           hdr("%6d" % step, "INTERVAL"),
           hdr("%6d" % len(hours), "# OF MAPS IN FILE"),
           hdr("  NONE", "MAPPING FUNCTION"),
           hdr("%8.1f" % 0.0, "ELEVATION CUTOFF"),
           hdr("SAMPLE", "OBSERVATIONS USED"),
           hdr("%6d" % 0, "# OF STATIONS"),
           hdr("%6d" % 0, "# OF SATELLITES"),
           hdr("%8.1f" % 6371.0, "BASE RADIUS"),
           hdr("%6d" % 2, "MAP DIMENSION"),
           hdr("  %6.1f%6.1f%6.1f" % (450.0, 450.0, 0.0), "HGT1 / HGT2 / DHGT"),
           hdr("  %6.1f%6.1f%6.1f" % (lat1, lat2, dlat), "LAT1 / LAT2 / DLAT"),
           hdr("  %6.1f%6.1f%6.1f" % (lon1, lon2, dlon), "LON1 / LON2 / DLON"),
           hdr("%6d" % -1, "EXPONENT"),
           hdr("", "END OF HEADER")]
    for n, h in enumerate(hours):
        out.append(hdr("%6d" % (n + 1), "START OF TEC MAP"))
        out.append(hdr(epoch(h), "EPOCH OF CURRENT MAP"))
        for lat in lats:
            out.append(hdr("  %6.1f%6.1f%6.1f%6.1f%6.1f" % (lat, lon1, lon2, dlon, 450.0), "LAT/LON1/LON2/DLON/H"))
            vals = []
            for lon in lons:
                lt = (h + lon / 15.0) % 24
                day = max(0.0, math.cos((lt - 14) / 24 * 2 * math.pi))
                tec = scale * (5 + 40 * math.cos(math.radians(lat)) * day)
                vals.append("%5d" % int(round(tec * 10)))
            for i in range(0, len(vals), 16):
                out.append("".join(vals[i:i + 16]) + "\n")
        out.append(hdr("%6d" % (n + 1), "END OF TEC MAP"))
    out.append(hdr("", "END OF FILE"))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.writelines(out)

ionex("vtec/2015/gmbt0760.15i", "daily average", 0.9)
ionex("vtec/2015/uqrg0760.15i", "rapid", 1.1)
# the IONEX file of the first commit's TestIonexReader (two maps)
ionex("../../src/test/resources/edu/zenvero/lgdc/format/test/resources/uq013040.10i", "rapid", 1.0, (2010, 1, 13), [4, 8])
