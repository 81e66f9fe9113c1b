CREATE TABLE ActivityLog(SyncID TEXT, TimeDateStamp TEXT, SessionID TEXT, DeviceID TEXT, ActivityName TEXT, CarerRef TEXT, UserRef TEXT, CarerID TEXT, UserID TEXT, ActivityDate TEXT, ActivityTime TEXT, MWBScoreCarer INTEGER, MWBScoreUser INTEGER, UpLoad TEXT, Comments TEXT, SystemNote TEXT, Duration TEXT);
CREATE TABLE SystemSettings(SettingName TEXT, SettingValue TEXT);
