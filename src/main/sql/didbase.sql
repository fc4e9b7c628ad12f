-- DIDBase as UserManagerApp needs it (SAMPLE, empty): the role COMMON that "Add user and permissions"
-- grants to each database user it creates (CREATE USER ..., GRANT COMMON TO ...).
-- Created by: bash scripts/firebird.sh createdb   (alias "didbase", jdbc:firebirdsql://localhost/didbase)
CREATE ROLE COMMON;
COMMIT;
