/*
 * A Serializable holder of the fields filled across the registration steps, so it can travel in a
 * Bundle or an Intent extra. YCRegisterAccountActivity keeps one and merges each step's data into
 * it.
 */
package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;

/**
 * What the user entered in the registration steps. A field no step has set is null.
 */
public class RegistrationData implements Serializable
{
	/**
	 * Every field is a plain String; nothing here checks format or emptiness.
	 */
	private String email;
	private String phoneNo;
	private String first;
	private String last;
	private String dob;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String postalCode;

	/**
	 * Takes over every field that is set in the other data.
	 */
	public void merge(RegistrationData other)
	{
		// Null means unset, so merge never clears a field but an empty string does overwrite. With
		// this {email "a"} and other {email null, first "B"}, email stays "a" and first becomes
		// "B".
		if (other.email != null) email = other.email;
		if (other.phoneNo != null) phoneNo = other.phoneNo;
		if (other.first != null) first = other.first;
		if (other.last != null) last = other.last;
		if (other.dob != null) dob = other.dob;
		if (other.address1 != null) address1 = other.address1;
		if (other.address2 != null) address2 = other.address2;
		if (other.city != null) city = other.city;
		if (other.state != null) state = other.state;
		if (other.postalCode != null) postalCode = other.postalCode;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		// Setters store null as well, which later makes merge skip the field.
		this.email = email;
	}

	public void setPhoneNo(String phoneNo)
	{
		this.phoneNo = phoneNo;
	}

	public String getFirst()
	{
		return first;
	}

	public void setFirst(String first)
	{
		this.first = first;
	}

	public String getLast()
	{
		return last;
	}

	public void setLast(String last)
	{
		this.last = last;
	}

	/** ISO-8601 text. */
	public String getDob()
	{
		return dob;
	}

	public void setDob(String dob)
	{
		this.dob = dob;
	}

	public String getAddress1()
	{
		return address1;
	}

	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}

	public String getAddress2()
	{
		return address2;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}
}
