CREATE OR REPLACE PROCEDURE raise_salary (p_emp_id IN NUMBER, p_pct IN NUMBER) IS
  /* raises the salary of one employee */
  v_salary NUMBER;
BEGIN
  SELECT salary INTO v_salary FROM employees WHERE emp_id = p_emp_id; -- current salary
  IF v_salary < 5000 THEN
    UPDATE employees SET salary = v_salary * (1 + p_pct / 100), note = 'raised -- yearly' WHERE emp_id = p_emp_id;
  ELSE
    DBMS_OUTPUT.PUT_LINE('no raise');
  END IF;
  COMMIT;
END raise_salary;
/
