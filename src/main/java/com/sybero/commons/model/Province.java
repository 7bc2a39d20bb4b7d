/*
 * Province name with its mutable city list. ProvinceParse builds each Province with an empty list
 * and fills it through getCities, and toString gives the name for list display.
 */
package com.sybero.commons.model;

import java.util.List;

public class Province {
	private String name; // 省份名
	private List<City> cities; // 省份下的城市
	public Province(String name, List<City> cities) {
		super();
		this.name = name;
		this.cities = cities;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<City> getCities() {
		return cities;
	}
	@Override
	public String toString() {
		return name;
	}
}
