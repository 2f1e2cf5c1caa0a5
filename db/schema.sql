-- Schema of the database the app ships as src/main/assets/easyport.sqlite.db.
-- DataBase copies the asset on first start and never creates tables itself.
-- Rebuild: rm -f src/main/assets/easyport.sqlite.db && sqlite3 src/main/assets/easyport.sqlite.db < db/schema.sql

CREATE TABLE tables_updates (table_name TEXT PRIMARY KEY, updated_at INTEGER);

CREATE TABLE brands (id INTEGER PRIMARY KEY, title TEXT, enabled INTEGER, updated_at INTEGER);
CREATE TABLE brands_services (id INTEGER PRIMARY KEY, brand INTEGER, service INTEGER, type TEXT, updated_at INTEGER);
CREATE TABLE contacts (id INTEGER PRIMARY KEY, telf1 TEXT NOT NULL, telf2 TEXT NOT NULL, fax TEXT NOT NULL,
    email TEXT NOT NULL, web TEXT NOT NULL, facebook TEXT NOT NULL, twitter TEXT NOT NULL, updated_at INTEGER);
CREATE TABLE files (id INTEGER PRIMARY KEY, url TEXT, type TEXT, enabled INTEGER, updated_at INTEGER);
CREATE TABLE files_brands (id INTEGER PRIMARY KEY, `default` INTEGER, brand INTEGER, file INTEGER, updated_at INTEGER);
CREATE TABLE files_harbours (id INTEGER PRIMARY KEY, `default` INTEGER, harbour INTEGER, file INTEGER, updated_at INTEGER);
CREATE TABLE files_services (id INTEGER PRIMARY KEY, `default` INTEGER, service INTEGER, file INTEGER, updated_at INTEGER);
CREATE TABLE files_toss (id INTEGER PRIMARY KEY, `default` INTEGER, tos INTEGER, file INTEGER, updated_at INTEGER);
CREATE TABLE harbours (id INTEGER PRIMARY KEY, lat REAL, lng REAL, title INTEGER, description INTEGER, contact INTEGER,
    moorings INTEGER, province TEXT, town TEXT, vhf TEXT, properties INTEGER, enabled INTEGER, updated_at INTEGER,
    draft REAL, maximum_length REAL, passersby_moorings INTEGER);
CREATE TABLE services (id INTEGER PRIMARY KEY, lat REAL, lng REAL, title INTEGER, description INTEGER, address INTEGER,
    contact INTEGER, harbour INTEGER, enabled INTEGER, updated_at INTEGER);
CREATE TABLE services_toss (id INTEGER PRIMARY KEY, service INTEGER, tos INTEGER, updated_at INTEGER);
-- texts: the language codes are the columns; no enabled column (queries join it to tables that have one)
CREATE TABLE texts (id INTEGER PRIMARY KEY, es TEXT, en TEXT, fr TEXT);
CREATE TABLE toss (id INTEGER PRIMARY KEY, title INTEGER, enabled INTEGER, updated_at INTEGER);
