-- The console database: the replication devices and the functions the console calls.

CREATE TABLE IF NOT EXISTS ReplicationDevice (
	Device varchar(256),
	Protocol varchar(16),
	Port varchar(16),
	Password varchar(256),
	LastUpdateTime timestamp,
	Result varchar(16)
);

CREATE OR REPLACE FUNCTION GetReplicationDeviceList() RETURNS SETOF ReplicationDevice AS $$
	SELECT * FROM ReplicationDevice ORDER BY Device;
$$ LANGUAGE sql;

CREATE OR REPLACE FUNCTION GetReplicationDevice(p_device varchar) RETURNS SETOF ReplicationDevice AS $$
	SELECT * FROM ReplicationDevice WHERE Device = p_device;
$$ LANGUAGE sql;

CREATE OR REPLACE FUNCTION AddReplicationDevice(p_device varchar, p_protocol varchar, p_port varchar, p_password varchar) RETURNS void AS $$
	INSERT INTO ReplicationDevice (Device, Protocol, Port, Password) VALUES (p_device, p_protocol, p_port, p_password);
$$ LANGUAGE sql;

CREATE OR REPLACE FUNCTION DeleteReplicationDevice(p_device varchar) RETURNS void AS $$
	DELETE FROM ReplicationDevice WHERE Device = p_device;
$$ LANGUAGE sql;

CREATE OR REPLACE FUNCTION DeleteReplicationAllDevice() RETURNS void AS $$
	DELETE FROM ReplicationDevice;
$$ LANGUAGE sql;

CREATE OR REPLACE FUNCTION UpdateReplicationDevice(p_device varchar, p_result varchar) RETURNS void AS $$
	UPDATE ReplicationDevice SET Result = p_result, LastUpdateTime = now() WHERE Device = p_device;
$$ LANGUAGE sql;
