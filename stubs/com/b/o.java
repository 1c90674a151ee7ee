package com.b;

/** Stand-in: an item of a HasOffers event. */
public class o
{
	public final String name;
	public double price;
	public int quantity;

	public o(String name)
	{
		this.name = name;
	}

	public o a(double price)
	{
		this.price = price;
		return this;
	}

	public o a(int quantity)
	{
		this.quantity = quantity;
		return this;
	}
}
