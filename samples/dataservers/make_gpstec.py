# Writes the SAMPLE GPS TEC files (HDF5, Madrigal table layout) served by the Madrigal stand-in,
# made for this project: a smooth day-side pattern, not real TEC. Needs h5py (Debian python3-h5py).
# Run: /usr/bin/python3 make_gpstec.py
import calendar, math, os
import h5py, numpy as np

COLUMNS = [("year", "<i8"), ("month", "<i8"), ("day", "<i8"), ("hour", "<i8"), ("min", "<i8"), ("sec", "<i8"),
           ("recno", "<i8"), ("kindat", "<i8"), ("kinst", "<i8"), ("ut1_unix", "<f8"), ("ut2_unix", "<f8"),
           ("gdlat", "<f8"), ("glon", "<f8"), ("tec", "<f8"), ("dtec", "<f8")]

def day_file(y, m, d):
    bins = [(h, 0) for h in range(0, 19, 3)] + [(19 + q // 4, q % 4 * 15) for q in range(1, 20)]   # 3-hourly, then every 15 min from 19:15
    rows = []
    for recno, (h, mi) in enumerate(bins):
        t = calendar.timegm((y, m, d, h, mi, 0))
        for lat in range(-80, 81, 20):
            for lon in range(-180, 180, 30):
                lt = (h + mi / 60 + lon / 15) % 24
                tec = 5 + 40 * math.cos(math.radians(lat)) * max(0.0, math.cos((lt - 14) / 24 * 2 * math.pi))
                rows.append((y, m, d, h, mi, 0, recno, 3500, 8000, t, t + 300, lat, lon, round(tec, 1), 1.0))
    table = np.array(rows, dtype=np.dtype(COLUMNS))
    name = "%04d/gps/%02d%s%02d/gps%02d%02d%02dg.001.hdf5" % (y, d, calendar.month_abbr[m].lower(), y % 100, y % 100, m, d)
    path = os.path.join("madrigal", name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with h5py.File(path, "w") as f:
        f.attrs["comment"] = "SAMPLE GPS TEC file made for this project, not real TEC"
        f.create_dataset("Data/Table Layout", data=table, compression="gzip")

day_file(2015, 3, 16)
day_file(2015, 3, 17)
