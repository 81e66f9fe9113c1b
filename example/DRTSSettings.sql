INSERT INTO SystemSettings VALUES('DeviceName', 'Tab1'), ('Site Name', 'Ward 3'), ('GroupName', 'North');
