/*
 * Keeps an event's fields; every setter returns this for chaining.
 */
package com.b;

import java.util.List;

/** Stand-in: a HasOffers event with its revenue, receipt and items. */
public class n
{
	public final String name;
	public double revenue;
	public String currency;
	public String receipt;
	public String signature;
	public List<o> items;

	public n(String name)
	{
		this.name = name;
	}

	public n a(double revenue)
	{
		this.revenue = revenue;
		return this;
	}

	public n a(String currency)
	{
		this.currency = currency;
		return this;
	}

	public n a(String receipt, String signature)
	{
		this.receipt = receipt;
		this.signature = signature;
		return this;
	}

	public n a(List<o> items)
	{
		this.items = items;
		return this;
	}
}
