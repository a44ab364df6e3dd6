-- Tables that the framework's SQL reads, with the rows the setup loaders read at start.
CREATE TABLE IF NOT EXISTS vulcan_master_config (
	context_name VARCHAR(64) NOT NULL,
	name VARCHAR(128) NOT NULL,
	value VARCHAR(1024),
	active INT NOT NULL DEFAULT 1,
	PRIMARY KEY (context_name, name)
);

CREATE TABLE IF NOT EXISTS VULCAN_SESSION (
	session_id VARCHAR(256) NOT NULL PRIMARY KEY,
	last_accessed DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS VULCAN_HTML_LAYOUT_MAPPING (
	context_name VARCHAR(64) NOT NULL,
	ua_regex VARCHAR(256) NOT NULL,
	layout VARCHAR(256) NOT NULL
);

CREATE TABLE IF NOT EXISTS VULCAN_MESSAGE (
	context_name VARCHAR(64) NOT NULL,
	code VARCHAR(64) NOT NULL,
	language VARCHAR(8) NOT NULL,
	message VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS VULCAN_NAVIGATE_RULE (
	context_name VARCHAR(64) NOT NULL,
	current_page VARCHAR(256) NOT NULL,
	next_page VARCHAR(256) NOT NULL
);

CREATE TABLE IF NOT EXISTS VULCAN_PAGE_ROOT_MAPPING (
	context_name VARCHAR(64) NOT NULL,
	ua_regex VARCHAR(256) NOT NULL,
	page_root VARCHAR(256) NOT NULL
);

CREATE TABLE IF NOT EXISTS VULCAN_VALIDATE_RULE (
	context_name VARCHAR(64) NOT NULL,
	name VARCHAR(128) NOT NULL,
	validate_rule VARCHAR(1024) NOT NULL,
	error_code VARCHAR(64),
	is_class INT NOT NULL DEFAULT 0,
	response_case VARCHAR(64)
);

DELETE FROM vulcan_master_config WHERE context_name='vulcan';
INSERT INTO vulcan_master_config VALUES ('vulcan', 'VULCAN_TIMEOUT', '1800', 1);
DELETE FROM VULCAN_HTML_LAYOUT_MAPPING WHERE context_name='vulcan';
INSERT INTO VULCAN_HTML_LAYOUT_MAPPING VALUES ('vulcan', '.*', 'default.xhtml');
DELETE FROM VULCAN_MESSAGE WHERE context_name='vulcan';
INSERT INTO VULCAN_MESSAGE VALUES ('vulcan', '1001', 'EN', 'Page not found'), ('vulcan', '1001', 'TH', 'ไม่พบหน้านี้');
DELETE FROM VULCAN_NAVIGATE_RULE WHERE context_name='vulcan';
INSERT INTO VULCAN_NAVIGATE_RULE VALUES ('vulcan', '*', '/index.service');
DELETE FROM VULCAN_PAGE_ROOT_MAPPING WHERE context_name='vulcan';
INSERT INTO VULCAN_PAGE_ROOT_MAPPING VALUES ('vulcan', '.*', '');
DELETE FROM VULCAN_VALIDATE_RULE WHERE context_name='vulcan';
INSERT INTO VULCAN_VALIDATE_RULE VALUES ('vulcan', 'number', '[0-9]+', 'VALIDATE_EXCEPTION', 0, 'error');
