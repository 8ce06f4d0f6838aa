-- SQLite schema of the monitoring station database. Applied by DAO.Updater and by the stand-in server at start.
-- Each statement ends with a semicolon at the line end, none inside a statement or a comment. Helpers append below.
-- Abonent: subscribers (abonent_id, number, name, address, phone, info, installer, pass, passTime, priority,
--  easyHandle 'true'/'false', state (Subscriber.State ordinal), created 'yyyy-MM-dd HH:mm:ss', mapsUrl, pattern 'true'/'false').
CREATE TABLE IF NOT EXISTS Abonent(abonent_id INTEGER PRIMARY KEY, number INTEGER DEFAULT 0, name TEXT DEFAULT '',
 address TEXT DEFAULT '', phone TEXT DEFAULT '', info TEXT DEFAULT '', installer TEXT DEFAULT '', pass INTEGER DEFAULT 0,
 passTime INTEGER DEFAULT 0, priority INTEGER DEFAULT 0, easyHandle TEXT DEFAULT 'false', state INTEGER DEFAULT 0,
 created TEXT DEFAULT '', mapsUrl TEXT DEFAULT '', pattern TEXT DEFAULT 'false');
-- Stacje: identifiers (transmitter ids) of the subscribers, read by Identifier(DbRowResult) in this order.
CREATE TABLE IF NOT EXISTS Stacje(ident INTEGER PRIMARY KEY, abonent_id INTEGER DEFAULT 0, type INTEGER DEFAULT 0,
 confirm INTEGER DEFAULT 0);
-- Tel: GSM phones of an identifier (ident 0 = global phones), row id = rowid, Tel_nr holds the name of the phone.
CREATE TABLE IF NOT EXISTS Tel(ident INTEGER DEFAULT 0, GSM_tel_nr TEXT DEFAULT '', Tel_nr TEXT DEFAULT '');
CREATE TABLE IF NOT EXISTS Ethm(id INTEGER PRIMARY KEY, card_address INTEGER DEFAULT 0, identEthm TEXT DEFAULT '',
 ident INTEGER DEFAULT 0, record_nr INTEGER DEFAULT 0, test INTEGER DEFAULT 0, nTest INTEGER DEFAULT 0, ip TEXT);
-- Config: station settings, name/kind/value. Card rows: name='CARD', kind=card address, value=card kind (type number),
--  comm=COM port name, visible 'true'/'false'. ETHM card rows: name='SMETH', kind=card address, value=its address text.
--  Client port: name='PORT', value=port number. COM ports the server can search cards on: name='COM', value=port name.
CREATE TABLE IF NOT EXISTS Config(id INTEGER PRIMARY KEY, name TEXT DEFAULT '', kind INTEGER DEFAULT 0,
 value TEXT DEFAULT '', comm TEXT DEFAULT '', visible TEXT DEFAULT 'true');
CREATE TABLE IF NOT EXISTS GuardXFile(id INTEGER PRIMARY KEY, ident INTEGER DEFAULT 0, name TEXT DEFAULT '',
 timeStamp TEXT DEFAULT '', dataFile BLOB);
-- KodyCID: Contact ID codes (code, qualifier, event class 1..8 from A,Z,W,F,N,T,U,P, ccctyp 0..5, description).
CREATE TABLE IF NOT EXISTS KodyCID(ccc TEXT DEFAULT '', ccc_q TEXT DEFAULT '', ccc_class TEXT DEFAULT '',
 ccctyp TEXT DEFAULT '', ccc_text TEXT DEFAULT '');
-- Area: areas of operators, Subscriber2area / User2Area link subscribers and users (operators) to areas.
CREATE TABLE IF NOT EXISTS Area(id INTEGER PRIMARY KEY, name TEXT DEFAULT '');
CREATE TABLE IF NOT EXISTS Subscriber2area(id INTEGER PRIMARY KEY, subscriber_id INTEGER DEFAULT 0,
 area_id INTEGER DEFAULT 0);
