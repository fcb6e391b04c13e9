-- The prebuilt database that GGDatabaseImpl copies from assets on first start.
-- The build turns this script into assets/GGDatabase.sqlite (sqlite3 -bail <db> ".read <this>").

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Calories are per serving.
CREATE TABLE Food (_id INTEGER PRIMARY KEY, displayname TEXT NOT NULL, calories REAL NOT NULL);
INSERT INTO Food (_id, displayname, calories) VALUES
	(1, 'Apple', 95),
	(2, 'Bagel with cream cheese', 360),
	(3, 'Banana', 105),
	(4, 'Beef burrito', 430),
	(5, 'Blueberry muffin', 425),
	(6, 'Caesar salad', 360),
	(7, 'Cheeseburger', 535),
	(8, 'Chicken noodle soup', 120),
	(9, 'Chocolate chip cookie', 220),
	(10, 'Cola (12 oz)', 140),
	(11, 'Cup of coffee with cream', 45),
	(12, 'Doughnut', 270),
	(13, 'French fries (medium)', 365),
	(14, 'Fried chicken drumstick', 195),
	(15, 'Glass of milk', 150),
	(16, 'Glass of orange juice', 110),
	(17, 'Grilled cheese sandwich', 440),
	(18, 'Hot dog', 290),
	(19, 'Ice cream (1 cup)', 275),
	(20, 'Light beer (12 oz)', 105),
	(21, 'Macaroni and cheese', 350),
	(22, 'Pancakes with syrup', 520),
	(23, 'Peanut butter and jelly sandwich', 375),
	(24, 'Pepperoni pizza slice', 310),
	(25, 'Protein bar', 210),
	(26, 'Slice of apple pie', 410),
	(27, 'Spaghetti with meatballs', 630),
	(28, 'Tuna sandwich', 380),
	(29, 'Turkey club sandwich', 540),
	(30, 'Vanilla milkshake', 560),
	(31, 'Glass of red wine', 125),
	(32, 'Yogurt with granola', 290);

CREATE TABLE Exercise (_id INTEGER PRIMARY KEY, name TEXT NOT NULL);

-- Effort of each exercise in METs; only used below to fill BurnedPerMin.
CREATE TEMP TABLE ExerciseEffort (_id INTEGER PRIMARY KEY, name TEXT, met REAL);
INSERT INTO ExerciseEffort (_id, name, met) VALUES
	(1, 'Walking (3 mph)', 3.3),
	(2, 'Yoga', 2.5),
	(3, 'Aerobics', 6.5),
	(4, 'Basketball', 6.5),
	(5, 'Bicycling (12 mph)', 8.0),
	(6, 'Boxing (sparring)', 9.0),
	(7, 'Circuit training', 8.0),
	(8, 'Dancing', 4.8),
	(9, 'Elliptical trainer', 5.0),
	(10, 'Football', 8.0),
	(11, 'Gardening', 4.0),
	(12, 'Golf (carrying clubs)', 4.5),
	(13, 'Hiking', 6.0),
	(14, 'Ice skating', 7.0),
	(15, 'Jumping rope', 10.0),
	(16, 'Kickboxing', 10.0),
	(17, 'Martial arts', 10.0),
	(18, 'Mowing the lawn', 5.5),
	(19, 'Pilates', 3.0),
	(20, 'Racquetball', 7.0),
	(21, 'Rock climbing', 8.0),
	(22, 'Rowing machine', 7.0),
	(23, 'Running (6 mph)', 10.0),
	(24, 'Soccer', 7.0),
	(25, 'Spinning class', 8.5),
	(26, 'Stair climbing', 9.0),
	(27, 'Swimming laps', 7.0),
	(28, 'Tennis', 7.0),
	(29, 'Weight lifting', 6.0),
	(30, 'Volleyball', 4.0);
INSERT INTO Exercise (_id, name) SELECT _id, name FROM ExerciseEffort;

-- Calories burned per minute by exercise (_id) at each body weight in pounds, 90 to 300 in steps
-- of 5 (CalorieEquaterModel.getDBWeight rounds to these): MET * 3.5 * kg / 200.
CREATE TABLE BurnedPerMin (_id INTEGER NOT NULL, weight INTEGER NOT NULL, calories REAL NOT NULL);
WITH RECURSIVE weights(weight) AS (SELECT 90 UNION ALL SELECT weight + 5 FROM weights WHERE weight < 300)
INSERT INTO BurnedPerMin (_id, weight, calories)
	SELECT e._id, w.weight, round(e.met * 3.5 * (w.weight / 2.2046) / 200, 2)
	FROM ExerciseEffort e, weights w;

-- Key/value settings, e.g. defaultGymId.
CREATE TABLE Settings (_id TEXT PRIMARY KEY, val TEXT);

CREATE TABLE Goals (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	goal_name TEXT,
	goal_type TEXT,
	target_date TEXT,
	start_date TEXT,
	track_type TEXT,
	track_type_target_value TEXT,
	completed INTEGER DEFAULT 0
);

CREATE TABLE GoalProgress (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	goal INTEGER NOT NULL,
	datapoint INTEGER,
	date TEXT
);

-- A single row with _id 0.
CREATE TABLE UserInfo (
	_id INTEGER PRIMARY KEY,
	gender INTEGER,
	height_feet INTEGER,
	height_inches INTEGER,
	weight INTEGER,
	hide_description INTEGER
);

-- imagedirectory is the flipbook's folder under external storage.
CREATE TABLE FlipbookSettings (key TEXT PRIMARY KEY, value TEXT);
INSERT INTO FlipbookSettings (key, value) VALUES ('imagedirectory', 'SpotterFlipbook');
