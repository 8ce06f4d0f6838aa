-- Seed data for the stand-in monitoring server: one operator with full rights and one visible card.
-- Operator admin / admin, status 3 (administrator), all rights (bitmask 8191, see User in schema.sql).
INSERT OR IGNORE INTO User(id, name, password, status, statusEx, rights, address, phone) VALUES(1, 'admin', 'admin', 3, 0, 8191, '', '');
INSERT OR IGNORE INTO Area(id, name) VALUES(1, 'Obszar 1');
INSERT OR IGNORE INTO User2Area(id, user_id, area_id) VALUES(1, 1, 1);
-- Card at address 1, kind 1, on COM1, visible.
INSERT OR IGNORE INTO Config(id, name, kind, value, comm, visible) VALUES(1, 'CARD', 1, '1', 'COM1', 'true');
-- The COM ports the station has (FrameConfig's card search lists them).
INSERT OR IGNORE INTO Config(id, name, kind, value, comm, visible) VALUES(2, 'COM', 0, 'COM1', '', 'false');
INSERT OR IGNORE INTO Config(id, name, kind, value, comm, visible) VALUES(3, 'COM', 0, 'COM2', '', 'false');