-- User: operators. status 0 technik, 1 mistrz, 2 kierownik, 3 administrator, statusEx 1 = repair key shown.
--  rights bitmask: 1 addSub, 2 editSub, 4 deleteSub, 8 deleteAlarm, 16 deleteFailure, 32 editEmployee,
--  64 eventService, 128 histBrowsing, 256 synoptic, 512 configServer, 1024 manageArea, 2048 editOmit,
--  4096 eventSimpleService (8191 = all; status 3 has every right whatever the bits).
CREATE TABLE IF NOT EXISTS User(id INTEGER PRIMARY KEY, name TEXT UNIQUE, password TEXT DEFAULT '',
 status INTEGER DEFAULT 0, statusEx INTEGER DEFAULT 0, rights INTEGER DEFAULT 0, address TEXT DEFAULT '',
 phone TEXT DEFAULT '');
CREATE TABLE IF NOT EXISTS User2Area(id INTEGER PRIMARY KEY, user_id INTEGER DEFAULT 0, area_id INTEGER DEFAULT 0);
-- VAV_index: Viver devices of an identifier, row id = rowid.
CREATE TABLE IF NOT EXISTS VAV_index(VAV_id TEXT DEFAULT '', ident INTEGER DEFAULT 0, login TEXT DEFAULT '',
 password TEXT DEFAULT '');
-- SiaIpAccount: enabled 'true'/'false'.
CREATE TABLE IF NOT EXISTS SiaIpAccount(id INTEGER PRIMARY KEY, subscriber_id INTEGER DEFAULT 0, account TEXT DEFAULT '',
 enabled TEXT DEFAULT 'false', test INTEGER DEFAULT 0);
-- tableTest: transmission tests, active 'true'/'false', state 2 = deleted.
CREATE TABLE IF NOT EXISTS tableTest(ident INTEGER DEFAULT 0, type INTEGER DEFAULT 0, active TEXT DEFAULT 'true',
 counterDef INTEGER DEFAULT 0, tolerance INTEGER DEFAULT 0, counter INTEGER DEFAULT 0, stateTest INTEGER DEFAULT 0,
 state INTEGER DEFAULT 0, rt TEXT DEFAULT '');
-- table_int: the numbers 0..255 (free record slots of a card).
CREATE TABLE IF NOT EXISTS table_int(i INTEGER PRIMARY KEY);
INSERT OR IGNORE INTO table_int(i) WITH RECURSIVE n(x) AS (SELECT 0 UNION ALL SELECT x + 1 FROM n WHERE x < 255)
 SELECT x FROM n;
-- Maps: pictures (plans) of a subscriber.
CREATE TABLE IF NOT EXISTS Maps(id INTEGER PRIMARY KEY, abonent_id INTEGER DEFAULT 0, name TEXT DEFAULT '', picture BLOB);
-- Zdarzenia: events. kind_0: 1 alarm, 4 trouble, 40 arming, serve: low nibble 2 = handled, high part 16/18.
CREATE TABLE IF NOT EXISTS Zdarzenia(idx INTEGER PRIMARY KEY AUTOINCREMENT, abonent_id INTEGER DEFAULT 0,
 ident INTEGER DEFAULT 0, kind INTEGER DEFAULT 0, kind_0 INTEGER DEFAULT 0, kind_ident INTEGER DEFAULT 0,
 line INTEGER DEFAULT 0, serve INTEGER DEFAULT 0, who_serve TEXT DEFAULT '', text TEXT DEFAULT '',
 ss INTEGER DEFAULT 0, ss_text TEXT DEFAULT '', ccc INTEGER DEFAULT 0, ccc_text TEXT DEFAULT '', time INTEGER DEFAULT 0);
-- SmsLog: SMS messages sent through the station (22 SMS).
CREATE TABLE IF NOT EXISTS SmsLog(id INTEGER PRIMARY KEY, phone TEXT DEFAULT '', text TEXT DEFAULT '', time INTEGER DEFAULT 0);
-- Strefy: partitions of an identifier (ss 0 = the default partition "00").
CREATE TABLE IF NOT EXISTS Strefy(id INTEGER PRIMARY KEY AUTOINCREMENT, ident INTEGER DEFAULT 0, ss INTEGER DEFAULT 0,
 name TEXT DEFAULT '');
-- Dzialania: actions for the operator, one line each in text; strefa_id 0 = the global list (type 0),
-- otherwise the actions of that partition for events of kind = type.
CREATE TABLE IF NOT EXISTS Dzialania(id INTEGER PRIMARY KEY AUTOINCREMENT, strefa_id INTEGER DEFAULT 0,
 type INTEGER DEFAULT 0, text TEXT DEFAULT '');
