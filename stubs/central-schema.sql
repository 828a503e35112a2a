-- Stand-in for the maker's central SQL Server database (sqlfreesql): the tables the timers read and write.
-- Read by stubs/com/microsoft/jdbc/sqlserver/SQLServerDriver.java on first use. Shipped without rows.
CREATE TABLE IF NOT EXISTS singInfo (
	singUserName VARCHAR(255),
	singCreateDate VARCHAR(50),
	singPhone VARCHAR(255),
	singArea VARCHAR(255),
	singTrade VARCHAR(255),
	romdom VARCHAR(255),
	singwebArea VARCHAR(255),
	singRIP VARCHAR(255),
	mailType VARCHAR(255),
	sendBigNum INT,
	singEmailAddress VARCHAR(255),
	singIP VARCHAR(255),
	singIsActive INT,
	singActive VARCHAR(255),
	singloginTimer VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS singSysInfo (
	sysbiao VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS noFuheDate (
	nofuheName VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS smtpServiceSet (
	smtpService VARCHAR(255),
	smtpTenMinute1Num INT,
	smtpTenMinute1Time INT,
	smtpOneHourNum INT,
	smtpOneHourTime INT,
	smtpOneDayNum INT
);
CREATE TABLE IF NOT EXISTS singsmtpinfo (
	smtpname VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS singSmtpException (
	smtpExcep VARCHAR(1000),
	doing VARCHAR(1000),
	exppoint VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS setEmailInfo (
	domain VARCHAR(255),
	setdate INT,
	setfengsum INT,
	setstopdate INT
);
CREATE TABLE IF NOT EXISTS singTuiDing (
	userRondom VARCHAR(255),
	address VARCHAR(255),
	tuidingdate VARCHAR(50),
	reason VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS singReadInfo (
	singName VARCHAR(255),
	singReadMailMark VARCHAR(255),
	singReadIP VARCHAR(255),
	singReadDate VARCHAR(50),
	singClickTol INT,
	singFrom VARCHAR(255),
	singUserRom VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS singMailInfo (
	singName VARCHAR(255),
	singMailTitle VARCHAR(1000),
	singMailDate VARCHAR(50),
	singUserIP VARCHAR(255),
	singMailMark VARCHAR(255)
);
