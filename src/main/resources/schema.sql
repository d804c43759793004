CREATE TABLE IF NOT EXISTS RS_COMMON_ALLUSER (
    personID varchar(38) NOT NULL PRIMARY KEY,
    loginName varchar(255) NOT NULL,
    name varchar(255),
    mobile varchar(50),
    tenantID varchar(38),
    orderedPath varchar(500)
);