-- Reakcje: what operators did with an event (idx); type 1 read, 2 action/comment, 3 handling ended.
CREATE TABLE IF NOT EXISTS Reakcje(id INTEGER PRIMARY KEY AUTOINCREMENT, idx INTEGER DEFAULT 0, type INTEGER DEFAULT 0,
 who TEXT DEFAULT '', description TEXT DEFAULT '', comment TEXT DEFAULT '', time INTEGER DEFAULT 0);
-- Properties: server-side settings (name, value as text), PropertiesDAO; name 'User_edit' = operator editing the accounts.
CREATE TABLE IF NOT EXISTS Properties(name TEXT PRIMARY KEY, value TEXT DEFAULT '');
-- Definicje: definitions of an identifier's inputs (event code ccc, zone/user ss, text); type 0 text, 1 shown on a plan,
--  2 camera of the Viver device VAV_id. PictureObjects: definitions placed on plans (Maps) at x, y.
CREATE TABLE IF NOT EXISTS Definicje(id INTEGER PRIMARY KEY AUTOINCREMENT, ident INTEGER DEFAULT 0, type INTEGER DEFAULT 0,
 ccc INTEGER DEFAULT 0, ss INTEGER DEFAULT 0, text TEXT DEFAULT '', VAV_id TEXT DEFAULT '');
CREATE TABLE IF NOT EXISTS PictureObjects(id INTEGER PRIMARY KEY AUTOINCREMENT, picture_id INTEGER DEFAULT 0,
 definition_id INTEGER DEFAULT 0, x INTEGER DEFAULT 0, y INTEGER DEFAULT 0);
-- Sms: SMS rules of a GSM phone (gsm_id = Tel rowid; code 0 = every event). SmsControl: SMS commands a phone may send
--  (gsm_id 0 = any phone).
CREATE TABLE IF NOT EXISTS Sms(id INTEGER PRIMARY KEY AUTOINCREMENT, gsm_id INTEGER DEFAULT 0, ident INTEGER DEFAULT 0,
 code INTEGER DEFAULT 0, text TEXT DEFAULT '');
CREATE TABLE IF NOT EXISTS SmsControl(id INTEGER PRIMARY KEY AUTOINCREMENT, gsm_id INTEGER DEFAULT 0, ident INTEGER DEFAULT 0,
 command TEXT DEFAULT '');
-- UserCidCodes: names of the user numbers of a Contact ID identifier.
CREATE TABLE IF NOT EXISTS UserCidCodes(id INTEGER PRIMARY KEY AUTOINCREMENT, ident INTEGER DEFAULT 0, code INTEGER DEFAULT 0,
 name TEXT DEFAULT '');
-- TaskScheduler: planned tasks of subscribers; kind 'SERVICE' = the service, launchDate ('yyyy-MM-dd HH:mm:ss') its end.
CREATE TABLE IF NOT EXISTS TaskScheduler(id INTEGER PRIMARY KEY AUTOINCREMENT, subscriber_id INTEGER DEFAULT 0,
 kind TEXT DEFAULT 'SERVICE', launchDate TEXT DEFAULT '', comment TEXT DEFAULT '');
-- NotificationTemplate: message templates; Notification: persons notified about a subscriber's events;
--  Shortcut: files or pages an operator opens from the subscriber's editor.
CREATE TABLE IF NOT EXISTS NotificationTemplate(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT DEFAULT '', text TEXT DEFAULT '');
CREATE TABLE IF NOT EXISTS Notification(id INTEGER PRIMARY KEY AUTOINCREMENT, subscriber_id INTEGER DEFAULT 0,
 name TEXT DEFAULT '', phone TEXT DEFAULT '');
CREATE TABLE IF NOT EXISTS Shortcut(id INTEGER PRIMARY KEY AUTOINCREMENT, subscriber_id INTEGER DEFAULT 0,
 name TEXT DEFAULT '', path TEXT DEFAULT '');
-- SubscriberLock: a subscriber being edited, locked by one client program (owner) for the operator user since time (millis).
CREATE TABLE IF NOT EXISTS SubscriberLock(abonent_id INTEGER PRIMARY KEY, owner TEXT DEFAULT '', user TEXT DEFAULT '',
 time INTEGER DEFAULT 0);
