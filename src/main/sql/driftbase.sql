-- firebird.sh: own security database (DriftBase users are apart from the other databases' users)
-- DriftBase as UserManagerApp needs it (SAMPLE, empty): the role COMMON that "Add user and permissions"
-- grants to each database user it creates (CREATE USER ..., GRANT COMMON TO ...).
-- Created by: bash scripts/firebird.sh createdb   (alias "driftbase", jdbc:firebirdsql://localhost/driftbase)
CREATE ROLE COMMON;
COMMIT;
