-- orders schema and the procedure that books an order
create table orders (order_id int, customer_id int, amount decimal(10,2));
create table customers (customer_id int, name varchar(40));

create procedure book_order
begin
  insert into orders (order_id, customer_id, amount) values (@order_id, @customer_id, @amount);
  update customers set name = @name where customer_id = @customer_id;
  select o.amount, c.name from dbo.orders o join customers c on o.customer_id = c.customer_id;
  delete from orders where amount = 0; -- drop empty orders
  exec audit_log @order_id;
end
