-- DIDBase as UserManagerApp and TestMidpoint need it (SAMPLE): the role COMMON that "Add user and permissions"
-- grants to each database user it creates (CREATE USER ..., GRANT COMMON TO ...).
-- Created by: bash scripts/firebird.sh createdb   (alias "didbase", jdbc:firebirdsql://localhost/didbase)
CREATE ROLE COMMON;
COMMIT;

-- Station list (SAMPLE rows, not real station positions), read as
-- SELECT Ident,UrsiCode,Name,Lat,Lon FROM Location
CREATE TABLE Location (Ident INTEGER NOT NULL PRIMARY KEY, UrsiCode CHAR(5) NOT NULL, Name VARCHAR(40),
  Lat DOUBLE PRECISION, Lon DOUBLE PRECISION);
INSERT INTO Location VALUES (1, 'MHJ45', 'Sample site A', 42.6, 288.5);
INSERT INTO Location VALUES (2, 'KI939', 'Sample site B', 38.0, 260.0);
COMMIT;
