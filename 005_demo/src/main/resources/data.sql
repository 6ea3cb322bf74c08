INSERT INTO demo_test (username, password, salt) SELECT 'testName', 'testPwd', 'testSalt' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM demo_test WHERE username = 'testName');
